/*
 * Connects game-side requests to native account, friend, avatar and share services, and reports
 * each outcome back as JSON through SDKResponseCallback. The services are the SDKAPI, GameUtil,
 * LightModeHelper and CUserInfo singletons. Most requests pass an anonymous callback that switches
 * on an integer code: 0 builds a JsonWrapper tagged with a success SDKResponseType, 1 usually goes
 * to sendFailedInfo with the matching failure type, and unlisted codes are dropped. Share and
 * floating-window requests are published as EventBus events instead. The class is an eagerly built
 * singleton whose private constructor registers a Weixin share callback and a shared login
 * listener once. A static SnsInfo stored by getSnsInfo must exist before bindBySnsId can work.
 */
package com.alritra.libs.sdk;

import android.graphics.Bitmap;
import android.os.Build;

import com.ads.tuyooads.TYAdSdk;
import com.alritra.framework.util.BitmapUtil;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.AlriTraLocation;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;
import com.alritra.main.FrameworkHelper;
import com.alritra.main.IR;
import com.alritra.survey.base.ZeusApi;
import com.alritra.survey.base.ZeusLoginData;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType.*;

public class SNSDelegate {
    final static String TAG = "SNSDelegate";
    /**
     * Built during class initialisation, so the constructor's listener registration runs exactly
     * once, on first use of SNSDelegate. The constructor is private, so every caller of
     * getInstance shares this object.
     */
    private static SNSDelegate instance_ = new SNSDelegate();
    /**
     * Shared login callback built in the constructor. It is registered globally with SDKCallBacks
     * and also passed to loginByToken and loginByType, so those two routes report through the same
     * switch as login events pushed from elsewhere.
     */
    private SDKCallBack.Login loginListener;

    public static SNSDelegate getInstance() {
        return instance_;
    }

    public void updateServer(String url) {
        // Logs the URL and forwards it to SDKAPI; no reply is sent back to the receiver.
        Log.d(TAG, "callback come in url = " + url);
        SDKAPI.getIns().updateServer(url);
    }

    /**
     * This is the same as setAccountInfoWithSDK with the sdk fixed to "alritra".
     */
    void setAccountInfo(String result, SDKResponseType sdkResponseType) {
        setAccountInfoWithSDK(result, sdkResponseType, "alritra");
    }

    void setAccountInfoWithSDK(String result, SDKResponseType sdkResponseType, String sdk) {

        // Turns an SDK reply into a profile payload tagged with sdkResponseType. The reply must
        // hold a "result" object whose "code" is 0. A non-zero code returns silently. A missing
        // "result" or "code" throws JSONException, which is only printed, so in neither case does
        // the receiver hear anything, not even a failure.
        Log.d(TAG, "setAccountInfo:" + result);
        try {
            JSONObject json = new JSONObject(result);
            JSONObject resultJson = json.getJSONObject("result");

            int code = resultJson.getInt("code");

            if (code != 0) {
                return;
            }

            // Missing profile fields fall back to the optString/optInt defaults. For example,
            // {"result":{"code":0,"name":"Ann"}} yields name "Ann", purl "", sex 0 and phonenumber
            // "".
            String purl = resultJson.optString("purl");
            String name = resultJson.optString("name");
            int sex = resultJson.optInt("sex");
            String phonenumber = resultJson.optString("phonenumber");

            JsonWrapper jw = new JsonWrapper();
            jw.setCmd(sdkResponseType);
            jw.set("purl", purl);
            jw.set("name", name);
            jw.set("sex", sex);
            jw.set("phonenumber", phonenumber);

            // 选择登录SDK来源
            jw.set("sdk", sdk);

            // Sent at once through onCallJSFunction, unlike the offline-login and share replies,
            // which go through onCallJSDelay.
            SDKResponseCallback.onCallJSFunction(jw.getJsonStr());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SNSDelegate() {
        // Runs once, during class initialisation. It installs the Weixin share callback on
        // SDKCallBacks and adds loginListener to its login listeners, so share results and login
        // events raised elsewhere reach this class even when no request method here was called.
        SDKCallBacks.getIns().setWeixin(new SDKCallBack.Weixin() {
            @Override
            public void callback(int code) {
                // Starts as success and switches to failure for any code other than 0. For
                // example, code -2 gives weixin_share_failed_ret with errCode -2.
                SDKResponseType sdkResponseType = weixin_share_success_ret;
                if (code == 0) {
                    Log.d(TAG, "weixin share success");
                } else {
                    Log.d(TAG, "weixin share failed");
                    sdkResponseType = weixin_share_failed_ret;
                }
                JsonWrapper jw = new JsonWrapper();
                try {
                    jw.setCmd(sdkResponseType);
                    jw.set("errCode", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent through onCallJSDelay with a delay argument of 500. If setCmd or set
                // throws, the wrapper is still sent, carrying only what was set before the
                // exception.
                SDKResponseCallback.onCallJSDelay(jw.getJsonStr(), 500);
            }
        });

        loginListener = new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                // Codes map as follows: 0 shows the float window and then reports success; -1
                // reports cancel; 2 shows the float window and sends longin_offline_game_ret; 1
                // reports failure; 3 sends login_out_ret. Any other code does nothing. Login and
                // ShowLocalAccount repeat this exact mapping, so a change here has to be made in
                // all three places.
                switch (code) {
                    case 0:
                        SNSDelegate.this.openFloatCrossWnd();
                        onLoginSuccess(code, result);
                        break;
                    case -1:
                        onLoginCancel();
                        break;
                    case 2:
                        SNSDelegate.this.openFloatCrossWnd();
                        JsonWrapper jw = new JsonWrapper();
                        try {
                            jw.setCmd(longin_offline_game_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The offline-game reply is delayed with the same 500 argument as the
                        // share result, while the other cases send immediately.
                        SDKResponseCallback.onCallJSDelay(jw.getJsonStr(), 500);
                        break;
                    case 1:
                        onLoginFailure(code, result);
                        break;
                    case 3:
                        // jw is the variable declared in case 2; Java scopes it over the whole
                        // switch block, so case 3 assigns a fresh wrapper without redeclaring it.
                        jw = new JsonWrapper();
                        try {
                            jw.setCmd(login_out_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        break;
                }
            }
        };
        // Added with addLoginListener, while the Weixin callback above is installed with
        // setWeixin.
        SDKCallBacks.getIns().addLoginListener(loginListener);
    }

    private void onLoginSuccess(int code, String result) {
        try {
            // Flattens the login reply's "result" object into a login_success_ret payload. Each
            // field is read only if present, so absent keys keep the defaults below. A missing
            // "result" object, a wrongly typed value, or any other exception is caught at the end,
            // and then nothing is sent, not even a failure.
            JSONObject json = Http.parseJson(result);
            JSONObject resultJson = json.getJSONObject("result");
            String deviceModel = Build.MODEL;
            // uid stays 0 when "userId" is absent. That 0 is then sent in the payload, stored in
            // ZeusLoginData, and given to the ad SDK as the string "0".
            int uid = 0;
            if (resultJson.has("userId")) {
                uid = resultJson.getInt("userId");
            }

            String authCode = "";
            if (resultJson.has("authorCode")) {
                authCode = resultJson.getString("authorCode");
            }

            String authInfo = "";
            if (resultJson.has("authInfo")) {
                authInfo = resultJson.getString("authInfo");
            }

            String server = "";
            int port = 0;
            if (resultJson.has("tcpsrv")) {
                JSONObject tcpsrv = resultJson.getJSONObject("tcpsrv");
                if (tcpsrv.has("ip")) {
                    server = tcpsrv.getString("ip");
                }
                if (tcpsrv.has("port")) {
                    port = tcpsrv.getInt("port");
                }
            }

            String userName = "";
            if (resultJson.has("userName")) {
                userName = resultJson.getString("userName");
            }

            String userEmail = "";
            if (resultJson.has("userEmail")) {
                userEmail = resultJson.getString("userEmail");
            }

            String userPwd = "";
            if (resultJson.has("userPwd")) {
                userPwd = resultJson.getString("userPwd");
            }

            String mobile = "";
            if (resultJson.has("mobile")) {
                mobile = resultJson.getString("mobile");
            }

            int isCreate = 0;
            if (resultJson.has("isCreate")) {
                isCreate = resultJson.getInt("isCreate");
            }

            int userType = 0;
            if (resultJson.has("userType")) {
                userType = resultJson.getInt("userType");
            }

            int changePwdCount = 0;
            if (resultJson.has("changePwdCount")) {
                changePwdCount = resultJson.getInt("changePwdCount");
            }

            // Defaults of 35 and 6 are sent when the reply omits connectTimeOut or heartBeat; the
            // other numeric fields default to 0.
            int connectTimeOut = 35;
            if (resultJson.has("connectTimeOut")) {
                connectTimeOut = resultJson.getInt("connectTimeOut");
            }

            int heartBeat = 6;
            if (resultJson.has("heartBeat")) {
                heartBeat = resultJson.getInt("heartBeat");
            }

            String loguploadurl = "";
            String logreporturl = "";
            // Both log URLs come from the nested "logclient" object and stay empty strings if it,
            // or either key, is missing.
            if (resultJson.has("logclient")) {
                JSONObject logclient = resultJson.getJSONObject("logclient");
                if (logclient.has("loguploadurl")) {
                    loguploadurl = logclient.getString("loguploadurl");
                }
                if (logclient.has("logreporturl")) {
                    logreporturl = logclient.getString("logreporturl");
                }
            }

            String token = "";
            if (resultJson.has("token")) {
                token = resultJson.getString("token");
            }
            String jwttoken = "";
            if (resultJson.has("jwttoken")) {
                jwttoken = resultJson.getString("jwttoken");
            }

            // The device model comes from Build.MODEL on this device, not from the reply.
            Log.d(TAG, "uid - " + uid + " and userEmail is " + userEmail + " and model is " + deviceModel);
            JsonWrapper jw = new JsonWrapper();
            jw.setCmd(login_success_ret);
            jw.set("userId", uid);
            jw.set("userName", userName);
            jw.set("mobile", mobile);
            jw.set("userEmail", userEmail);

            jw.set("userType", userType);
            jw.set("isCreate", isCreate);
            jw.set("changePwdCount", changePwdCount);

            jw.set("authorCode", authCode);
            jw.set("userPwd", userPwd);
            jw.set("deviceModel", deviceModel);
            jw.set("server", server);
            jw.set("port", port);
            jw.set("authInfo", authInfo);
            jw.set("heartBeat", heartBeat);
            jw.set("connectTimeOut", connectTimeOut);
            jw.set("loguploadurl", loguploadurl);
            jw.set("logreporturl", logreporturl);
            jw.set("token", token);
            jw.set("jwttoken", jwttoken);

            // ZeusApi and the ad SDK receive the user id before the payload is sent. If either
            // call throws, the catch below skips onCallJSFunction, so the login success is never
            // reported.
            ZeusLoginData zeusLoginData = new ZeusLoginData();
            zeusLoginData.setJwtToken(jwttoken);
            zeusLoginData.setUserId(uid);
            ZeusApi.getInstance().setZeusLoginData(zeusLoginData);
            TYAdSdk.getInstance().setUserId(String.valueOf(uid));

            SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onLoginFailure(int code, String result) {
        // Only the raw result string reaches the receiver, as login_failed_ret through
        // sendFailedInfo; code appears only in the log.
        Log.d(TAG, "login onFailure code = " + code + " and result = " + result);
        SDKResponseCallback.sendFailedInfo(result, login_failed_ret);
    }

    private void onLoginCancel() {
        // The cancel payload carries only the command type. If setCmd throws, the wrapper is still
        // sent.
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(login_cancel_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    //登录
    public void Login() {
        // Starts a login with its own anonymous callback rather than loginListener. Its code
        // mapping is identical, so both paths produce the same payloads and float-window events.
        Log.d(TAG, "Login");
        SDKAPI.getIns().login(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        SNSDelegate.this.openFloatCrossWnd();
                        onLoginSuccess(code, result);
                        break;
                    case -1:
                        onLoginCancel();
                        break;
                    case 2:
                        SNSDelegate.this.openFloatCrossWnd();
                        JsonWrapper jw = new JsonWrapper();
                        try {
                            jw.setCmd(longin_offline_game_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSDelay(jw.getJsonStr(), 500);
                        break;
                    case 1:
                        onLoginFailure(code, result);
                        break;
                    case 3:
                        jw = new JsonWrapper();
                        try {
                            jw.setCmd(login_out_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        break;
                }
            }
        });
    }

    //快速登录
    public void LoginByToken(String token) {
        Log.d(TAG, "LoginByToken");
        // Reuses the shared loginListener, so a token login reports exactly as the constructor's
        // listener does.
        SDKAPI.getIns().loginByToken(token, loginListener);
    }

    //手动登录
    public void LoginByType(String type) {
        Log.d(TAG, "LoginByType");
        // Also reuses loginListener; type is forwarded unchanged to SDKAPI.
        SDKAPI.getIns().loginByType(type, loginListener);
    }

    //显示已经游戏过的同游账号列表
    public void ShowLocalAccount() {
        Log.d(TAG, "ShowLocalAccount");
        // Picking an account from the stored list is reported with the same five-case mapping as
        // Login, through a separate callback.
        SDKAPI.getIns().showLocalAccount(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        SNSDelegate.this.openFloatCrossWnd();
                        onLoginSuccess(code, result);
                        break;
                    case -1:
                        onLoginCancel();
                        break;
                    case 2:
                        SNSDelegate.this.openFloatCrossWnd();
                        JsonWrapper jw = new JsonWrapper();
                        try {
                            jw.setCmd(longin_offline_game_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSDelay(jw.getJsonStr(), 500);
                        break;
                    case 1:
                        onLoginFailure(code, result);
                        break;
                    case 3:
                        jw = new JsonWrapper();
                        try {
                            jw.setCmd(login_out_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        break;
                }
            }
        });
    }

    /**
     * 获取当前注册的登陆方式
     */
    public List<String> GetLoginTypes() {
        Log.d(TAG, "GetLoginTypes");
        // Returned as SDKAPI gives it; nothing is sent to the receiver.
        return SDKAPI.getIns().getRegistLoginTypes();
    }

    private void onGetGameLoginTypeSuccess(String result) {
        // Expects {"result":{"config":{...}}} and forwards the config object under "config".
        Log.d(TAG, "onSuccess--------------");
        JsonWrapper jw = new JsonWrapper();
        try {
            // setCmd runs before parsing. If "result" or "config" is missing, the JSONException is
            // printed and the success command is still sent, just without "config".
            jw.setCmd(get_game_login_type_success_ret);
            JSONObject json = new JSONObject(result);
            JSONObject resultJson = json.getJSONObject("result");
            JSONObject config = resultJson.getJSONObject("config");
            jw.set("config", config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    private void onGetGameLoginTypeFailed(String result) {
        // The failure is sent as a normal payload with the raw result under "errorinfo", not
        // through sendFailedInfo.
        Log.d(TAG, "onSuccess--------------");
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(get_game_login_type_failed_ret);
            jw.set("errorinfo", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    public void GetGameLoginType() {
        // Only code 0 from getLoginConfig counts as success; every other value goes to the failure
        // handler.
        LightModeHelper.getInstance().getLoginConfig(new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                if (code != 0) {
                    SNSDelegate.this.onGetGameLoginTypeFailed(result);
                } else {
                    SNSDelegate.this.onGetGameLoginTypeSuccess(result);
                }
            }
        });
    }

    /**
     * 获取上一次登陆的类型
     */
    public String GetLastLoginType() {
        Log.d(TAG, "GetLastLoginType");
        return LightModeHelper.getInstance().getLastLoginType();
    }

    /*
     * 获取登陆类型的名称
     */
    public static String GetTypeName(String type) {
        // Static, unlike its neighbours, so it can be called without getInstance; it still goes
        // through the LightModeHelper singleton.
        return LightModeHelper.getInstance().getTypeName(type);
    }

    /**
     * 是否有默认显示的本地账号
     */
    public boolean HasLocalAccount() {
        // Returns true when at least one stored account has default visibility. For
        // [{"id":"a"},{"id":"b"}] where only "b" is visible, count ends at 1 and the result is
        // true. An empty array, or login data that fails to parse as a JSON array, leaves count at
        // 0 and gives false.
        boolean canShow = false;
        String datas = GetLoginData();

        int count = 0;
        try {
            JSONArray array = new JSONArray(datas);
            for (int index = 0; index < array.length(); index++) {
                JSONObject info = (JSONObject) array.get(index);
                // An entry without "id" yields "" from optString, and that empty id is still
                // checked for visibility.
                String id = info.optString("id");
                // The loop counts every visible entry, but only whether count ends above 0 affects
                // the result.
                if (GetTyUidDefaultVisibility(id)) {
                    count++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (count > 0) {
            canShow = true;
        }
        return canShow;
    }

    /**
     * 获取登陆过的同游账号的数据列表
     */
    public String GetLoginData() {
        Log.d(TAG, "getLoginData");
        // Returned unparsed. HasLocalAccount reads this string as a JSON array of objects, each
        // with an "id" key.
        return LightModeHelper.getInstance().getLoginData();
    }

    /**
     * 获取同游号来源
     */
    public String GetTyUidSource(String id) {
        Log.d(TAG, "GetTyUidSource");
        return LightModeHelper.getInstance().getTyUidSource(id);
    }

    /**
     * 获取同游号是否默认显示
     */
    public boolean GetTyUidDefaultVisibility(String id) {
        Log.d(TAG, "GetTyUidDefaultVisibility");
        // Also called once per stored entry by HasLocalAccount.
        return LightModeHelper.getInstance().getTyUidDefaultVisibility(id);
    }

    private void onUpgradeAccountSuccess() {
        // Shared by upgradeAccount and bindMobile, so the receiver sees
        // upgrade_account_success_ret for both operations.
        Log.d(TAG, "onSuccess--------------");
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(upgrade_account_success_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    private void onUpgradeAccountFailed(String errorInfo) {
        Log.d(TAG, "onFailure--------------");
        // Failure for both upgradeAccount and bindMobile arrives here with the raw error string.
        SDKResponseCallback.sendFailedInfo(errorInfo, upgrade_account_failed_ret);
    }

    private void onUpgradeAccountCancel() {
        // The cancel payload, like the success one, holds only the command type and is shared with
        // bindMobile.
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(upgrade_account_cancel_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    /**
     * 升级账号（立即转）
     */
    public void upgradeAccount() {
        // Runs SDKAPI.switchAccount. Code 1 reports failure; 0 shows the float window and then
        // reports success; 2 only shows the float window and sends nothing; -1 reports cancel.
        // Other codes are ignored.
        Log.d(TAG, "upgradeAccount");
        SDKAPI.getIns().switchAccount(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 1:
                        onUpgradeAccountFailed(result);
                        break;
                    case 0:
                        SNSDelegate.this.openFloatCrossWnd();
                        onUpgradeAccountSuccess();
                        break;
                    case 2:
                        SNSDelegate.this.openFloatCrossWnd();
                        break;
                    case -1:
                        onUpgradeAccountCancel();
                        break;
                }
            }
        });
    }

    /**
     * 退出帐号
     */
    public void logoutAccount() {
        Log.d(TAG, "logoutAccount");
        SDKAPI.getIns().logout();
    }


    /**
     * v6 绑定手机
     */
    public void bindMobile() {
        // Reuses the upgrade handlers for its results, but unlike upgradeAccount it never shows
        // the float window, and code 2 sends nothing.
        SDKAPI.getIns().bindAccountByMobile(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 1:
                        onUpgradeAccountFailed(result);
                        break;
                    case 0:
                        onUpgradeAccountSuccess();
                        break;
                    case 2:
                        break;
                    case -1:
                        onUpgradeAccountCancel();
                        break;
                }
            }
        });
    }

    /**
     * 获取V6验证码
     */

    private void onGetV6VerifyCodeSuccess(String result) {
        Log.d(TAG, "onSuccess--------------");
        // The success payload holds only the command type.
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(V6_send_smscode_success_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    private void onGetV6VerifyCodeFailed(String result) {
        // The failure sends the raw result under "errorinfo" in a normal payload.
        Log.d(TAG, "onSuccess--------------");
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(V6_send_smscode_failed_ret);
            jw.set("errorinfo", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    void getV6VerfyCode(final String mobile, int type) {
        // Code 0 goes to the success handler, and any other code goes to the failure handler.
        SDKAPI.getIns().getV6VerfyCode(mobile, "3", new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                if (code != 0) {
                    SNSDelegate.this.onGetV6VerifyCodeFailed(result);
                } else {
                    SNSDelegate.this.onGetV6VerifyCodeSuccess(result);
                }
            }
        });
    }

    /**
     * 交换手机号码
     */

    private void onExchangeMobileSuccess(String result) {
        Log.d(TAG, "onSuccess--------------");
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(V6_exchange_mobile_success_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    private void onExchangeMobileFailed(String result) {
        Log.d(TAG, "onSuccess--------------");
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(V6_exchange_mobile_failed_ret);
            jw.set("errorinfo", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    void exchangeMobile(final String oldMobile, final String oldMobileCode, final String newMobile, final String newMobileCode, String tmpToken) {
        // All five values are forwarded unchanged. As with getV6VerfyCode, only code 0 counts as
        // success.
        SDKAPI.getIns().exchangeMobile(oldMobile, oldMobileCode, newMobile, newMobileCode, tmpToken, new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                if (code != 0) {
                    SNSDelegate.this.onExchangeMobileFailed(result);
                } else {
                    SNSDelegate.this.onExchangeMobileSuccess(result);
                }
            }
        });
    }

    /**
     * 玩家信息
     */
    public void setUserInfo(String name, String sex, String mobile,
                            String qq, String email, String identity, final String sdk) {
        Log.d(TAG, "setUserInfo");
        // sdk is captured by the callback and passed to setAccountInfoWithSDK, so the success
        // payload's "sdk" field echoes the caller's value. getUserInfo and the avatar uploads
        // always send "alritra". A success reply whose inner result code is not 0 still sends
        // nothing.
        GameUtil.getIns().setUserInfo(name, sex, mobile, qq, email, identity, sdk, new SDKCallBack.UserInfo() {

            @Override
            public void callback(int code, String info) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "setUserInfo SUCC, code is " + code + " and info is " + info);
                        setAccountInfoWithSDK(info, set_user_info_success_ret, sdk);
                        break;
                    case 1:
                        Log.e(TAG, "setUserInfo fail, fail code is " + code + " and fail info is " + info);
                        SDKResponseCallback.sendFailedInfo(info, set_user_info_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 获取平台信息
     */
    public void getUserInfo() {
        Log.d(TAG, "getUserInfo");
        // Codes 0 and 1 are handled; any other code sends no reply. Success goes through
        // setAccountInfo, so the payload's "sdk" is "alritra".
        GameUtil.getIns().getUserInfo(new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "setUserInfo SUCC, code is " + code + " and info is " + result);
                        setAccountInfo(result, get_platform_user_success_ret);
                        break;
                    case 1:
                        Log.e(TAG, "getUserInfo fail, fail code is " + code + " and fail info is " + result);
                        SDKResponseCallback.sendFailedInfo(result, get_platform_user_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 上传头像
     */
    public void setPreHeadUrl(String url) {
        Log.d(TAG, "setPreHeadUrl");
        // A URL that fails Validator.isValidString returns early with no failure reported, so the
        // receiver gets no reply at all.
        if (!Validator.isValidString(url)) {
            return;
        }
        GameUtil.getIns().upLoadPreHead(url, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String info) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "Post Head File SUCC, info is " + info);
                        setAccountInfo(info, set_pre_head_success_ret);
                        break;
                    case 1:
                        Log.e(TAG, "Post Head File Fail, Fail err msg is " + info);
                        SDKResponseCallback.sendFailedInfo(info, set_pre_head_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 上传头像 setUserAvatar
     */
    public void setUserAvatar() {
        Log.d(TAG, "setUserAvatar");
        FrameworkHelper.setUserCustomAvatar();
    }

    /**
     * 上传头像 setUserAvatarByFile
     */
    public void setUserAvatarByFile(Bitmap bitmap) {
        Log.d(TAG, "setDefineHead setUserAvatarByFile");
        // Saves the bitmap to a fixed file and then uploads it through setUserAvatarByDir. A null
        // bitmap is only logged, with no failure reply.
        if (bitmap != null) {
            SystemInfo.getInstance().getGameConfigJson();
            // 把图片保存到可写目录下的 fish/user_new_head.jpg
            FileManager fileManager = FileManager.getInstance();
            // With a writable path of /sdcard/game, the file becomes
            // /sdcard/game/fish/user_new_head.jpg. The same file name is used on every call.
            String path = fileManager.getWritablePath(true);

            String picPath = "";
            try {
                String alritra = path + "/fish";
                // The fish folder is created on first use so that savePic has a directory to write
                // into.
                if (!fileManager.isFileExist(alritra)) {
                    fileManager.createDir(alritra);
                }
                picPath = alritra + File.separator + "user_new_head.jpg";
                BitmapUtil.savePic(bitmap, picPath);
                // The upload starts only after savePic returns. If saving or creating the folder
                // throws, the failure is sent instead.
                setUserAvatarByDir(picPath);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text goes out as set_user_avatar_failed_ret, the same type
                // setUserAvatarByDir uses for upload failures, so the receiver handles both alike.
                SDKResponseCallback.sendFailedInfo(e.toString(), set_user_avatar_failed_ret);
            }

        } else {
            Log.e(TAG, "上传的图片为空");
        }
    }

    /**
     * 上传头像 setUserAvatarByDir
     */
    public void setUserAvatarByDir(String url) {
        Log.d(TAG, "setDefineHead: " + url);
        // Code 0 runs setAccountInfo with set_user_avatar_success_ret, which still drops the reply
        // if the server's inner result code is not 0. Code 1 sends the raw info as a failure.
        GameUtil.getIns().upLoadNativeHead(url, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String info) {
                Log.d(TAG, "Post_Head_File, info is " + info + ",code is " + code);

                switch (code) {
                    case 0:
                        Log.d(TAG, "Post Head File SUCC, info is " + info);
                        setAccountInfo(info, set_user_avatar_success_ret);

                        break;
                    case 1:
                        Log.e(TAG, "Post Head File Fail, Fail err msg is " + info);
                        SDKResponseCallback.sendFailedInfo(info, set_user_avatar_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 保存形象照
     */
    public void postLifePic() {
        Log.d(TAG, "postLifePic");
        FrameworkHelper.postLifePic();
    }

    public void postLifePicByPath(String path) {
        Log.d(TAG, "userPostLifePic");
        // Uses a two-method observer instead of a coded callback. onUploadFail reports errInfo
        // through sendFailedInfo, and onUploadSucc sends a bare post_life_pic_success_ret; errCode
        // and succInfo are only logged.
        CUserInfo.uploadLifePic(path, new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadFail(int errCode, String errInfo) {
                Log.d(TAG, "ErrCode is " + errCode + " and error info is " + errInfo);
                SDKResponseCallback.sendFailedInfo(errInfo, post_life_pic_failed_ret);
            }

            @Override
            public void onUploadSucc(String succInfo) {
                Log.d(TAG, "Upload SUCC, and succ info is " + succInfo);
                JsonWrapper jw = new JsonWrapper();
                try {
                    jw.setCmd(post_life_pic_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
            }
        });
    }

    /**
     * 添加好友
     */
    public void addFriend(String userId) {
        Log.d(TAG, "addFriend");
        // On success only the command type is sent; the server result is logged but not passed on.
        // deleteFriend and sendFriendReqVerify follow the same shape with their own response
        // types.
        GameUtil.getIns().addFriend(userId, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "addFriend onSuccess and result is " + result);
                        JsonWrapper jw = new JsonWrapper();
                        try {
                            jw.setCmd(add_friend_success_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        break;
                    case 1:
                        Log.e(TAG, "addFriend onFailure and error info is " + result);
                        SDKResponseCallback.sendFailedInfo(result, add_friend_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 删除好有
     */
    public void deleteFriend(String userId) {
        Log.d(TAG, "deleteFriend");
        GameUtil.getIns().deleteFriend(userId, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "deleteFriend onSuccess and result is " + result);
                        JsonWrapper jw = new JsonWrapper();
                        try {
                            jw.setCmd(delete_friend_success_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        break;
                    case 1:
                        Log.e(TAG, "deleteFriend onFailure and error is " + result);
                        SDKResponseCallback.sendFailedInfo(result, delete_friend_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 设置收到的好友验证结果
     */
    public void sendFriendReqVerify(String userId, int accept) {
        Log.d(TAG, "getFriendReqVerify");

        // userId and accept are forwarded unchanged; this method does not check accept's value.
        GameUtil.getIns().confirmFriendRequest(userId, accept, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "sendFriendReqVerify onSuccess and result is " + result);
                        JsonWrapper jw = new JsonWrapper();
                        try {
                            jw.setCmd(send_friend_request_verify_success_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        break;
                    case 1:
                        Log.e(TAG, "friendRequestVerify onFailure and error is " + result);
                        SDKResponseCallback.sendFailedInfo(result, send_friend_request_verify_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取好友列表
     */
    public void getFriendList() {
        Log.d(TAG, "getFriendList");
        // On success, the "data" array under "result" is forwarded. If "data" is absent, null is
        // passed to jw.set. A parse failure is caught and printed, and then neither success nor
        // failure is sent.
        GameUtil.getIns().getFriendList(new SDKCallBack.UserInfo() {

            @Override
            public void callback(int code, String result) {
                Log.e(TAG, "getFriendList onSuccess and result is " + code);
                switch (code) {
                    case 0:
                        Log.d(TAG, "getFriendList onSuccess and result is " + result);
                        try {
                            JSONObject json = Http.parseJson(result);
                            JSONObject resultJson = json.getJSONObject("result");
                            JSONArray friends = null;
                            if (resultJson.has("data")) {
                                friends = resultJson.getJSONArray("data");
                            }
                            JsonWrapper jw = new JsonWrapper();
                            jw.setCmd(get_friend_list_success_ret);
                            jw.set("data", friends);
                            SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Log.e(TAG, "getFriendList onFailure and error is " + result);
                        SDKResponseCallback.sendFailedInfo(result, get_friend_list_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取添加好友请求列表
     */
    public void getReqAddFriendList() {
        Log.d(TAG, "getReqAddFriendList");
        // Same parse-and-forward shape as getFriendList, using the friend-request response types.
        GameUtil.getIns().getFriendRequestList(new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "getReqAddFriendList onSuccess and result is " + result);
                        try {
                            JSONObject json = Http.parseJson(result);
                            JSONObject resultJson = json.getJSONObject("result");
                            JSONArray requestFriendList = null;
                            if (resultJson.has("data")) {
                                requestFriendList = resultJson.getJSONArray("data");
                            }
                            JsonWrapper jw = new JsonWrapper();
                            jw.setCmd(get_friend_req_list_success_ret);
                            jw.set("data", requestFriendList);
                            SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Log.e(TAG, "friendRequestList onFailure and error is " + result);
                        SDKResponseCallback.sendFailedInfo(result, get_friend_req_list_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取附近玩家列表
     */
    public void getNearByList() {
        Log.d(TAG, "getNearByList");
        // Same parse-and-forward shape as getFriendList, using the nearby-player response types.
        GameUtil.getIns().getFriendListNearby(new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "getNearByList onSuccess and result is " + result);
                        try {
                            JSONObject json = Http.parseJson(result);
                            JSONObject resultJson = json.getJSONObject("result");
                            JSONArray nearByPlayerList = null;
                            if (resultJson.has("data")) {
                                nearByPlayerList = resultJson.getJSONArray("data");
                            }
                            JsonWrapper jw = new JsonWrapper();
                            jw.setCmd(get_nearby_player_success_ret);
                            jw.set("data", nearByPlayerList);
                            SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Log.e(TAG, "getNearByList onFailure and error is " + result);
                        SDKResponseCallback.sendFailedInfo(result, get_nearby_player_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取匹配好有列表
     */
    public void getFriendContact() {
        Log.d(TAG, "getFriendContact");
        // Besides the "data" array, forwards an "sms" string that defaults to "" when absent.
        GameUtil.getIns().getFriendListContact(new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "getFriendContact onSuccess！and result is " + result);
                        try {
                            JSONObject json = Http.parseJson(result);
                            JSONObject resultJson = json.getJSONObject("result");
                            JSONArray contacts = null;
                            if (resultJson.has("data")) {
                                contacts = resultJson.getJSONArray("data");
                            }
                            String sms = "";
                            if (resultJson.has("sms")) {
                                sms = resultJson.getString("sms");
                            }
                            JsonWrapper jw = new JsonWrapper();
                            jw.setCmd(get_contact_list_success_ret);
                            jw.set("sms", sms);
                            jw.set("data", contacts);
                            SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Log.e(TAG, "getFriendContact onFailure and error is " + result);
                        SDKResponseCallback.sendFailedInfo(result, get_contact_list_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 邀请通信簿好友
     */
    public void inviteFriendContact() {
        Log.d(TAG, "inviteFriendContact");

        // Reports with get_contact_list_success_ret and get_contact_list_failed_ret, the same
        // types as getFriendContact, so a receiver cannot tell the two apart from the command
        // alone.
        GameUtil.getIns().inviteContact(new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "inviteFriendContact onSuccess！and result is " + result);
                        try {
                            JSONObject json = Http.parseJson(result);
                            JSONObject resultJson = json.getJSONObject("result");

                            JSONArray contacts = null;
                            if (resultJson.has("data")) {
                                contacts = resultJson.getJSONArray("data");
                            }

                            String sms = "";
                            if (resultJson.has("sms")) {
                                sms = resultJson.getString("sms");
                            }
                            JsonWrapper jw = new JsonWrapper();
                            jw.setCmd(get_contact_list_success_ret);
                            jw.set("sms", sms);
                            jw.set("data", contacts);

                            SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Log.e(TAG, "inviteFriendContact onFailure and error is " + result);
                        SDKResponseCallback.sendFailedInfo(result, get_contact_list_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取排行榜列表
     */
    public void getRank(String rankinfoURL, String rankPeriod, String rankNumber) {
        Log.d(TAG, "getRank");

        // Passes the three strings unchanged. Unlike the list methods, "data" here is read as a
        // JSON object. A "data" array would throw, be printed, and leave the request without any
        // reply.
        GameUtil.getIns().getRank(rankinfoURL, rankPeriod, rankNumber, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String result) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "inviteFriendContact onSuccess！and result is " + result);
                        try {
                            JSONObject json = Http.parseJson(result);
                            JSONObject resultJson = json.getJSONObject("result");

                            JSONObject rankList = null;
                            if (resultJson.has("data")) {
                                rankList = resultJson.getJSONObject("data");
                            }

                            JsonWrapper jw = new JsonWrapper();
                            jw.setCmd(get_rank_list_success_ret);
                            jw.set("data", rankList);

                            SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Log.e(TAG, "getRank failed and error is " + result);
                        SDKResponseCallback.sendFailedInfo(result, get_rank_list_failed_ret);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 邀请好友
     */
    public void inviteFriend() {
        Log.d(TAG, "inviteFriend");
        GameUtil.getIns().inviteFriend();
    }


    /**
     * 上报地理位置
     */
    public void reportLBS() {
        Log.d(TAG, "reportLBS");
        // Only triggers AlriTraLocation.getLocation; no reply is sent from this method.
        AlriTraLocation.getLocation();
    }

    /**
     * 显示悬浮窗
     */
    public void openFloatCrossWnd() {
        Log.d(TAG, "openFloatWnd");
        // Publishes VIEW_FLOAT_WIN_SHOW with a null payload, leaving the display to EventBus
        // subscribers. The login and upgrade callbacks call this before they report.
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatCrossWnd() {
        Log.d(TAG, "hideFloatCrossWnd");
        // Publishes the counterpart event VIEW_FLOAT_WIN_HIDE, also with a null payload.
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
    }

    public void registerHomeKeyReceiver() {
        Log.d(TAG, "registerHomeKeyReceiver");
        AlriTra.registerHomeKeyReceiver();
    }

    public void unregisterHomeKeyReceiver() {
        Log.d(TAG, "unregisterHomeKeyReceiver");
        AlriTra.unregisterHomeKeyReceiver();
    }

    /**
     * 第三方扩展接口
     */
    public void thirdExtend(final String cmd, String param) {
        Log.d(TAG, "thirdExtend cmd - " + cmd);
        // Code 0 gives third_extend_success_ret, and any other code gives the failed type. Both
        // carry "action" set to cmd and "result" set to msg, so the receiver can match the reply
        // to the request it made.
        SDKAPI.getIns().thirdExtend(cmd, new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String msg) {
                JsonWrapper jw = new JsonWrapper();
                Log.d(TAG, "thirdExtend return value = " + code + ",msg is:" + msg);
                try {
                    if (code == 0) {
                        jw.setCmd(third_extend_success_ret);
                    } else {
                        jw.setCmd(third_extend_failed_ret);
                    }
                    jw.set("action", cmd);
                    jw.set("result", msg);
                    Log.d(TAG, "return value = " + jw.getJsonStr());
                    SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 微信分享 url
     */
    public void weixinShare(String title, String desc, String url, int type) {
        // Builds URL share data with the app's icon drawable as the picture and publishes it as
        // WEIXIN_SHARE_URL; type is copied unchanged.
        WeixinShareData.UrlData data = new WeixinShareData.UrlData();
        data.des = desc;
        data.title = title;
        data.picRes = IR.drawable.icon;
        data.url = url;
        data.type = type;
        EventBus.publish("WEIXIN_SHARE_URL", data);
    }

    public void weixinShareWithIconFile(String title, String desc, String url, String iconUrl, int type) {
        WeixinShareData.UrlData data = new WeixinShareData.UrlData();
        data.des = desc;
        data.title = title;
        // picRes is set to 0 and the icon is given as a path instead. The same WEIXIN_SHARE_URL
        // event is used, so subscribers have to handle both forms.
        data.picRes = 0;
        data.picResPath = iconUrl;
        data.url = url;
        data.type = type;
        EventBus.publish("WEIXIN_SHARE_URL", data);
    }

    /**
     * 微信分享 picture
     */
    public void weixinShareWithPic(String url, int type) {
        // Publishes the picture path, with the share type, as WEIXIN_SHARE_PICTURE.
        WeixinShareData.PicData data = new WeixinShareData.PicData();
        data.type = type;
        data.path = url;
        EventBus.publish("WEIXIN_SHARE_PICTURE", data);
    }

    /**
     * 获取平台SNS信息，在 callback 中给出 SnsInfo
     */
    public void getSnsInfo(String loginType) {
        Log.d(TAG, "getSnsInfo  loginType: " + loginType);
        // On code 0, the SnsInfo is stored in _snsInfo before the success payload is sent, so a
        // bindBySnsId issued after the reply finds it. A failure leaves any earlier stored SnsInfo
        // in place.
        SDKAPI.getIns().getSnsInfo(loginType, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, SnsInfo info, String result) {
                switch (code) {
                    case 0:
                        Log.d(TAG, "getSnsInfo SUCC, code is " + code + " and info is " + result);
                        Log.d(TAG, "SnsInfo: " + info.toString());
                        _snsInfo = info;
                        onGetSnsInfoSuccess(result);
                        break;
                    case 1:
                        Log.e(TAG, "getSnsInfo fail, fail code is " + code + " and fail info is " + result);
                        SDKResponseCallback.sendFailedInfo(result, get_sns_info_fail);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Static and shared by all callers. It is written only by a successful getSnsInfo and read by
     * bindBySnsId. It starts null and is replaced, never cleared, by later successes.
     */
    private static SnsInfo _snsInfo = null;

    private void onGetSnsInfoSuccess(String result) {
        // The raw result string is forwarded under "result" without parsing.
        Log.d(TAG, "onSuccess--------------");
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(get_sns_info_succ);
            jw.set("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    private void onBindSnsIdSuccess(String result) {
        Log.d(TAG, "onBindSnsIdSuccess--------------");
        JsonWrapper jw = new JsonWrapper();
        try {
            jw.setCmd(bind_sns_id_succ);
            jw.set("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jw.getJsonStr());
    }

    /**
     * 用之前获取的 SnsInfo 绑定账号
     */
    public void bindBySnsId(String snsId) {
        // Needs a prior successful getSnsInfo. Without one, it sends bind_sns_id_fail with the
        // message "SnsInfo is null!" and makes no SDK call.
        Log.d(TAG, "getSnsInfo uid: " + snsId);
        if (_snsInfo == null) {
            SDKResponseCallback.sendFailedInfo("SnsInfo is null!", bind_sns_id_fail);
            return;
        }
        Log.d(TAG, "bindBySnsId----snsinfo:" + _snsInfo.toString());
        // The stored SnsInfo and the given snsId go together to SDKAPI. Any non-zero code reports
        // the raw result as bind_sns_id_fail.
        SDKAPI.getIns().bindBySnsId(_snsInfo, snsId, new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                if (code != 0) {
                    SDKResponseCallback.sendFailedInfo(result, bind_sns_id_fail);
                } else {
                    onBindSnsIdSuccess(result);
                }
            }
        });
    }

    public void jumpAppMarket() {
        Log.d(TAG, "jumpAppMarket");
    }

}
