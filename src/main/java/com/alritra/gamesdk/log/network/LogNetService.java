package com.alritra.gamesdk.log.network;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.http.Url;
import rx.Observable;

/**
 * 日志上报（地址由调用方给全）
 */
public interface LogNetService {

    @GET
    Observable<ResponseBody> feedBack(@Url String url, @QueryMap Map<String, String> params);

    @POST
    Observable<ResponseBody> plainPost(@Url String url, @Body RequestBody body);
}
