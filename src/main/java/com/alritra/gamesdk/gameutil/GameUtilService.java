package com.alritra.gamesdk.gameutil;

import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.QueryMap;
import retrofit.http.Url;
import rx.Observable;

/**
 * 游戏工具类接口
 */
public interface GameUtilService {

    @GET
    Observable<ResponseBody> sendMsg(@Url String url, @QueryMap Map<String, String> params);
}
