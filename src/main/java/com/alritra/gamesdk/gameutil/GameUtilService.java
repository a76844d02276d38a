package com.alritra.gamesdk.gameutil;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.QueryMap;
import retrofit.http.Url;
import rx.Observable;

/**
 * 游戏工具类接口
 */
public interface GameUtilService {

    /**
     * The url comes in with each call; params are sent as the query string.
     */
    @GET
    Observable<ResponseBody> sendMsg(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 上传图片：参数和图片文件都是 multipart 的 part
     */
    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @PartMap Map<String, RequestBody> parts);
}
