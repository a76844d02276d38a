package com.alritra.gamesdk.android;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 用三方授权拿到的身份（如微信的 "wx.v2:授权码"、"wx.refresh:刷新令牌"）到服务器登录（LoginBySnsId）。
 * 服务器的回复先交给调用者的 Sns 回调（服务器的 code 和整个回复）；回调返回 18 时按回复完成 SDK 的登录，
 * 返回其他值（17）时由调用者自己接着做（刷新失败后重新授权、只取用户资料）。
 * getSnsInfo 挂着钩子时不登录，身份作为 SnsInfo 交给钩子。
 */
public class SDKSnsLogin {
    private static final SDKSnsLogin ins = new SDKSnsLogin();
    // Sns 回调返回它时接着完成登录
    private static final int CONTINUE_LOGIN = 18;

    public static SDKSnsLogin getIns() {
        return ins;
    }

    /**
     * @param token  三方身份，原样（DES 加密后）作为 snsId 发给服务器
     * @param extra  附加信息，非空时以 extra 发送
     * @param extras 一起发给服务器的参数（如 weixin_code、weixin_appId）
     */
    public void snsLogin(String token, String extra, Bundle extras, final SDKCallBack.Sns callback) {
        GetSnsInfoImp hook = SDKCallBacks.getIns().getSnsCallbackHook();
        // With a hook set no request is sent and callback is never called.
        if (hook != null) {
            SnsInfo info = new SnsInfo();
            info.identity = token;
            info.extras = extras;
            hook.getSnsInfoSuccess(info);
            return;
        }
        final String type = LoginManager.getInstance().getLastLoginType();
        SDKWrapper wrapper = SDKWrapper.getInstance();
        Bundle params = new Bundle();
        params.putString("appId", wrapper.getAppId());
        params.putString("clientId", wrapper.getClientId());
        params.putString("deviceId", wrapper.getPhoneInfo().getDevice());
        params.putString("packageName", wrapper.getPackageName());
        // Only snsId is encrypted; extra and extras go as given.
        params.putString("snsId", AlriTraUtil.desEncodeString(token));
        params.putString("sdk_c_login_channel_type", type);
        if (!TextUtils.isEmpty(extra)) {
            params.putString("extra", extra);
        }
        if (extras != null) {
            // putAll runs last, so an extras key such as snsId or appId overrides the value set
            // above.
            params.putAll(extras);
        }
        ApiHelper.getInstance().get(wrapper.getServer() + "open/v6/user/LoginBySnsId", params, true)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e("sns login failed", e);
                        // 6 when SDKWrapper handled the network error itself, otherwise 2.
                        int code = SDKWrapper.getInstance().handledNetworkError(e) ? 6 : 2;
                        // Transport errors reach the callback as code 1 with the exception text.
                        if (callback.callback(1, e.toString()) == CONTINUE_LOGIN) {
                            LoginManager.getInstance().loginFailed(code, e.toString());
                        }
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        int code = new LoginResult().parse(json).getCode();
                        // Any return other than 18 leaves the SDK login unfinished for the caller
                        // to continue.
                        if (callback.callback(code, json.toString()) != CONTINUE_LOGIN) {
                            return;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("sdk_login_channel_type", type);
                        LoginManager.getInstance().parseLoginResultBySnsInfo(json.toString(), new SDKCallBack.Login() {
                            @Override
                            public void callback(int failed, String msg) {
                                // Every parse failure is reported as code 2, whatever failed is.
                                LoginManager.getInstance().loginFailed(2, msg);
                            }
                        }, map);
                    }
                });
    }
}
