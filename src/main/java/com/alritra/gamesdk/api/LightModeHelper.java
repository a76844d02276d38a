package com.alritra.gamesdk.api;

import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 轻量模式（登录界面由游戏自己画）要的数据：登录配置、上次登录方式、本地账号
 */
public class LightModeHelper {
    private static final LightModeHelper ins = new LightModeHelper();

    public static LightModeHelper getInstance() {
        return ins;
    }

    /**
     * 成功回调 0 和服务器的原始回复（配置在 result.config），失败回调 1 和错误信息
     */
    public void getLoginConfig(final SDKCallBack.Base1 callback) {
        LoginManager.getInstance().configLoginWay(SDKWrapper.getInstance().getContext())
                .subscribe(new Subscriber<LoginConfigResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e("getLoginConfig", e);
                        callback.callback(1, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(LoginConfigResult result) {
                        if (result.getCode() == 0) {
                            callback.callback(0, result.getJson());
                        } else {
                            callback.callback(1, result.getInfo());
                        }
                    }
                });
    }

    public String getLastLoginType() {
        return LoginManager.getInstance().getLastLoginType();
    }

    public String getTypeName(String type) {
        return ThirdSDKManager.getIns().getSDKLabel(type);
    }

    /**
     * 本地账号的 JSON 数组，每项有 id、name、mobile、source；没有账号（或 SDK 还没初始化）时是 "[]"
     */
    public String getLoginData() {
        JSONArray array = new JSONArray();
        try {
            for (LocalLoginDataWrapper data : LocalDataManager.getIns().getLocalList()) {
                array.put(new JSONObject().put("id", data.getId()).put("name", data.getName())
                        .put("mobile", data.getPhone()).put("source", source(data)));
            }
        } catch (Exception e) {
            SDKLog.e("getLoginData", e);
        }
        return array.toString();
    }

    /**
     * 账号的来历：mobile（绑了手机）、sns（三方账号）、guest（游客）；没有这个账号时为空串
     */
    public String getTyUidSource(String id) {
        LocalLoginDataWrapper data = LocalDataManager.getIns().getUserInfoWrapperById(id);
        return data == null ? "" : source(data);
    }

    /**
     * 本地有这个账号且它的登录凭证还在时默认显示
     */
    public boolean getTyUidDefaultVisibility(String id) {
        LocalLoginDataWrapper data = LocalDataManager.getIns().getUserInfoWrapperById(id);
        return data != null && !TextUtils.isEmpty(data.getToken());
    }

    private String source(LocalLoginDataWrapper data) {
        if (!TextUtils.isEmpty(data.getPhone())) return "mobile";
        return TextUtils.isEmpty(data.getSnsId()) ? "guest" : "sns";
    }

}
