package com.alritra.main;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Url;

/**
 * 点击日志：纯文本 POST 到完整地址
 */
public interface ClickLogInterface {
    @POST
    Call<ResponseBody> plainPost(@Url String url, @Body RequestBody body);
}
