package com.alritra.gamesdk.notify.network;

import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.QueryMap;
import rx.Observable;

/**
 * 推送 token 上报（相对 SDK 服务器地址）
 */
public interface PushNetService {

    /**
     * Returns the raw body; every parameter goes through the query map.
     */
    @GET("open/v6/push/feedToken")
    Observable<ResponseBody> feedPushToken(@QueryMap Map<String, String> params);
}
