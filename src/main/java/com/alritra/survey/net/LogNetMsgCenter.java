/*
 * Sends analytics events to the log server that SurveySdkManager's getBiLogServer names, as
 * fire-and-forget POSTs. A lazily created single instance builds one Retrofit SdkService on the
 * first getIns call, so the server address is read only once and later changes to it have no
 * effect. reportLog fills the user and device identity fields on first need from the
 * SURVEY_USER_INFO preferences and from Build, and keeps them in fields. It then wraps them with
 * the caller's event parameters into one JSON object and enqueues the request; the outcome is only
 * logged.
 */
package com.alritra.survey.net;

import android.os.Build;
import android.text.TextUtils;

import com.alritra.survey.SurveySdkManager;
import com.alritra.survey.utils.CommonUtils;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LogNetMsgCenter {
    private static LogNetMsgCenter ins;
    private SPUtils spUtils;

    private String track_id;
    private String namespace;
    /**
     * A value of -1 means the field is not loaded yet; reportLog reads it from preferences again
     * on every call while it stays -1. The same holds for game_id.
     */
    private int cloud_id=-1;
    private String device_id;
    private int game_id=-1;
    private String phone_maker;
    private String phone_model;
    private String phone_carrier;
    private String client_id;

    private SdkService sdkService = null;

    /**
     * Creates the instance and its service on the first call; every later call returns that same
     * instance.
     */
    public static LogNetMsgCenter getIns() {
        if (ins == null) {
            ins = new LogNetMsgCenter();
            ins.init();
        }

        return ins;
    }

    private void init() {
        sdkService = getRetrofit().create(SdkService.class);
    }

    /**
     * Each of the connect, read and write timeouts is 20 seconds.
     */
    private Retrofit getRetrofit() {
        String url = SurveySdkManager.getInstance().getBiLogServer();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url);
        builder.client(client);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }

    /**
     * The given map is changed in place: sdk_track_id and sdk_namespace are put into it, so a
     * caller that reuses the map sees those keys. A null map is replaced by a new empty one.
     */
    public synchronized void reportLog(int eventId, Map<String, String> eventParams) {
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        if (spUtils == null) {
            spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        }
        // 如果没有从缓存里初始化，则从spUtils中取值初始化
        if (TextUtils.isEmpty(track_id)) {
            // A string field is cached only once it is non-empty, so an empty preference value is
            // read again on the next call.
            track_id = spUtils.getString("TRACE_ID");
        }
        // user_id is read fresh on every call rather than cached, so a user change stored in
        // preferences shows up in the next event.
        int user_id = spUtils.getInt("USERID");
        if (TextUtils.isEmpty(device_id)) {
            device_id = spUtils.getString("DEVICE_ID");
        }
        if (TextUtils.isEmpty(phone_maker)) {
            phone_maker = Build.MANUFACTURER;
        }
        if (TextUtils.isEmpty(phone_model)) {
            phone_model = android.os.Build.MODEL;
        }
        if (TextUtils.isEmpty(phone_carrier)) {
            phone_carrier = CommonUtils.getNetworkOperatorName();
        }
        if (TextUtils.isEmpty(client_id)) {
            client_id = spUtils.getString("CLIENT_ID");
        }
        // Example: a stored CLOUD_ID of 7 is cached after the first call, while a read that yields
        // -1 repeats on each call.
        if (-1 == cloud_id) {
            cloud_id = spUtils.getInt("CLOUD_ID");
        }
        if (-1 == game_id) {
            game_id = spUtils.getInt("GAME_ID");
        }
        if (TextUtils.isEmpty(namespace)) {
            namespace = spUtils.getString("NAMESPACE");
        }

        eventParams.put("sdk_track_id", track_id);
        eventParams.put("sdk_namespace", namespace);

        // Identity and time go at the top level, and the caller's data with the two sdk_ keys is
        // nested under event_params.
        Map<String, Object> params = new HashMap<>();
        params.put("cloud_id", cloud_id);
        params.put("event_id", eventId);
        // The event time is taken when reportLog runs, in milliseconds since the epoch, not when
        // the request is sent.
        params.put("event_time", System.currentTimeMillis());
        params.put("game_id", game_id);
        params.put("user_id", user_id);
        params.put("client_id", client_id);
        params.put("device_id", device_id);
        params.put("phone_maker", phone_maker);
        params.put("phone_model", phone_model);
        params.put("phone_carrier", phone_carrier);
        // The network type is read on every call and is not cached.
        params.put("network_type", CommonUtils.getNetworkType());
        params.put("event_params", eventParams);

        JSONObject data = new JSONObject(params);

        // The JSON text is sent with a text/plain media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), data.toString());
        Call<ResponseBody> observer = sdkService.reqPost(requestBody);
        // enqueue runs the request asynchronously. Retrofit calls onResponse for any HTTP reply,
        // including error statuses, and calls onFailure only for I/O or conversion errors.
        observer.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.d("report log success!");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LogUtils.e("reqPostHttp onFailure: ", throwable);
            }
        });
    }
}
