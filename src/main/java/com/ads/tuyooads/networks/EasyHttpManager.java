package com.ads.tuyooads.networks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.alritra.component.device.DeviceInfo;
import com.hulk.http.callback.CallBack;
import com.hulk.http.exception.HulkException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP to the AdBox server (okhttp3): the init config (POST adbox/init/config) and the slot config
 * of an ad unit (POST adbox/slot/config), both with the app's ids and the device fields as a JSON
 * body. Also the device fields that every BI event carries.
 */
public class EasyHttpManager {
    private static final String INIT_CONFIG_PATH = "adbox/init/config";
    private static final String SLOT_CONFIG_PATH = "adbox/slot/config";
    /**
     * The JSON bodies are sent as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final EasyHttpManager instance = new EasyHttpManager();

    /**
     * One client for all calls, so connections are pooled. Its dispatcher's executor also runs
     * HttpRequest.execute. The timeouts are in milliseconds.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(ADBoxConstant.ADBOX_HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(ADBoxConstant.ADBOX_HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(ADBoxConstant.ADBOX_HTTP_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();
    /**
     * Volatile so worker threads see the server that init set on another thread.
     */
    private volatile HttpUrl baseUrl;
    private String appVersionName;
    private String appVersionCode;

    private EasyHttpManager() {
    }

    /**
     * The one shared instance: the server set by init is the one every later call uses.
     */
    public static EasyHttpManager getInstance() {
        return instance;
    }

    public void init(String adboxServerUrl) {
        baseUrl = HttpUrl.parse(adboxServerUrl.endsWith("/") ? adboxServerUrl : adboxServerUrl + "/");
    }

    public HttpRequest requestInitConfigByPost(SdkConfig config) throws JSONException {
        return new HttpRequest(INIT_CONFIG_PATH, body(config));
    }

    public HttpRequest requestLoadConfigByPost(SdkConfig config, String unitId) throws JSONException {
        // The slot config body is the init body plus unitId.
        return new HttpRequest(SLOT_CONFIG_PATH, body(config).put("unitId", unitId));
    }

    /**
     * With org.json, a null value drops that key rather than sending null.
     */
    private JSONObject body(SdkConfig config) throws JSONException {
        return new JSONObject()
                .put("adid", config.getAdid())
                .put("clientId", config.getClientId())
                .put("gameId", config.getGameId())
                .put("projectId", config.getProjectId())
                .put("cloudId", config.getCloudId())
                .put("userId", AdboxManager.getInstance().getUserId())
                .put("appVersion", getAppVersionName())
                .put("uuid", getLocalUUID())
                .put("adboxVersion", ADBoxConstant.ADBOX_FIX_VERSION);
    }

    /**
     * The current activity from AdboxManager. When there is none, packageInfo gives null and
     * getIMEI gives "".
     */
    private Context context() {
        return AdboxManager.getInstance().getActivity();
    }

    /**
     * Computed once under the lock. A missing package info caches "", which is not null, so it is
     * never retried.
     */
    public synchronized String getAppVersionName() {
        if (appVersionName == null) {
            PackageInfo info = packageInfo();
            appVersionName = info == null || info.versionName == null ? "" : info.versionName;
        }
        return appVersionName;
    }

    public synchronized String getAppVersionCode() {
        if (appVersionCode == null) {
            PackageInfo info = packageInfo();
            // The int versionCode as text, for example 42 becomes "42".
            appVersionCode = info == null ? "" : String.valueOf(info.versionCode);
        }
        return appVersionCode;
    }

    private PackageInfo packageInfo() {
        try {
            // Any failure, including no activity, gives null; the callers then use "".
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getLocalUUID() {
        return DeviceInfo.getInstance().getDeviceId();
    }

    /**
     * "" without the phone-state permission.
     */
    public String getIMEI() {
        try {
            String imei = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Google advertising id: none, as the app ships no Google Play services client.
     */
    public String getGoogleId() {
        return "";
    }

    /**
     * One request to the AdBox server. A body that is not 2xx, or no answer, is a HulkException
     * with the HTTP status (or 100002 when there was no answer).
     */
    public class HttpRequest {
        private final String path;
        private final JSONObject body;

        HttpRequest(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }

        /**
         * Runs the request on a worker thread and calls back there (not on the caller's thread,
         * which may be waiting for the answer).
         */
        public void execute(final CallBack<String> callBack) {
            // The callbacks run in order onStart, then onSuccess or onError, then onCompleted. An
            // unchecked exception from onSuccess or onError skips onCompleted.
            client.dispatcher().executorService().execute(() -> {
                callBack.onStart();
                try {
                    callBack.onSuccess(call());
                } catch (HulkException e) {
                    callBack.onError(e);
                }
                callBack.onCompleted();
            });
        }

        private String call() throws HulkException {
            // This happens before init, or after a server URL that did not parse.
            if (baseUrl == null) {
                throw new HulkException(100002, "AdBox server not set", null);
            }
            Request request = new Request.Builder()
                    .url(baseUrl.resolve(path))
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            // try-with-resources closes the response and its body on every path.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // The HTTP status itself becomes the error code, for example 404.
                    throw new HulkException(response.code(), "HTTP " + response.code() + " " + response.message(), null);
                }
                return response.body().string();
            } catch (IOException e) {
                // Timeouts and connection failures are IOExceptions, so they get 100002 too.
                throw new HulkException(100002, String.valueOf(e), e);
            }
        }
    }
}
