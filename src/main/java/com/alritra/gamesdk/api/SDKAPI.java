/*
 * Serves as the public facade that the game calls into, turning each call into work for the login,
 * payment, third-party and device helpers, either by forwarding to a manager singleton or by
 * publishing a named event on EventBus for subscribers to handle. Most entry points also send an
 * analytics event through GASDKManager. Login, identity and payment flows tag their events with a
 * random track id whose first character marks the flow, so that later events from the same flow
 * can be matched. onApplicationCreate prepares device info, crash handling, DataManager and the
 * third-party manager, and every init overload ends in one private init that runs onActivityCreate
 * before initialising SDKWrapper, which holds the shared state (current activity, uid, server,
 * device id) that later calls read. Host activity and application lifecycle callbacks are mostly
 * rebroadcast as events, with a few also releasing or resuming helpers directly.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.barton.log.ebarton.EventType;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKWrapper;
import com.alritra.gamesdk.android.GetSnsInfoImp;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.PermissionsHelper;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSSender;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暴露的接口，要做非空过滤处理！
 */

public class SDKAPI {
    private String LOGIN_TRACK_ID_TYPE = "L";
    /**
     * Unlike the other prefixes this field is public and not final, so outside code can read or
     * reassign it, and that changes the ids built by the SMS-code and SNS-info methods.
     */
    public String IDENTITY_TRACK_ID_TYPE = "I";
    private String TOKEN_TRACK_ID_TYPE = "T";
    private String PAY_TRACK_ID_TYPE = "P";
    private String CONSUME_TRACK_ID_TYPE = "C";

    /**
     * Holder class for the lazy singleton: the JVM creates ins only when CREATOR is first touched,
     * through getIns, and class initialisation runs once even if several threads race to that
     * first call.
     */
    private static final class CREATOR {
        private final static SDKAPI ins = new SDKAPI();
    }

    /**
     * Returns the one shared instance. The track-id prefix fields are instance fields, so every
     * caller sees the same values through this object.
     */
    public static SDKAPI getIns() {
        return CREATOR.ins;
    }

    /**
     * Reads appId and clientId from the SDKWrapper string configuration and forwards to the
     * private init, tagging the call as "init_params_1" for the init-duration event.
     */
    public void init(Activity activity) {
        // Taken before any config lookup so that the duration logged at the end of the private
        // init also covers this overload's own work.
        long time = System.currentTimeMillis();

        SDKLog.i("init");

        // The current activity is stored before the config is read, presumably because SDKWrapper
        // resolves string data through it. The private init sets it again through
        // onActivityCreate.
        SDKWrapper.getInstance().setCurAct(activity);

        String appId = SDKWrapper.getInstance().getStringData("alritra_appId");
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId");

        SDKLog.i("init-appId : " + appId);
        SDKLog.i(clientId);
        // If either value is missing the method logs and returns, so nothing is initialised and no
        // init-end event is sent.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientId)) {
            SDKLog.e("sdk init illegal");
            return;
        }

        // The server comes from the "ty_server_url" configuration entry first. When that entry is
        // empty, getCachedServer supplies the loginurl from a cached config file or a built-in
        // default, so server is never empty past this point.
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "init_params_1");
        params.put("currentTime", String.valueOf(time));
        // appId is parsed here, so a non-numeric configured value throws NumberFormatException
        // after the emptiness check has already passed.
        init(activity, Integer.parseInt(appId), clientId, server, params);

        SDKLog.i("init success");
    }

    /*
     * 不根据配置文件，强制指定appId
     * */
    public void init(Activity activity, int appId) {
        // Forces the given appId instead of the configured one and rewrites the configured
        // clientId to match it.
        long time = System.currentTimeMillis();

        SDKLog.i("init appId=" + appId);

        // No empty check is made here. If "alritra_clientId" is missing, the replace call below
        // throws a NullPointerException.
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId");
        // The fixed "0-hall6." segment is swapped for one carrying the new id. For example, with
        // appId 20 a clientId containing "0-hall6." gets "0-hall20." in its place. When the
        // segment is absent the clientId is passed on unchanged.
        String appIdStr = "0-hall6.";
        String newAppIdStr = "0-hall" + appId + ".";
        clientId = clientId.replace(appIdStr, newAppIdStr);
        SDKLog.e(clientId);
        // Server resolution is the same as in the config-driven overload: the configured URL
        // first, then the cached file, then the default.
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "init_params_2");
        params.put("currentTime", String.valueOf(time));
        init(activity, appId, clientId, server, params);

        SDKLog.i("init appId=" + appId + " success");
    }

    /*
     * 不根据配置文件
     * */
    public void init(Activity activity, int appId, String clientId, String server) {
        // Takes every value from the caller without reading the config file or the cache. The
        // server string is passed to SDKWrapper exactly as given, even if it is empty.
        long time = System.currentTimeMillis();

        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "init_params_3");
        params.put("currentTime", String.valueOf(time));
        init(activity, appId, clientId, server, params);
    }

    /**
     * Common end point of the three public init overloads. It initialises SDKWrapper and the GA
     * logger, starts the device-id lookup in the background, and records how long the synchronous
     * part took.
     */
    private void init(Activity activity, int appId, String clientId, String server, HashMap<String, String> params) {
        SDKLog.i("=====create_user=====" + ThirdSDKManager.getString("create_user"));
        // DataManager is initialised here only when "create_user" is set and the target SDK is 23
        // or higher. onApplicationCreate covers the other cases (target below 23, or no
        // create_user), so for a given configuration exactly one of the two paths initialises it.
        if (!TextUtils.isEmpty(ThirdSDKManager.getString("create_user"))) {
            if (activity.getApplicationInfo().targetSdkVersion >= 23) {
                DataManager.getInstance().init(activity.getApplicationContext());
            }
        }

        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server=" + server);

        // The start time comes from the public overload through the "currentTime" entry. It falls
        // back to now only when that entry is missing, which none of the overloads in this class
        // allow.
        long start = TextUtils.isEmpty(params.get("currentTime")) ? System.currentTimeMillis() : Long.parseLong(params.get("currentTime"));
        // Runs the activity-create handling before SDKWrapper is initialised. If the launching
        // intent carries the ExitGame flag, the process is killed inside this call and
        // SDKWrapper.init is never reached.
        onActivityCreate(activity);
        SDKWrapper.getInstance().init(activity, appId, clientId, server);
        GASDKManager.getInstance().init();

        // The device id is fetched on a fresh single-thread executor so that a possibly slow
        // lookup does not block init. The result reaches SDKWrapper only when that thread
        // finishes.
        ExecutorService deviceIdExecutor = Executors.newSingleThreadExecutor();
        deviceIdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String deviceId = DeviceInfo.getInstance().getDeviceId();
                SDKWrapper.getInstance().setDeviceId(deviceId);
            }
        });
        // shutdown stops the executor from taking new tasks while letting the queued lookup run to
        // completion, and the worker thread ends once that task is done.
        deviceIdExecutor.shutdown();
        long end = System.currentTimeMillis();

        // The duration covers the public overload, the synchronous steps above and SDKWrapper and
        // GA initialisation, but not the background device-id lookup. For example, a start of 1000
        // ms and an end of 1350 ms log "350".
        GASDKManager.getGASDK().track("sdk_c_init_end", SDKParamsBuilder.newInstance()
                .append("sdk_init_duration_time", String.valueOf(end - start))
                .append("sdk_interface_type", params.get("sdk_interface_type")));

        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server=" + server + " success");
    }

    /**
     * Passes the timeout and its unit straight to SDKWrapper and then sends a verification event
     * that records the calling method name and line.
     */
    public void setNetTimeout(long timeout, TimeUnit timeUnit) {
        SDKWrapper.getInstance().setTimeout(timeout, timeUnit);

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * An empty or null server is only logged; the current server stays in place. The verification
     * event is sent in both cases.
     */
    public void updateServer(String newServer) {
        if (!TextUtils.isEmpty(newServer)) {
            SDKWrapper.getInstance().updateServer(newServer);
            SDKLog.i("update server : " + newServer);
        } else {
            SDKLog.e("empty server");
        }

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Returns the raw "ty_server_url" configuration value, which may be empty. The init overloads
     * treat empty as "use the cache".
     */
    private String getStringServer() {
        return SDKWrapper.getInstance().getStringData("ty_server_url");
    }

    /**
     * Resolves a fallback server from a JSON config file in the SDK buffer directory. It returns
     * the built-in default when the file is missing, empty, unparsable or has no non-empty
     * "loginurl".
     */
    private String getCachedServer() {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        // The path is built from SDKBufDir's directory for a fixed name, plus a fixed subdirectory
        // and config.txt inside it.
        String bufDir = SDKBufDir.GetBufDir("tuyooddz") + File.separator + "tuyoodanjidoudizhu_123456";
        String configFilePath = bufDir + File.separator + "config.txt";
        File file = new File(configFilePath);
        // Exits before reading so that a missing file never reaches readFile or the JSON parser.
        if (!file.exists()) {
            return "http://open.sdk-host.example/";
        }
        String config = SDKBufDir.readFile(configFilePath);
        if (TextUtils.isEmpty(config)) {
            return "http://open.sdk-host.example/";
        }
        // server starts at the default and is replaced only by a non-empty "loginurl". A JSON
        // object without that key still yields the default.
        String server = "http://open.sdk-host.example/";
        try {
            JSONObject info = new JSONObject(config);
            if (!TextUtils.isEmpty(info.optString("loginurl"))) {
                server = info.optString("loginurl");
            }
        } catch (JSONException e) {
            // A parse failure is only printed. The method still returns the default assigned above
            // instead of throwing.
            e.printStackTrace();
        }
        return server;
    }

    /**
     * Turns on light mode in SDKWrapper. Nothing here turns it off again.
     */
    public void lightModeEnable() {
        SDKLog.i("Enable Light Mode");
        SDKWrapper.getInstance().setLightMode(true);
    }

    /**
     * Starts a login through the named third-party SDK and reports an invalid login type to the
     * same callback through LoginManager's failure path.
     */
    public void loginByType(String sdkName, SDKCallBack.Login callback) {
        HashMap<String, String> params = new HashMap<>();
        String uuid = UUID.randomUUID().toString();
        // Example: for a UUID string "9b1e…-…" the id becomes "Lb1e…-…". It keeps the 36-character
        // UUID length and replaces only the first character with the flow letter.
        String trackId = LOGIN_TRACK_ID_TYPE + uuid.substring(LOGIN_TRACK_ID_TYPE.length());
        // The method name from stack frame 2 is used as the interface type, both in the start
        // event and in the params handed to LoginManager.
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.put("sdk_login_track_id", trackId);
        params.put("sdk_interface_type", interfaceType);

        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(sdkName))
                .append("sdk_login_channel_type", sdkName)
                .append("sdk_interface_type", interfaceType)
                .append("sdk_login_track_id", trackId)
                .append("sdk_event_type", "normal"));

        SDKLog.i("login begin" + sdkName);
        // The listener is registered before the login starts so that a result delivered during
        // thirdLogin still finds it.
        SDKCallBacks.getIns().addLoginListener(callback);
        // A hook left by getSnsInfo would take this login's result (as thirdLogin clears it too).
        SDKCallBacks.getIns().setSnsCallbackHook(null);

        // thirdLogin returns false when the login type cannot be started. The failure is routed
        // through loginFailed with code -1, with the same track id and params, so failure events
        // link back to the start event.
        if (!LoginManager.getInstance().thirdLogin(SDKWrapper.getInstance().getContext(), sdkName, true, params)) {
            LoginEventData.Login loginData = new LoginEventData.Login();
            loginData.login = callback;
            loginData.sdkName = sdkName;
            loginData.context = SDKWrapper.getInstance().getContext();
            loginData.extras = params;
            String msg = "拉起三方授权失败，登录方式不合法";
            LoginManager.getInstance().loginFailed(-1, msg, loginData);
        }
        SDKLog.i("login end");
    }

    /**
     * Sends a verification event and returns the login types ThirdSDKManager has registered. The
     * list is passed through without filtering.
     */
    public List<String> getRegistLoginTypes() {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        SDKLog.i("get Regist Login Types:");
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

    /**
     * Registers the callback and asks LoginManager to show the locally stored accounts. Any
     * selection result reaches the game through the registered login listener.
     */
    public void showLocalAccount(SDKCallBack.Login callback) {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        SDKLog.i("show local account.");
        SDKCallBacks.getIns().addLoginListener(callback);
        LoginManager.getInstance().showLocalAccount(SDKWrapper.getInstance().getContext());
    }

    /**
     * Same as login(false, callback): registers the callback, then starts a login without reusing
     * a cached session.
     */
    public void login(SDKCallBack.Login callback) {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(callback);
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), false);
        SDKLog.i("login end");
    }

    /**
     * useCached is passed straight to LoginManager, which decides whether a stored session can be
     * reused. The callback is registered first, as in the other login entry points.
     */
    public void login(boolean useCached, SDKCallBack.Login callback) {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(callback);
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), useCached);
        SDKLog.i("login end");
    }

    /**
     * Works like loginByType but uses the caller's context and registers no login listener, so a
     * result only reaches listeners that were already added.
     */
    public void thirdLogin(Context context, String sdkName) {
        HashMap<String, String> params = new HashMap<>();
        String uuid = UUID.randomUUID().toString();
        String trackId = LOGIN_TRACK_ID_TYPE + uuid.substring(LOGIN_TRACK_ID_TYPE.length());
        // The interface type is taken from stack frame 2 and stored in both the analytics params
        // and the LoginManager params.
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.put("sdk_login_track_id", trackId);
        params.put("sdk_interface_type", interfaceType);

        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_start", SDKParamsBuilder.newInstance()
                .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(sdkName))
                .append("sdk_login_channel_type", sdkName)
                .append("sdk_interface_type", interfaceType)
                .append("sdk_login_track_id", trackId)
                .append("sdk_event_type", "normal"));

        SDKLog.i("login begin" + sdkName);
        // Clears any hook left by getSnsInfo so that this login's result goes to the login
        // listeners.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        if (!LoginManager.getInstance().thirdLogin(context, sdkName, true, params)) {
            LoginEventData.Login loginData = new LoginEventData.Login();
            // There is no callback to report to here, so the failure path gets a null login
            // callback together with the same track-id params.
            loginData.login = null;
            loginData.sdkName = sdkName;
            loginData.context = context;
            loginData.extras = params;
            String msg = "拉起三方授权失败，登录方式不合法";
            LoginManager.getInstance().loginFailed(-1, msg, loginData);
        }

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Registers the callback and starts LoginManager's account-switch flow. The result comes back
     * through the login listeners.
     */
    public void switchAccount(SDKCallBack.Login callback) {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        SDKLog.i("switchAccount");
        SDKCallBacks.getIns().addLoginListener(callback);
        LoginManager.getInstance().switchAccount();
    }

    /**
     * Verification event, then the same switch flow as the one-argument version.
     */
    public void switchAccount(String sdkName, SDKCallBack.Login callback) {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        SDKLog.i("switchAccount sdkName=" + sdkName);
        SDKCallBacks.getIns().addLoginListener(callback);
        // sdkName 仅用于日志，切换流程与无参版本相同
        LoginManager.getInstance().switchAccount();
    }

    /**
     * Opens the mobile-binding screen. When a uid is already known it is passed along with true,
     * otherwise the no-argument screen is shown.
     */
    public void bindAccountByMobile(SDKCallBack.Login callback) {
        SDKCallBacks.getIns().addLoginListener(callback);
        // An empty uid means no logged-in user is known to SDKWrapper, so the bind screen is
        // opened without a user.
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
            LoginManager.getInstance().showBindActivity(true, SDKWrapper.getInstance().getUid());
        } else {
            LoginManager.getInstance().showBindActivity();
        }

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    //注销游戏

    /**
     * 注销游戏
     */
    public void logout() {
        // Equivalent to logout(true).
        SDKLog.i("logout");
        LoginManager.getInstance().logout(true);
    }

    /**
     * 注销游戏
     *
     * @param notifyAPI 是否通知API
     */
    public void logout(boolean notifyAPI) {
        // notifyAPI is forwarded unchanged to LoginManager.
        SDKLog.i("logout");
        LoginManager.getInstance().logout(notifyAPI);
    }

    //支付请求

    /**
     * 购买
     *
     * @param consumeCode 计费点
     * @param prodName    商品名字
     * @param callback    callback
     */
    public void pay(String consumeCode, String prodName, String prodCount, SDKCallBack.Pay callback, String extra) {
        // Direct charge with no game id: gameId is -1, which becomes an empty gameId in the pay
        // request. extra becomes the order's appInfo. There is no uid check.
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "pay_no_check_user_1");
        pay(consumeCode, prodName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, extra, -1, callback, params);
    }

    /**
     * 购买
     *
     * @param consumeCode 计费点
     * @param prodName    商品名字
     * @param callback    callback
     */
    public void pay(String consumeCode, String prodName, String prodCount, int gameId, SDKCallBack.Pay callback, String extra) {

        // Same as the overload above, with the caller's gameId. Each overload writes its own
        // sdk_interface_type label so the analytics events show which entry point was used.
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "pay_no_check_user_2");
        pay(consumeCode, prodName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, extra, gameId, callback, params);
    }

    /**
     * 购买
     *
     * @param consumeCode 计费点
     * @param prodName    商品名字
     * @param prodCount   商品数量
     * @param gameId      游戏id
     * @param extra       透传参数
     * @param callback    callback
     * @param params      用于扩展参数
     */
    public void pay(String consumeCode, String prodName, String prodCount, int gameId, SDKCallBack.Pay callback, String extra, HashMap params) {

        // A null map is replaced by a new one. A non-null map belongs to the caller and is
        // modified in place: the interface label and, later, the order track id are written into
        // it, and the same map is handed on as the pay request's extra.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("sdk_interface_type", "pay_no_check_user_3");
        pay(consumeCode, prodName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, extra, gameId, callback, params);
    }

    /**
     * 购买
     *
     * @param consumeCode 计费点
     * @param prodName    商品名字
     * @param convert     convert
     * @param iosOrderId  iosOrderId
     * @param callback    callback
     */
    public void pay(String consumeCode, String prodName, String prodCount, String convert, String iosOrderId, SDKCallBack.Pay callback) {
        // Uid-checked charge: this overload goes to the nine-argument pay, where the convert
        // argument is compared with the logged-in uid.
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "pay_check_user_1");
        // Argument order matters: convert lands in the tyUid parameter and iosOrderId in appInfo.
        // A convert that is empty or differs from SDKWrapper's uid ends in callback code 3 and no
        // pay request.
        pay(consumeCode, prodName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, convert, -1, iosOrderId, callback, params);
    }

    /**
     * 购买
     *
     * @param consumeCode 计费点
     * @param prodName    商品名字
     * @param convert     convert
     * @param gameId      gameId
     * @param iosOrderId  iosOrderId
     * @param callback    callback
     */
    public void pay(String consumeCode, String prodName, String prodCount, String convert, int gameId, String iosOrderId, SDKCallBack.Pay callback) {
        // Same uid-checked charge with an explicit game id.
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "pay_check_user_2");
        pay(consumeCode, prodName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, convert, gameId, iosOrderId, callback, params);
    }

    /**
     * 钻石消费
     *
     * @param consumeCode 计费点
     * @param prodName    商品名字
     * @param convert     convert
     * @param iosOrderId  iosOrderId
     * @param callback    callback
     */
    public void consumeDiamond(String consumeCode, String prodName, String prodCount, String convert, String iosOrderId, SDKCallBack.Pay callback) {
        // Diamond consumption with the uid check: product type CONSUME_DIAMOND gives a C-prefixed
        // track id and the "diamond_consume" event names.
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "consume_check_user_1");
        pay(consumeCode, prodName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, convert, -1, iosOrderId, callback, params);
    }

    /**
     * 钻石消费
     *
     * @param consumeCode 计费点
     * @param prodName    商品名字
     * @param convert     convert
     * @param gameId      gameId
     * @param iosOrderId  iosOrderId
     * @param callback    callback
     */
    public void consumeDiamond(String consumeCode, String prodName, String prodCount, String convert, int gameId, String iosOrderId, SDKCallBack.Pay callback) {
        // Uid-checked diamond consumption with an explicit game id.
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "consume_check_user_2");
        pay(consumeCode, prodName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, convert, gameId, iosOrderId, callback, params);
    }

    /**
     * 钻石消费
     *
     * @param consumeCode 计费点
     * @param prodName    商品名字
     * @param prodCount   商品数量
     * @param callback    callback
     */
    public void consumeDiamond(String consumeCode, String prodName, String prodCount, SDKCallBack.Pay callback, String extra) {
        // Diamond consumption without the uid check. extra is used as appInfo and the game id is
        // left empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "consume_no_check_user_1");
        pay(consumeCode, prodName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, extra, -1, callback, params);
    }

    /**
     * 钻石消费
     *
     * @param consumeCode 计费点
     * @param prodName    商品名字
     * @param prodCount   商品数量
     * @param gameId      gameId
     * @param callback    callback
     */
    public void consumeDiamond(String consumeCode, String prodName, String prodCount, int gameId, SDKCallBack.Pay callback, String extra) {
        // Same as above with an explicit game id.
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_interface_type", "consume_no_check_user_2");
        pay(consumeCode, prodName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, extra, gameId, callback, params);
    }

    /**
     * 钻石消费
     *
     * @param consumeCode 计费点
     * @param prodName    商品名字
     * @param prodCount   商品数量
     * @param gameId      gameId
     * @param callback    callback
     * @param params      params
     */
    public void consumeDiamond(String consumeCode, String prodName, String prodCount, int gameId, SDKCallBack.Pay callback, String extra, HashMap params) {
        // As with the charge variant, a non-null caller map is modified in place and reused as the
        // request's extra.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("sdk_interface_type", "consume_no_check_user_3");
        pay(consumeCode, prodName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, extra, gameId, callback, params);
    }

    /**
     * @param consumeCode  parms
     * @param prodName     parms
     * @param productCount parms
     * @param productType  parms
     * @param tyUid        parms
     * @param gameId       parms
     * @param appInfo      parms
     * @param pay          parms
     * @param params       parms
     */

    private void pay(String consumeCode, String prodName, String productCount,
                     PayEventData.ProductType productType, String tyUid, int gameId, String appInfo, SDKCallBack.Pay pay, HashMap<String, String> params) {
        // Pay path with a uid check. The uid is verified only when the network is available;
        // without network the failure is the network error, whatever the uid.
        SDKLog.i("pay");

        // The public overloads never pass null, but the guard keeps the puts below from throwing.
        if (params == null) {
            params = new HashMap<>();
        }

        // An absent or null label becomes an empty string, so the analytics builder always gets a
        // value.
        String interfaceType = params.containsKey("sdk_interface_type")
                                && params.get("sdk_interface_type") != null
                ? params.get("sdk_interface_type")
                : "";

        // Direct charges get a P prefix and every other product type a C prefix. The same id is
        // used for the start and fail events and is placed in the request params.
        String trackId;
        if (productType.equals(PayEventData.ProductType.CHARGE_DIRECT)) {
            String uuid = UUID.randomUUID().toString();
            trackId = PAY_TRACK_ID_TYPE + uuid.substring(PAY_TRACK_ID_TYPE.length());
        } else {
            String uuid = UUID.randomUUID().toString();
            trackId = CONSUME_TRACK_ID_TYPE + uuid.substring(CONSUME_TRACK_ID_TYPE.length());
        }

        // Stored statically in SDKParamsBuilder, so later builders can read the current order's
        // id. A new pay call replaces it even if an earlier order is still in progress.
        SDKParamsBuilder.setOrderTrackId(trackId);
        // Put into params so that whatever handles PAY_BEGIN sees the same track id through the
        // request's extra.
        params.put("sdk_order_track_id", trackId);

        // The start event is sent before any checks, so each call logs exactly one start, followed
        // here by a fail event or by the PAY_BEGIN request.
        GASDKManager.getGASDK().track(EventType.PAY,
                productType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_start" : "sdk_c_diamond_consume_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_product_id", consumeCode)
                        .append("sdk_product_count", productCount)
                        .append("sdk_game_order_id", appInfo)
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_order_track_id", trackId)
                        .append("sdk_event_type", "normal")
        );

        // Network availability is checked once, before the uid check and before publishing.
        if (SDKWrapper.getInstance().isNetAvailable()) {
            // TextUtils.equals treats two nulls as equal, so the separate emptiness test is what
            // rejects a missing tyUid even when no user is logged in.
            if (TextUtils.isEmpty(tyUid) ||
                    !TextUtils.equals(tyUid, SDKWrapper.getInstance().getUid())) {

                //log
                GASDKManager.getGASDK().track(EventType.PAY,
                        productType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_product_id", consumeCode)
                                .append("sdk_product_count", productCount)
                                .append("sdk_game_order_id", appInfo)
                                .append("sdk_interface_type", interfaceType)
                                .append("sdk_order_track_id", trackId)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_msg", "tyUid dose not match! need relogin!")
                                .append("sdk_error_code", String.valueOf(3)));

                // Code 3 goes with a JSON string carrying an inner code of 1 and the mismatch
                // message. pay is called directly, so a null callback would throw here.
                pay.callback(3, "{\"result\":{\"code\": 1,\"info\":\"tyUid dose not match! need relogin!\"}}");

                return;
            }
            PayEventData.PayReq payReq = new PayEventData.PayReq();
            payReq.prodId = consumeCode;
            payReq.prodName = prodName;
            payReq.pay = pay;
            payReq.productType = productType;
            payReq.appInfo = appInfo;
            // -1 is the marker for "no game id" from the overloads that take none, and it becomes
            // an empty string. Any other value, including 0, is sent as its decimal text.
            payReq.gameId = gameId == -1 ? "" : String.valueOf(gameId);
            payReq.prodCount = productCount;
            payReq.extra = params;
            // Publishing hands the order to EventBus subscribers. The outcome is reported later
            // through payReq.pay, not by this method.
            EventBus.publish("PAY_BEGIN", payReq);
        } else {
            // Without network the user sees a toast, a fail event with code -2 is logged and the
            // callback gets -2 with a null message, so callers must handle a null second argument.
            SDKToast.Toast("网络异常");
            //log
            GASDKManager.getGASDK().track(EventType.PAY,
                    productType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_product_id", consumeCode)
                            .append("sdk_product_count", productCount)
                            .append("sdk_game_order_id", appInfo)
                            .append("sdk_interface_type", interfaceType)
                            .append("sdk_order_track_id", trackId)
                            .append("sdk_error_msg", "网络异常!")
                            .append("sdk_error_code", String.valueOf(-2))
                            .append("sdk_event_type", "abnormal"));

            pay.callback(-2, null);
        }
    }

    /**
     * @param consumeCode   consumeCode
     * @param prodName      prodName
     * @param productCount  productCount
     * @param productType   productType
     * @param appInfo       appInfo
     * @param gameId        gameId
     * @param pay           SDKCallBack
     * @param params        params
     */
    private void pay(String consumeCode, String prodName, String productCount,
                     PayEventData.ProductType productType, String appInfo, int gameId, final SDKCallBack.Pay pay, HashMap<String, String> params) {
        // Pay path without a uid check. Track ids, the start event and the network branch are the
        // same as in the nine-argument variant.
        SDKLog.i("pay");

        if (params == null) {
            params = new HashMap<>();
        }

        String interfaceType = params.containsKey("sdk_interface_type")
                                && params.get("sdk_interface_type") != null
                ? params.get("sdk_interface_type")
                : "";

        String trackId;
        if (productType.equals(PayEventData.ProductType.CHARGE_DIRECT)) {
            String uuid = UUID.randomUUID().toString();
            trackId = PAY_TRACK_ID_TYPE + uuid.substring(PAY_TRACK_ID_TYPE.length());
        } else {
            String uuid = UUID.randomUUID().toString();
            trackId = CONSUME_TRACK_ID_TYPE + uuid.substring(CONSUME_TRACK_ID_TYPE.length());
        }

        SDKParamsBuilder.setOrderTrackId(trackId);
        params.put("sdk_order_track_id", trackId);

        GASDKManager.getGASDK().track(EventType.PAY,
                productType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_start" : "sdk_c_diamond_consume_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_product_id", consumeCode)
                        .append("sdk_product_count", productCount)
                        .append("sdk_game_order_id", appInfo)
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_order_track_id", trackId)
                        .append("sdk_event_type", "normal")
        );

        // Goes straight to the request when the network is up. appInfo here carries the caller's
        // extra string.
        if (SDKWrapper.getInstance().isNetAvailable()) {
            PayEventData.PayReq payReq = new PayEventData.PayReq();
            payReq.prodId = consumeCode;
            payReq.prodName = prodName;
            payReq.pay = pay;
            payReq.productType = productType;
            payReq.appInfo = appInfo;
            payReq.gameId = gameId == -1 ? "" : String.valueOf(gameId);
            payReq.prodCount = productCount;
            payReq.extra = params;
            EventBus.publish("PAY_BEGIN", payReq);
        } else {
            SDKToast.Toast("网络异常");
            //log
            GASDKManager.getGASDK().track(EventType.PAY,
                    productType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_product_id", consumeCode)
                            .append("sdk_product_count", productCount)
                            .append("sdk_game_order_id", appInfo)
                            .append("sdk_interface_type", interfaceType)
                            .append("sdk_order_track_id", trackId)
                            .append("sdk_error_msg", "网络异常!")
                            .append("sdk_error_code", String.valueOf(-2))
                            .append("sdk_event_type", "abnormal"));

            pay.callback(-2, null);
        }
    }

    //渠道扩展需求

    /**
     * @param extraConfig parms
     * @param callback    callback
     */
    public void thirdExtend(String extraConfig, SDKCallBack.Extend callback) {
        // Wraps the config string and callback in a Login event and publishes it for third-party
        // subscribers. Nothing is logged to analytics here.
        SDKLog.i("third extend : " + extraConfig);
        LoginEventData.Login loginData = new LoginEventData.Login();
        loginData.thirdExtendInfo = extraConfig;
        loginData.extend = callback;
        EventBus.publish("THIRD_EXTEND_INTERFACE", loginData);
    }

    //退出

    /**
     * 退出游戏请求
     */
    public void exit(String sdkName, SDKCallBack.Exit exit) {
        // An exit SDK configured in SDKWrapper takes precedence over the name passed in. The
        // caller's name is used only when that configured value is null or empty.
        SDKLog.w("exit : " + sdkName);

        LoginEventData.Login loginData = new LoginEventData.Login();
        String sdk = SDKWrapper.getInstance().getExitSDK();
        if (sdk != null && !"".equals(sdk)) {
            sdkName = sdk;
        }
        loginData.exit = exit;
        loginData.sdkName = sdkName;
        // The exit itself is carried out by THIRD_SDK_EXIT subscribers, which receive the exit
        // callback in loginData.
        EventBus.publish("THIRD_SDK_EXIT", loginData);

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 退出游戏请求
     */
    public void exit(SDKCallBack.Exit exit) {
        // Chooses the exit SDK name without input from the caller: first SDKWrapper's exit SDK,
        // then the "alritra_third_exit" configuration.
        SDKLog.w("AlriTra exit without name");

        LoginEventData.Login loginData = new LoginEventData.Login();
        loginData.exit = exit;
        String sdk = SDKWrapper.getInstance().getExitSDK();
        // If no exit SDK is configured, the "alritra_third_exit" configuration value is used. It may
        // be null.
        if (sdk != null && !"".equals(sdk)) {
        } else {
            sdk = SDKWrapper.getInstance().getStringData("alritra_third_exit");
        }
        // The chosen name may be null, and it is published unchanged.
        loginData.sdkName = sdk;
        EventBus.publish("THIRD_SDK_EXIT", loginData);

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Publishes THIRD_SDK_EXIT_FINALLY with an empty Login object. sdkName is not passed on.
     */
    public void finalExit(String sdkName) {
        SDKLog.i("finalExit");
        LoginEventData.Login loginData = new LoginEventData.Login();
        EventBus.publish("THIRD_SDK_EXIT_FINALLY", loginData);

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    //功能

    /**
     * 显示浮窗
     */
    public void showFloatWin() {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // The float window is shown by a subscriber of this event, and the payload is null.
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    /**
     * 隐藏浮窗
     */
    public void hideFloatWin() {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Counterpart of showFloatWin, also with a null payload.
        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
    }

    /**
     * Application-level setup. The order is: broadcast APPLICATION_CREATE, crash handler, device
     * info, DataManager where applicable, then the third-party manager.
     */
    public void onApplicationCreate(Application app) {
        SDKLog.i("onApplicationCreate");
        EventBus.publish("APPLICATION_CREATE", app);
        // The crash handler is set up right after the broadcast and before the other helpers.
        CrashHandler.get().init();
        DeviceInfo.getInstance().init(app);
        SDKLog.i("=====create_user=====" + ThirdSDKManager.getString("create_user"));
        // DataManager is initialised here unless "create_user" is set and the target SDK is 23 or
        // higher; in that case the private init does it instead, with the activity's application
        // context.
        if (!TextUtils.isEmpty(ThirdSDKManager.getString("create_user"))) {
            if (app.getApplicationInfo().targetSdkVersion < 23) {
                DataManager.getInstance().init(app);
            }
        } else {
            DataManager.getInstance().init(app);
        }
        // ThirdSDKManager is initialised last, after device info and DataManager are ready.
        ThirdSDKManager.getIns().init(app);

        SDKLog.i("onApplicationCreate success");
    }

    /**
     * Sends a verification event and returns ThirdSDKManager's result for the plugin create step
     * unchanged.
     */
    public boolean onPluginCreate(Application app) {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        SDKLog.i("onPluginCreate");
        return ThirdSDKManager.getIns().onPluginCreate(app);
    }

    /**
     * Forwards attachBaseContext to the third-party manager so its SDKs can hook the base context.
     */
    public void onAttachBaseContext(Context base, Application app) {
        SDKLog.i("onAttachBaseContext");
        ThirdSDKManager.getIns().onAttachBaseContext(base, app);
    }

    /**
     * Forwards configuration changes only to ThirdSDKManager; no event is published for them.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        SDKLog.i("onConfigurationChanged");
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);
    }

    /**
     * Called by the host and also by the private init. When the intent asks for exit it ends the
     * process; otherwise it sets up the per-activity helpers.
     */
    public void onActivityCreate(Activity activity) {
        SDKLog.i("onActivityCreate");
        // A true "ExitGame" extra means this launch only exists to end the game. The user-action
        // callback, if any, gets 0 before the activity is finished.
        if (activity.getIntent().getBooleanExtra("ExitGame", false)) {
            SDKLog.i("exitGame", "handle GameActivity with ExitGame");
            if (SDKCallBacks.getIns().getUserAction() != null) {
                SDKCallBacks.getIns().getUserAction().callback(0);
            }
            activity.finish();
            // The process is killed immediately after finish. System.exit follows as a second
            // attempt, and no code after this branch runs in that case.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // Subscribers hear ACTIVITY_CREATE before the helpers below are set up.
            EventBus.publish("ACTIVITY_CREATE", activity);
            SDKLog.i("onActivityCreate----->AntiEmulatorUtil.getInstance().init");
            AntiEmulatorUtil.getInstance().init(activity);
            SDKLog.i("onActivityCreate----->SDKWrapper.getInstance().setCurAct");
            // Makes this activity the one that SDKWrapper and later calls, such as recoverState,
            // work from.
            SDKWrapper.getInstance().setCurAct(activity);
            SDKLog.i("onActivityCreate----->ThirdSDKWrapper.get().init");
            ThirdSDKWrapper.get().init();
            SDKLog.i("onActivityCreate----->SMSSender.getIns().init");
            SMSSender.getIns().init(activity);

            SDKLog.i("onActivityCreate success");
        }
    }

    /**
     * Sends a verification event, logs under a fixed tag and publishes the launcher activity for
     * subscribers.
     */
    public void onLauncherActivityCreate(Activity activity) {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        Log.w("xoxo", "onLauncherActivityCreate");
        EventBus.publish("LAUNCHER_ACTIVITY_CREATE", activity);
    }

    /**
     * Reopens the activity class name that SDKWrapper recorded as on top, in this activity's
     * package, with the saved extras. It does nothing when no name is recorded.
     */
    private void recoverState(Activity activity) {
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getTopAct())) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), SDKWrapper.getInstance().getTopAct()));
            intent.putExtras(SDKWrapper.getInstance().getTopData());
            // The launch goes through SDKWrapper's stored activity, not through the activity
            // argument, which supplies only the package name.
            SDKWrapper.getInstance().getAct().startActivity(intent);
        }
    }

    /**
     * Back presses are only published. Whether they are consumed is up to subscribers.
     */
    public void onBackPressed(Activity activity) {
        SDKLog.i("onBackPressed");
        EventBus.publish("ACTIVITY_BACK_PRESSED", activity);
    }

    /**
     * After the broadcast this releases DataManager, local data, the SMS sender for this activity
     * and the third-party manager, so those helpers need setting up again before reuse.
     */
    public void onActivityDestroy(Activity activity) {
        SDKLog.i("onActivityDestroy");
        EventBus.publish("ACTIVITY_DESTROY", activity);
        DataManager.getInstance().release();
        LocalDataManager.getIns().release();
        SMSSender.getIns().destroy(activity);
        ThirdSDKManager.getIns().onDestroy();
    }

    /**
     * Publishes the stop; no helper is released here.
     */
    public void onActivityStop(Activity activity) {
        SDKLog.i("onActivityStop");
        EventBus.publish("ACTIVITY_STOP", activity);
    }

    /**
     * Publishes the pause for subscribers.
     */
    public void onActivityPause(Activity activity) {
        SDKLog.i("onActivityPause");
        EventBus.publish("ACTIVITY_PAUSE", activity);
    }

    /**
     * After the broadcast, reopens any recorded top activity and then checks the intent for a push
     * message to store.
     */
    public void onActivityRestart(Activity activity) {
        SDKLog.i("onActivityRestart");
        EventBus.publish("ACTIVITY_RESTART", activity);
        recoverState(activity);
        Bundle bundle = activity.getIntent().getExtras();
        // Both "alert" and "payload" must be present. A "typushid" that is missing becomes null,
        // and a missing "state" becomes 3.
        if (bundle != null && bundle.containsKey("alert") && bundle.containsKey("payload")) {
            PushMessage pushMessage = new PushMessage();
            pushMessage.alert = bundle.getString("alert");
            pushMessage.typushid = bundle.getString("typushid");
            pushMessage.payload = bundle.getString("payload");
            pushMessage.state = bundle.getInt("state", 3);
            TyNotifyReceiver.persistPushMsg(activity, pushMessage);
        }
    }

    /**
     * Publishes the start for subscribers.
     */
    public void onActivityStart(Activity activity) {
        SDKLog.i("onActivityStart");
        EventBus.publish("ACTIVITY_START", activity);
    }

    /**
     * The new intent is only published, not set on any activity.
     */
    public void onNewIntent(Intent intent) {
        SDKLog.i("onNewIntent");
        EventBus.publish("ACTIVITY_NEW_INTENT", intent);
    }

    /**
     * Launcher-activity variant of onNewIntent with its own event name.
     */
    public void onLauncherNewIntent(Intent intent) {
        SDKLog.i("onLauncherNewIntent");
        EventBus.publish("LAUNCHER_ACTIVITY_NEW_INTENT", intent);
    }

    /**
     * Launcher-activity resume is published under its own event name.
     */
    public void onLauncherResume(Activity activity) {
        SDKLog.i("onLauncherResume");
        EventBus.publish("LAUNCHER_RESUME", activity);
    }

    /**
     * Besides publishing, lets PayManager and AlriTraUtil react to the resume directly.
     */
    public void onActivityResume(Activity activity) {
        SDKLog.i("onActivityResume");
        EventBus.publish("ACTIVITY_RESUME", activity);
        PayManager.getIns().onResume(activity);
        AlriTraUtil.onResume();
    }

    /**
     * The three result values are packed into one ActivityResult object so that a single event
     * carries them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.i("onActivityResult");
        EventBus.publish("ACTIVITY_RESULT", new GameEventData.ActivityResult(requestCode, resultCode, data));
    }

    /**
     * Packs the request code, permissions and grant results into one object.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKLog.i("onRequestPermissionsResult");
        // Subscribers must listen for "PERMISSIONS_PAUSE" to receive permission results; no other
        // event carries them.
        EventBus.publish("PERMISSIONS_PAUSE", new GameEventData.ActivityPermissionResult(requestCode, permissions, grantResults));
    }

    /**
     * outState is published as is, so subscribers can write into the bundle the host saves.
     */
    public void onActivitySaveInstanceState(Bundle outState) {
        EventBus.publish("ACTIVITY_SAVEINSTANCE", outState);
    }

    /**
     * The restored bundle is handed to subscribers unchanged.
     */
    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {
        EventBus.publish("ACTIVITY_RESTOREINSTANCE", savedInstanceState);
    }

    /**
     * Requests an SMS verification code for a mobile number. An I-prefixed track id ties the start
     * event to LoginManager's later events.
     */
    public void getV6VerfyCode(String mobile, String type, SDKCallBack.Base1 callback) {
        HashMap<String, String> params = new HashMap<>();
        String uuid = UUID.randomUUID().toString();
        String trackId = IDENTITY_TRACK_ID_TYPE + uuid.substring(IDENTITY_TRACK_ID_TYPE.length());
        params.put("sdk_login_track_id", trackId);

        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        // LoginManager sends the request and reports to the callback. The params carry only the
        // track id.
        LoginManager.getInstance().getV6VerfyCode(mobile, type, callback, params);
    }

    /**
     * Forwarded to LoginManager first; the verification event is sent once the call returns.
     */
    public void exchangeMobile(String mobile, String newMobile, String newCode, String validCode, String type, SDKCallBack.Base1 base) {
        LoginManager.getInstance().exchangeMobile(mobile, newMobile, newCode, validCode, type, base);

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Fetches third-party account info without logging in: a hook sends the third-party result to
     * the callback instead of the login listeners.
     */
    public void getSnsInfo(String type, SDKCallBack<SnsInfo> callback) {
        SDKLog.i("login begin" + type);

        HashMap<String, String> params = new HashMap<>();
        String uuid = UUID.randomUUID().toString();
        String trackId = IDENTITY_TRACK_ID_TYPE + uuid.substring(IDENTITY_TRACK_ID_TYPE.length());
        params.put("sdk_login_track_id", trackId);

        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(type))
                        .append("sdk_login_channel_type", type)
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        // The hook is installed before thirdLogin starts so an immediate result is caught.
        // loginByType and thirdLogin clear it again.
        SDKCallBacks.getIns().setSnsCallbackHook(new GetSnsInfoImp(type, callback));
        // The false flag, where the login entry points pass true, marks this as an info fetch and
        // not a full login.
        if (!LoginManager.getInstance().thirdLogin(
                SDKWrapper.getInstance().getContext(), type, false, params)) {
            String errorMsg = "拉起三方授权失败，登录方式不合法";
            // On failure the callback gets code 1 and a SnsInfo whose extras carry the track id,
            // so the caller can still link follow-up calls.
            SnsInfo snsInfo = new SnsInfo();
            snsInfo.extras = new Bundle();
            snsInfo.extras.putString("sdk_login_track_id", trackId);

            GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(type))
                            .append("sdk_login_channel_type", type)
                            .append("sdk_error_msg", errorMsg)
                            .append("sdk_error_code", String.valueOf(1))
                            .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "abnormal"));

            // callback is invoked directly, so it must not be null on this path.
            callback.call(1, snsInfo, errorMsg);
        }
        SDKLog.i("login end");
    }

    /**
     * Logs in with SNS info obtained earlier, reusing that flow's track id when possible.
     */
    public void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login callback) {
        // The track id from snsInfo.ids is reused when present so this login joins the earlier
        // events. A null snsInfo, null ids or empty entry gets a new I-prefixed id.
        String trackId = snsInfo != null &&
                      snsInfo.ids != null &&
                      !TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))
                ? snsInfo.ids.get("sdk_login_track_id")
                : IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());

        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_type", ThirdSDKManager.getIns().getSdkLoginType(snsInfo != null ? snsInfo.type : ""))
                        .append("sdk_login_channel_type", snsInfo != null ? snsInfo.type : "")
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        // The callback is registered as a listener and also passed directly to LoginManager.
        SDKCallBacks.getIns().addLoginListener(callback);
        LoginManager.getInstance().loginBySnsInfo(snsInfo, callback);
    }

    /**
     * Same track-id reuse as loginBySnsInfo. A null snsInfo logs an empty check type and is still
     * passed to LoginManager.
     */
    public void checkSnsInfo(SnsInfo snsInfo, SDKCallBack.Base1 base1) {
        String trackId = snsInfo != null &&
                      snsInfo.ids != null &&
                      !TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))
                ? snsInfo.ids.get("sdk_login_track_id")
                : IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());

        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_check_type", snsInfo != null ? snsInfo.type : "")
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        LoginManager.getInstance().checkSnsInfo(snsInfo, base1);
    }

    /**
     * Binds using the SNS info and ty value, reusing the SNS flow's track id when present.
     */
    public void bindBySnsId(SnsInfo snsInfo, String ty, SDKCallBack.Base1 base1) {
        String trackId = snsInfo != null &&
                      snsInfo.ids != null &&
                      !TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))
                ? snsInfo.ids.get("sdk_login_track_id")
                : IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(IDENTITY_TRACK_ID_TYPE.length());

        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_bind_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_bind_type", snsInfo != null ? snsInfo.type : "")
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        LoginManager.getInstance().bindBySnsId(snsInfo, ty, base1);
    }

    /**
     * Sends a verification event, then LoginManager checks the device and reports to callback.
     */
    public void checkDevice(SDKCallBack.Base1 callback) {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        LoginManager.getInstance().checkDevice(callback);
    }

    /**
     * Token logins get a T-prefixed track id, which is logged and passed to LoginManager in
     * params.
     */
    public void loginByToken(String token, SDKCallBack.Login callback) {
        HashMap<String, String> params = new HashMap<>();
        String uuid = UUID.randomUUID().toString();
        String trackId = TOKEN_TRACK_ID_TYPE + uuid.substring(TOKEN_TRACK_ID_TYPE.length());
        params.put("sdk_login_track_id", trackId);

        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        LoginManager.getInstance().loginByToken(token, callback, params);
    }

    /**
     * Sends a verification event, then AlriTraUtil checks the push prerequisite and answers
     * callback.
     */
    public void checkPushPre(SDKCallBack.Cpp callback) {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        SDKLog.i("check1");
        AlriTraUtil.checkPushPre(callback);
    }

    /**
     * Sends a verification event, then AlriTraUtil opens the settings screen and reports through
     * callback.
     */
    public void jumpSetting(SDKCallBack.Successful callback) {

        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        AlriTraUtil.jumpSetting(callback);
    }

    /**
     * Delegates to PermissionsHelper with its fixed request code, so results come back through
     * onRequestPermissionsResult with that code.
     */
    public boolean checkPermissions(Context context, String[] permissions, String msg) {
        return PermissionsHelper.checkAndRequestPermissions(context, permissions, msg, PermissionsHelper.REQUEST_CODE_PERMISSIONS);
    }

    /**
     * Sends a verification event and asks AlriTraUtil to open the app market.
     */
    public void jumpAppMarket() {
        //log
        GASDKManager.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        AlriTraUtil.jumpAppMarket();
    }

    /**
     * init stores the id in SDKWrapper from a background thread, so a call made soon after init
     * can run before that write has happened.
     */
    public String getDeviceId() {
        return SDKWrapper.getInstance().getDeviceId();
    }
}
