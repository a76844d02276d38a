/*
 * Reports a push-service token for the logged-in user to the backend. Each public overload returns
 * early when the token or its type is empty, reads the user id from the SDKWrapper singleton, and
 * passes everything to a private feedPushToken. That method also needs a non-empty auth code, and
 * it logs and gives up if either value is missing. It then builds the request, sends it
 * asynchronously through RxJava and only logs the outcome, where a result code of "0" means
 * success. The two paths differ in transport and fields: one sends a full device and app profile
 * plus caller extras and logs a "604" event, while the other sends a short map through the push
 * network service.
 */
package com.alritra.gamesdk.notify;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TokenSubmit {

    /**
     * The user id is read at call time, so a call made before login drops the token, with only an
     * error log from feedPushToken.
     */
    public void tryToFeedToken(String pushToken, String pushType, HashMap<String, String> dataMap) {
        if (TextUtils.isEmpty(pushToken) || TextUtils.isEmpty(pushType)) {
            return;
        }
        SDKLog.i("=======uid:=======" + SDKWrapper.getInstance().getUid());
        String uid = SDKWrapper.getInstance().getUid();
        feedPushToken(pushToken, pushType, uid, dataMap);
        SDKLog.i("try to feed " + pushType + "'s push token");
    }

    /**
     * Nothing is sent unless both the user id and the auth code are present, and nothing is
     * retried later.
     */
    private void feedPushToken(String pushToken, String type, String uid, HashMap<String, String> dataMap) {
        if (TextUtils.isEmpty(uid)) {
            SDKLog.e("userId is empty");
            return;
        }

        String authorCode = SDKWrapper.getInstance().getAuthCode();
        if (TextUtils.isEmpty(authorCode)) {
            SDKLog.e("authCode is empty");
            return;
        }

        SDKLog.i("feed push token start");

        // Bundle keys are unique, so a later putString with the same key replaces the earlier
        // value.
        Bundle params = new Bundle();
        params.putString("type", type);
        params.putString("authorCode", authorCode);
        params.putString("token", pushToken);
        params.putString("userId", uid);
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("package", SDKWrapper.getInstance().getPackageName());
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("gameId", SDKWrapper.getInstance().getGameId());
        params.putString("cloudId", SDKWrapper.getInstance().getCloudId());
        params.putString("country", Util.getCountry());
        params.putString("language", Util.getLanguage());
        params.putString("timeZone", Util.getCurrentTimeZone());
        params.putString("phoneType", Util.getPhoneType());
        params.putString("deviceId", AlriTraUtil.getDeviceId());
        params.putString("deviceName", AlriTraUtil.getDeviceName());
        params.putString("mac", AlriTraUtil.getEncryptMac());
        params.putString("androidId", AlriTraUtil.getAndroidId());
        // The five OS fields come from the PhoneInfo cached on SDKWrapper, not from fresh system
        // queries.
        PhoneInfo info = SDKWrapper.getInstance().getPhoneInfo();
        params.putString("buildName", info.getBuildName());
        params.putString("hardwareName", info.getHardwareName());
        params.putString("osVersion", info.getOsVersion());
        params.putString("osName", info.getOsName());
        params.putString("apiLevel", info.getApiLevel());
        params.putString("appVersionName", AlriTraUtil.getVersion(SDKWrapper.getInstance().getContext()));
        params.putString("appVersionCode", String.valueOf(AlriTraUtil.getPackageVersionCode()));
        boolean permission = Util.checkPushPermission();
        params.putString("pushPermission", permission ? "1" : "2");  // 1 有 2无
        // The SDK version is read from ThirdSDKManager configuration, the same source used for the
        // report URL.
        params.putString("pushSDKVersion", ThirdSDKManager.getString("pushSDKVersion"));

        // The caller's entries are added last, so a key such as "token" or "type" in dataMap
        // overrides the standard value set above.
        if (dataMap != null) {
            for (String key : dataMap.keySet()) {
                params.putString(key, dataMap.get(key));
            }
        }
        String url = ThirdSDKManager.getString("push_report_url");
        // The request runs on the IO scheduler and its callbacks run on the main thread, so this
        // method returns before any response arrives.
        ApiHelper.getInstance()
                .get(url, params, true)
                .subscribeOn(Schedulers.io()) //call in io thread
                .observeOn(AndroidSchedulers.mainThread()) //call in mainThread
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures are only logged, and the token is not queued
                        // for another attempt.
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // The server is expected to wrap its status in a "result" object. If that
                        // object or its "code" is missing, neither success nor failure is logged,
                        // and only the raw response line below is written.
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (null != result && result.has("code")) {
                            String code = result.optString("code");
                            // Any code other than "0", including an empty one, is logged as a
                            // failure.
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                SDKLog.i("feed push token success");
                            } else {
                                SDKLog.e("feed push token failed. code:[" + code + "]");
                            }
                        }
                        SDKLog.i(" feed push token ========= >  " + jsonObject.toString());
                    }
                });

        //604 推送日志上报
        JSONObject payload = new JSONObject();
        // The 604 log event is sent right after the request is subscribed and does not wait for
        // its result, so it is reported even when the upload fails.
        try {
            payload.put("pushToken", pushToken);
            payload.put("pushType", type);
            payload.put("pushSDKVersion", ThirdSDKManager.getString("pushSDKVersion"));
            LogManager.getInstance().reportJsonString("604", payload.toString());

        } catch (JSONException e) {
            // JSONObject.put throws only for invalid values such as non-finite numbers, so a
            // failure here skips only the 604 event.
            e.printStackTrace();
        }
    }

    /**
     * In this overload the second argument becomes the request's "type" field. The "clientId"
     * field sent is always SDKWrapper's own client id, not this argument.
     */
    public void tryToFeedToken(String deviceToken, String clientId, String accessId) {
        if (TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(clientId)) {
            return;
        }
        SDKLog.i("try to feed " + clientId + "'s push token");
        String uid = SDKWrapper.getInstance().getUid();
        // The arguments are passed positionally, with accessId in the third slot and the user id
        // last, matching the four-string private overload.
        feedPushToken(deviceToken, clientId, accessId, uid);
    }

    /**
     * Unlike the Bundle path, this sends no device details, takes cloudId from ThirdSDKManager
     * rather than SDKWrapper, and logs no 604 event. Http.addCommonParams adds the shared
     * parameters before sending.
     */
    private void feedPushToken(String pushToken, String clientId, String accessId, String uid) {
        if (TextUtils.isEmpty(uid)) {
            SDKLog.e("userId is empty");
            return;
        }

        String authorCode = SDKWrapper.getInstance().getAuthCode();
        if (TextUtils.isEmpty(authorCode)) {
            SDKLog.e("authCode is empty");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", clientId);
        map.put("authorCode", authorCode);
        map.put("token", pushToken);
        map.put("userId", uid);
        map.put("clientId", SDKWrapper.getInstance().getClientId());
        map.put("package", SDKWrapper.getInstance().getPackageName());
        map.put("accessId", accessId);
        map.put("appId", SDKWrapper.getInstance().getAppId());
        map.put("cloudId", ThirdSDKManager.getString("alritra_cloudId"));
        TYPushManager.getInstance().getPushNetService()
                .feedPushToken(Http.addCommonParams(map))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(false))
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // The same "result.code" check as the other path is used, with "0" counted
                        // as success.
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (null != result && result.has("code")) {
                            String code = result.optString("code");
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                SDKLog.i("feed push token success");
                            } else {
                                SDKLog.e("feed push token failed. code:[" + code + "]");
                            }
                        }
                    }
                });
    }
}
