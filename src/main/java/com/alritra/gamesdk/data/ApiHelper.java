package com.alritra.gamesdk.data;

import android.os.Bundle;

import com.squareup.okhttp.ResponseBody;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.http.GET;
import retrofit.http.QueryMap;
import retrofit.http.Url;
import rx.Observable;

/**
 * 发往完整地址的 GET 请求（参数在 Bundle 里），回复解析成 JSONObject
 */
public class ApiHelper {
    private static final ApiHelper ins = new ApiHelper();
    private ApiService signed;
    private ApiService plain;

    public interface ApiService {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);
    }

    public static ApiHelper getInstance() {
        return ins;
    }

    /**
     * 服务器地址变了，下次请求时重建
     */
    public synchronized void refreshApi() {
        signed = null;
        plain = null;
    }

    private synchronized ApiService service(boolean needEncrypt) {
        if (needEncrypt && signed == null) {
            signed = SDKWrapper.getInstance().getRetrofit(true).create(ApiService.class);
        } else if (!needEncrypt && plain == null) {
            plain = SDKWrapper.getInstance().getRetrofit(false).create(ApiService.class);
        }
        return needEncrypt ? signed : plain;
    }

    public Observable<JSONObject> get(String url, Bundle params, boolean needEncrypt) {
        return get(url, params, needEncrypt, null);
    }

    /**
     * extras 里的参数也一起发
     */
    public Observable<JSONObject> get(String url, Bundle params, boolean needEncrypt, Map<String, String> extras) {
        Map<String, String> query = new HashMap<>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            query.put(key, value == null ? null : String.valueOf(value));
        }
        if (extras != null) {
            query.putAll(extras);
        }
        return service(needEncrypt).get(url, query).compose(TyTransformer.<JSONObject>getJsonTransformer(false));
    }
}
