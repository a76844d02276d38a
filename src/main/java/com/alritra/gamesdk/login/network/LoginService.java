package com.alritra.gamesdk.login.network;

import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.QueryMap;
import rx.Observable;

/**
 * 登录服务器的接口，参数都在 map 里（见 LoginNetMsgCenter）
 */
public interface LoginService {

    /**
     * Each call returns the raw body; LoginNetMsgCenter turns it into a JSONObject.
     */
    @GET("open/v6/user/loginConfig")
    Observable<ResponseBody> configLoginWay(@QueryMap Map<String, String> params);

    @GET("open/v6/user/loginGuest")
    Observable<ResponseBody> loginGuest(@QueryMap Map<String, String> params);

    @GET("open/v6/user/loginByToken")
    Observable<ResponseBody> loginByToken(@QueryMap Map<String, String> params);

    /**
     * Used by LoginNetMsgCenter.requestBindTyIDCode.
     */
    @GET("open/v6/user/loginByOldAccount")
    Observable<ResponseBody> loginByOldAccount(@QueryMap Map<String, String> params);

    @GET("open/v6/user/resetPassword")
    Observable<ResponseBody> resetPassword(@QueryMap Map<String, String> params);

    @GET("open/v6/user/loginByMobile")
    Observable<ResponseBody> loginByMobile(@QueryMap Map<String, String> params);

    @GET("open/v6/user/bindMobile")
    Observable<ResponseBody> bindMobile(@QueryMap Map<String, String> params);

    @GET("open/v6/user/smsConfig")
    Observable<ResponseBody> smsConfig(@QueryMap Map<String, String> params);

    /**
     * QuerySMSSend polls this up to five times for each sent message.
     */
    @GET("open/v6/user/smsQuery")
    Observable<ResponseBody> smsQuery(@QueryMap Map<String, String> params);

    /**
     * Used by LoginNetMsgCenter.getV6VerfyCode.
     */
    @GET("open/v6/user/getVerifyCode")
    Observable<ResponseBody> getVerifyCode(@QueryMap Map<String, String> params);

    @GET("open/v6/user/exchangeMobile")
    Observable<ResponseBody> exchangeMobile(@QueryMap Map<String, String> params);

    @GET("open/v6/user/accountExistCheck")
    Observable<ResponseBody> accountExistCheck(@QueryMap Map<String, String> params);

    @GET("open/v6/user/bindBySnsId")
    Observable<ResponseBody> bindBySnsId(@QueryMap Map<String, String> params);

    @GET("open/v6/user/deviceAccountExistCheck")
    Observable<ResponseBody> deviceAccountExistCheck(@QueryMap Map<String, String> params);

    @GET("open/v6/user/accountInfoCheck")
    Observable<ResponseBody> accountInfoCheck(@QueryMap Map<String, String> params);
}
