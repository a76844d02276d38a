package com.alritra.survey.net;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 实名认证服务（相对 SurveySdkManager.getHttpServer）和 BI 日志服务（SurveySdkManager.getBiLogServer 本身）。
 * 认证应答：{"code": 0 成功 / 其他为错误码, "error": 错误信息, ...}
 */
public interface SdkService {

    /**
     * Relative path: it resolves against the http server base URL, which Retrofit requires to end
     * in "/".
     */
    @FormUrlEncoded
    @POST("verify")
    Observable<JsonObject> survey(@Field("namespace") String namespace, @Field("userId") String userId,
                                  @Field("deviceId") String deviceId, @Field("citizenId") String citizenId,
                                  @Field("citizenName") String citizenName, @Field("token") String token,
                                  @Field("clientId") String clientId);

    /**
     * The same fields as verify, plus the previously verified id and name.
     */
    @FormUrlEncoded
    @POST("reverify")
    Observable<JsonObject> reSurvey(@Field("namespace") String namespace, @Field("userId") String userId,
                                    @Field("deviceId") String deviceId, @Field("citizenId") String citizenId,
                                    @Field("citizenName") String citizenName, @Field("token") String token,
                                    @Field("oldCitizenId") String oldCitizenId, @Field("oldCitizenName") String oldCitizenName,
                                    @Field("clientId") String clientId);

    /**
     * BI 日志：正文是 JSON 文本（text/plain），应答不读
     */
    @POST(".")
    Call<ResponseBody> reqPost(@Body RequestBody body);
}
