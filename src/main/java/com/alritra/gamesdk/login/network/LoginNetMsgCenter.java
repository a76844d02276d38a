package com.alritra.gamesdk.login.network;

import android.content.Context;

import com.squareup.okhttp.ResponseBody;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Http;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * 登录服务器的请求：每个请求都带 appId、clientId、deviceId 和公共参数，回复是 JSONObject（回到主线程）
 */
public class LoginNetMsgCenter {
    /**
     * Eager singleton, but service is null until init or refreshApi runs; any request made before
     * that throws NullPointerException.
     */
    private static final LoginNetMsgCenter ins = new LoginNetMsgCenter();
    private LoginService service;

    public static LoginNetMsgCenter getInstance() {
        return ins;
    }

    public void init() {
        refreshApi();
    }

    /**
     * Rebuilds service from SDKWrapper's current Retrofit; call it after that Retrofit is
     * replaced, or requests keep using the old one.
     */
    public void refreshApi() {
        service = SDKWrapper.getInstance().getRetrofit().create(LoginService.class);
    }

    /**
     * 基本参数加上 key1, value1, key2, value2... 和 extras
     */
    private static HashMap<String, String> params(Map<String, String> extras, String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // The base keys go in first, so a pair or an extras entry with the same key, such as
        // appId, replaces them.
        map.put("appId", SDKWrapper.getInstance().getAppId());
        map.put("clientId", SDKWrapper.getInstance().getClientId());
        map.put("deviceId", AlriTraUtil.getDeviceId());
        // Reads two values at a time; a trailing key with no value is dropped. Example: ("a", "1",
        // "b") adds only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        // extras go in after the pairs, so an extras key wins over a pair key of the same name.
        if (extras != null) {
            map.putAll(extras);
        }
        return Http.addCommonParams(map);
    }

    private static Observable<JSONObject> json(Observable<ResponseBody> call) {
        // Every login request shares this transformer, so a change here changes all of them.
        return call.compose(TyTransformer.<JSONObject>getJsonTransformer(false));
    }

    private static Observable<SMSConfigResult> smsConfig(Observable<ResponseBody> call) {
        // The map does not filter failures: a reply without result gives an SMSConfigResult with
        // code -1.
        return json(call).map(new Func1<JSONObject, SMSConfigResult>() {
            @Override
            public SMSConfigResult call(JSONObject jsonObject) {
                return new SMSConfigResult().parse(jsonObject);
            }
        });
    }

    /**
     * @param sdkNames 本包的登录渠道，逗号分隔
     */
    public Observable<JSONObject> configLoginWay(Context context, String sdkNames) {
        return json(service.configLoginWay(params(null, "sdks", sdkNames)));
    }

    public Observable<JSONObject> loginGuest(Context context, String guestInfo, String needCreateUser) {
        // Same as the four-argument form with no extras.
        return loginGuest(context, guestInfo, needCreateUser, null);
    }

    /**
     * @param guestInfo      本机游客账号的 id（没有时为空）
     * @param needCreateUser "1" 时没有游客账号不新建（回复 code 2）
     */
    public Observable<JSONObject> loginGuest(Context context, String guestInfo, String needCreateUser,
                                             HashMap<String, String> extras) {
        // deviceName is always sent, whatever extras holds.
        return json(service.loginGuest(params(extras, "guestInfo", guestInfo, "needCreateUser", needCreateUser,
                "deviceName", AlriTraUtil.getDeviceName())));
    }

    public Observable<JSONObject> loginByToken(Context context, String token, HashMap<String, String> extras) {
        return json(service.loginByToken(params(extras, "token", token)));
    }

    /**
     * 老账号用 id 和密码换 token
     */
    public Observable<JSONObject> requestBindTyIDCode(Context context, String phone, String userId, String pwd) {
        // Calls the loginByOldAccount endpoint. phone may be null, since a HashMap accepts null
        // values.
        return json(service.loginByOldAccount(params(null, "mobile", phone, "userId", userId, "userPwd", pwd)));
    }

    /**
     * 改密码：回复带新的 token
     */
    public Observable<JSONObject> resetPassword(String userId, String pwd, String newPwd) {
        return json(service.resetPassword(params(null, "userId", userId, "userPwd", pwd, "newPwd", newPwd)));
    }

    /**
     * 手机号加验证码登录（没有账号时新建），回复是登录回复
     */
    public Observable<JSONObject> loginByMobile(String mobile, String code) {
        return json(service.loginByMobile(params(null, "mobile", mobile, "verifyCode", code)));
    }

    /**
     * 给 token 的账号绑定手机号，回复是绑定后的登录回复
     */
    public Observable<JSONObject> bindMobile(String token, String userId, String mobile, String code) {
        return json(service.bindMobile(params(null, "token", token, "userId", userId, "mobile", mobile, "verifyCode", code)));
    }

    public Observable<SMSConfigResult> smsConfigLogin(Context context) {
        // purpose "login" or "bind" tells the server which SMS config is wanted.
        return smsConfig(service.smsConfig(params(null, "purpose", "login")));
    }

    public Observable<SMSConfigResult> smsConfigBind(Context context, String token, String userId, String pwd) {
        return smsConfig(service.smsConfig(params(null, "purpose", "bind", "token", token, "userId", userId,
                "userPwd", pwd)));
    }

    /**
     * 问服务器上行短信 sms 到了没有；到了的回复带 token
     */
    public Observable<JSONObject> querySMSSend(String sms, boolean isLogin, String userId) {
        // isLogin picks purpose "login" or "bind", the same two values that smsConfigLogin and
        // smsConfigBind send.
        return json(service.smsQuery(params(null, "sms", sms, "purpose", isLogin ? "login" : "bind",
                "userId", userId)));
    }

    public Observable<JSONObject> getV6VerfyCode(String mobile, String type, HashMap<String, String> extras) {
        // Calls the getVerifyCode endpoint; extras are put after mobile and type and can replace
        // them.
        return json(service.getVerifyCode(params(extras, "mobile", mobile, "type", type)));
    }

    public Observable<JSONObject> exchangeMobile(String mobile, String code, String pwd, String extra2, String extra3) {
        return json(service.exchangeMobile(params(null, "mobile", mobile, "verifyCode", code, "userPwd", pwd,
                "extra2", extra2, "extra3", extra3)));
    }

    public Observable<JSONObject> accountExistCheck(Context context, HashMap<String, String> map) {
        // Sends only the base keys plus map; the caller's map supplies every other query key.
        return json(service.accountExistCheck(params(map)));
    }

    public Observable<JSONObject> bindBySnsId(String snsId, String snsToken, String userId, String pwd,
                                              HashMap<String, String> map) {
        return json(service.bindBySnsId(params(map, "snsId", snsId, "snsToken", snsToken, "userId", userId,
                "userPwd", pwd)));
    }

    public Observable<JSONObject> deviceAccountExistCheck(Context context) {
        // Sends only the base keys, so the device is identified by deviceId alone.
        return json(service.deviceAccountExistCheck(params(null)));
    }

    public Observable<JSONObject> accountInfoCheck(String userId, String pwd) {
        return json(service.accountInfoCheck(params(null, "userId", userId, "userPwd", pwd)));
    }
}
