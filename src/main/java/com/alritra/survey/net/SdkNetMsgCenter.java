/*
 * Sends the two identity requests, survey and reSurvey, to the server that SurveySdkManager's
 * getHttpServer names, and returns them as RxJava Observables. A lazily created single instance
 * builds one Retrofit SdkService. Its OkHttp client logs each request body, and the response body
 * with its timing, through an interceptor. Each request method reads namespace, user id, device
 * id, token and client id from the SURVEY_USER_INFO preferences at call time and adds the bean's
 * fields. The call runs on the io scheduler and delivers its results on the Android main thread,
 * and nothing is sent until the caller subscribes.
 */
package com.alritra.survey.net;

import com.google.gson.JsonObject;
import com.alritra.survey.SurveySdkManager;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SdkNetMsgCenter {
    private static SdkNetMsgCenter ins;

    private SdkService sdkService = null;

    /**
     * Creates the instance and its service on the first call; every later call returns that same
     * instance.
     */
    public static SdkNetMsgCenter getIns() {
        if (ins == null) {
            ins = new SdkNetMsgCenter();
            ins.init();
        }

        return ins;
    }

    private void init() {
        sdkService = getRetrofit().create(SdkService.class);
    }

    private Retrofit getRetrofit() {
        String url = SurveySdkManager.getInstance().getHttpServer();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The interceptor only observes: it logs the request and the response and
                        // hands the response back unchanged.
                        Request request = chain.request();
                        String requestBodyStr = null;
                        RequestBody requestBody = request.body();
                        if (requestBody != null) {
                            Buffer buffer = new Buffer();
                            // writeTo copies the body into a local buffer that is used only for
                            // the log text.
                            requestBody.writeTo(buffer);
                            // UTF-8 is the default, and a charset parameter in the Content-Type
                            // overrides it.
                            Charset charset = Charset.forName("UTF-8");
                            MediaType contentType = requestBody.contentType();
                            if (contentType != null) {
                                charset = contentType.charset(charset);
                            }
                            if (charset != null) {
                                requestBodyStr = buffer.readString(charset);
                            }
                        }
                        // The logged body is null when the request has none, as for a body-less
                        // GET.
                        LogUtils.d("REQUEST:" + String.format("Sending request %s on %s%n%s", request.url(), requestBodyStr, request.headers()));

                        // The timing covers only chain.proceed, meaning the network exchange and
                        // any interceptors after this one.
                        long t1 = System.nanoTime();
                        Response response = chain.proceed(request);
                        long t2 = System.nanoTime();

                        String responseStr = null;
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            BufferedSource bufferedSource = responseBody.source();
                            // The whole response is held in memory so that it can be logged.
                            bufferedSource.request(Long.MAX_VALUE); // Buffer the entire body.
                            Buffer buffer = bufferedSource.buffer();
                            Charset charset = Charset.forName("UTF-8");
                            MediaType contentType = responseBody.contentType();
                            if (contentType != null) {
                                // An unknown charset name is caught and UTF-8 is kept, so a bad
                                // header only affects the log text.
                                try {
                                    charset = contentType.charset(charset);
                                } catch (UnsupportedCharsetException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (charset != null) {
                                // clone reads a copy, which leaves the buffered bytes in place so
                                // Retrofit's converter can still parse the body after this
                                // interceptor returns.
                                responseStr = buffer.clone().readString(charset);
                            }
                        }
                        // Dividing by 1e6 turns nanoseconds into milliseconds; for example,
                        // 12,345,678 ns is logged as 12.3ms.
                        LogUtils.d("RESPONSE" + String.format("Received response for %s in %.1fms%n%s",
                                response.request().url(), (t2 - t1) / 1e6d, responseStr));

                        return response;
                    }
                })
                .build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url);
        builder.client(client);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }

    /**
     * Preferences are read on each call, so values stored between calls are used. userId is sent
     * as its decimal string, so 42 becomes "42".
     */
    public Observable<JsonObject> survey(SurveyBean surveyBean) {
        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        String namespace = spUtils.getString("NAMESPACE");
        int userId = spUtils.getInt("USERID");
        String deviceId = spUtils.getString("DEVICE_ID");
        String token = spUtils.getString("TOKEN");
        String clientId=spUtils.getString("CLIENT_ID");

        // subscribeOn moves the request to the io scheduler. observeOn posts onNext and onError to
        // the main thread, so the listeners that SurveyManager calls run there.
        return sdkService.survey(namespace, String.valueOf(userId), deviceId,
                surveyBean.getCitizenId(), surveyBean.getCitizenName(), token,clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Works like survey but also sends the bean's old citizen id and name, in the argument order
     * that SdkService.reSurvey declares.
     */
    public Observable<JsonObject> reSurvey(ReSurveyBean reSurveyBean) {
        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        String namespace = spUtils.getString("NAMESPACE");
        int userId = spUtils.getInt("USERID");
        String deviceId = spUtils.getString("DEVICE_ID");
        String token = spUtils.getString("TOKEN");
        String clientId=spUtils.getString("CLIENT_ID");

        return sdkService.reSurvey(namespace, String.valueOf(userId), deviceId,
                reSurveyBean.getCitizenId(), reSurveyBean.getCitizenName(), token,
                reSurveyBean.getOldCitizenId(), reSurveyBean.getOldCitizenName(),clientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
