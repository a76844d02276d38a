/*
 * Holds process-wide SDK state and builds the network clients. init records the activity, app id,
 * client key and server base URL, then initializes the login, pay, push and helper managers.
 * getRetrofit builds a new OkHttp client on each call with two interceptors that run in the order
 * added: the first appends device identifiers to GET queries, the second adds a signed code and
 * the User-Agent header, so the code covers those identifiers. saveLoginInfo fills the login state
 * and clearLoginInfo empties it. updateServer swaps the base URL and has each network service
 * rebuild its API objects.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.GameUtilManager;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class SDKWrapper {
    private PhoneInfo phoneInfoInstance;
    private String topAct;
    private Bundle topData;

    private LoginConfig loginConfig;

    private boolean mLightMode;
    private static String uA;

    static {
        // Runs once, when the class is first initialized, so the native library is loaded before
        // any instance or static call uses it.
        System.loadLibrary("nicai");
    }



    private Activity mAct = null;
    private String mAppId;
    private String mAuthCode = null;
    /**
     * Starts as "0", not empty, so before any login getLoginInfo returns the loginInfo field,
     * which is still null at that point.
     */
    private String mUid = "0";
    private String mExitSDK = null;

    private String mClientId;
    private String mServer; // 服务器地址
    private LoginManager loginManager = null;

    private LoginInfo loginInfo = null;

    private static SDKWrapper instance;
    private ConnectivityManager manager = null;
    /**
     * Zero together with a null clientUnit means no connect timeout is applied; getRetrofit uses
     * these only when both are set.
     */
    private long clientTimeout = 0;
    private TimeUnit clientUnit = null;


    private final static String ERROR_MSG_NO_SERVICE = "服务器开小差了，请稍后再试。";
    private final static String ERROR_MSG_NO_NETWORK = "网络异常，请检查您的网络设置。";

    private SDKWrapper() {

    }

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }



    public Retrofit getRetrofit() {
        return getRetrofit(true, null);
    }

    public Retrofit getRetrofit(String apiUrl) {
        return getRetrofit(true, apiUrl);
    }

    public Retrofit getRetrofit(boolean needEncrypt) {
        return getRetrofit(needEncrypt, null);
    }

    /**
     * An empty or null apiUrl falls back to the server set by init or updateServer. A trailing
     * slash is added so relative endpoint paths resolve under it; for example ".../api" becomes
     * ".../api/". Because each call creates a new client, interceptors never pile up on a shared
     * client, and a setTimeout call only affects Retrofit objects built after it.
     */
    public Retrofit getRetrofit(boolean needEncrypt, String apiUrl) {

        String baseUrl = getServer();

        if (TextUtils.isEmpty(apiUrl)) {
            apiUrl = baseUrl;
        }

        if (!apiUrl.endsWith("/")) {
            apiUrl = apiUrl.concat("/");
        }

        OkHttpClient client = getOkHttpClient();

        if (0 != this.clientTimeout && null != clientUnit) {
            client.setConnectTimeout(this.clientTimeout, clientUnit);
        }

        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                HttpUrl newUrl;
                HttpUrl url = original.httpUrl();
                // Only GET requests get oaid and original_deviceid appended. Other methods are
                // rebuilt with an unchanged URL.
                if (original.method().equalsIgnoreCase("get")) {
                    newUrl = url.newBuilder().
                            addQueryParameter("oaid", SDKWrapper.getInstance().getOaid())
                            .addQueryParameter("original_deviceid", SDKWrapper.getInstance().getDeviceId())
                            .build();
                } else {
                    newUrl = original.httpUrl().newBuilder()
                            .build();
                }
                Request newRequest = chain.request().newBuilder()
                        .url(newUrl)
                        .build();
                return chain.proceed(newRequest);
            }
        });

        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request original = chain.request();
                HttpUrl url;


                // The query-parameter names here include oaid and original_deviceid, because the
                // first interceptor has already run. Every parameter goes into a Bundle for
                // Http.createUrlEncryptCode, and the result is appended as "code". When the URL
                // has no query, a POST is only logged and the URL is kept as is.
                if (needEncrypt) {
                    HttpUrl httpUrl = original.httpUrl();
                    Set<String> names = httpUrl.queryParameterNames();
                    if (names != null && names.size() > 0) {
                        Log.d("Retrofit", names.toString());
                        Bundle bundle = new Bundle();
                        for (String key : names) {
                            bundle.putString(key, httpUrl.queryParameter(key));
                        }

                        String code = Http.createUrlEncryptCode(bundle);
                        url = original.httpUrl().newBuilder().addQueryParameter("code", code).build();
                    } else {
                        if (original.method().equalsIgnoreCase("post")) {
                            String type = String.valueOf(original.body().contentType());
                            String body = original.body().toString();
                            SDKLog.i("POST", "type:[" + type + "]" + "\tbody:" + body);
                        }
                        url = original.httpUrl().newBuilder().build();
                    }
                } else {
                    url = original.httpUrl().newBuilder().build();
                }
                // getUserAgent reads the captured mAct, so the header uses whichever activity is
                // current when the request is sent.
                Request newRequest = chain.request().newBuilder()
                        .url(url)
                        .addHeader(USER_AGENT, getUserAgent(mAct))
                        .build();

                SDKLog.i("REQUEST", String.format("Sending request %s on %s%n%s", newRequest.url(), chain.connection(), newRequest.headers()));

                // Request and response are timed with nanoTime, and the difference is divided by
                // 1e6 for milliseconds. For example, 12,345,678 ns is logged as 12.3ms.
                long t1 = System.nanoTime();
                Response response = chain.proceed(newRequest);
                long t2 = System.nanoTime();

                SDKLog.i("RESPONSE", String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers()));
                return response;
            }
        });

        return new Retrofit.Builder()
                .baseUrl(apiUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

    }

    private static final String USER_AGENT = "User-Agent";

    /**
     * The result is cached in the static uA, so the first activity passed in decides the agent for
     * the whole process. WebSettings.getDefaultUserAgent exists from API 17, so older devices, and
     * any exception it throws, fall back to the http.agent system property.
     */
    private static String getUserAgent(Activity activity) {
        if (!TextUtils.isEmpty(uA)) return uA;
        String userAgent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(activity);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        uA = sb.toString();
        return uA;
    }

    private OkHttpClient getOkHttpClient() {
        try {
            return new OkHttpClient();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * setServer runs first, so getServer already returns the normalized URL while the managers
     * below are initialized. The int appId is kept as a decimal string, and isForCP later parses
     * it back.
     */
    public void init(Activity act, int appId, String appKey, String serverUrl) {
        SDKLog.e("init SDK!");
        SDKLog.d("init server=====>" + serverUrl);
        SDKLog.d("init clientId=====>" + appKey);
        SDKLog.d("init appId=====>" + appId);

        // 服务器地址初始化
        setServer(serverUrl);

        this.mAct = act;
        this.mAppId = "" + appId;
        this.mClientId = appKey;

        loginManager = LoginManager.getInstance();
        loginManager.init();
        SDKCallBacks.getIns();
        PayManager.getIns();
        GameUtilManager.getIns();

        ThirdSDKManager.getIns().onActCreate(getAct());
        AsyncImageLoader.getInstance().init(getContext(), "sdk_header_default");
        TYPushManager.getInstance().init();
        TYPushManager.getInstance().startPush(getContext());
    }

    /**
     * The fields are copied before the try block, so they stay set even if writing the preference
     * or publishing fails. The LOGIN_SUCCESS_DATA event goes out only after commit returns without
     * an exception.
     */
    public void saveLoginInfo(LoginResult loginResult) {
        loginInfo = loginResult.loginInfo;
        mAppId = loginInfo.appId;
        mAuthCode = loginInfo.authorCode;
        mUid = loginInfo.userId;
        mExitSDK = loginResult.exitSDK;
        GASDKManager.getInstance().setUserId(mUid);
        try {
            SharedPreferences sp = getContext().getSharedPreferences("duokuConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("disableDuokuAds", loginResult.disableDuokuAds);
            editor.commit();

            EventBus.publish("LOGIN_SUCCESS_DATA", loginInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoginInfo getLoginInfo() {
        // An empty uid yields a new empty LoginInfo instead of the stored one.
        if (TextUtils.isEmpty(getUid())) {
            return new LoginInfo();
        }
        return loginInfo;
    }

    /**
     * mAppId and mExitSDK are left as they are. Because loginInfo becomes null as well, getUid
     * cannot refill the uid afterwards.
     */
    public void clearLoginInfo() {
        loginInfo = null;
        mAuthCode = null;
        mUid = null;
    }

    /**
     * 获取第三方登录，强制登录的配置
     */
    public String getForceLoginSDKName() {
        return SDKWrapper.getInstance().getStringData("alritra_thirdLogin");
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so an absent or other value
     * gives false.
     */
    public boolean isShowLoginWays4Third() {
        boolean ret = false;
        String show = SDKWrapper.getInstance().getStringData("third_with_single");
        if (!TextUtils.isEmpty(show)) {
            ret = Boolean.parseBoolean(show);
        }
        return ret;
    }

    /**
     * The whole collection step is timed, and the elapsed milliseconds are sent through
     * LogManager.reportLog. getPhoneInfo calls this only the first time, when no PhoneInfo is
     * cached.
     */
    private void phoneInfoInit() {
        long start = System.currentTimeMillis();
        phoneInfoInstance = new PhoneInfo();
        phoneInfoInstance.setDevice(AlriTraUtil.getDeviceId());
        phoneInfoInstance.setPhoneType(AlriTraUtil.getPhoneType());
        phoneInfoInstance.setCpuId(AlriTraUtil.getCpuId());
        phoneInfoInstance.setDeviceName(Build.MODEL);
        phoneInfoInstance.setPhoneNum(AlriTraUtil.getPhoneNum());
        phoneInfoInstance.setIMEI(AlriTraUtil.getIMEI());
        phoneInfoInstance.setIMSI(AlriTraUtil.getIMSI());
        phoneInfoInstance.setICCID(AlriTraUtil.getICCID());
        phoneInfoInstance.setAndroidId(AlriTraUtil.getAndroidId());
        phoneInfoInstance.setMac(AlriTraUtil.getEncryptMac());
        phoneInfoInstance.setIMEI1(AlriTraUtil.getIMEI1());
        phoneInfoInstance.setIMEI2(AlriTraUtil.getIMEI2());
        phoneInfoInstance.setBuildName(Build.ID);
        phoneInfoInstance.setHardwareName(Build.HARDWARE);
        phoneInfoInstance.setOsVersion(Build.VERSION.RELEASE);
        phoneInfoInstance.setOsName("android");
        phoneInfoInstance.setApiLevel(String.valueOf(Build.VERSION.SDK_INT));
        long time = System.currentTimeMillis() - start;
        LogManager.getInstance().reportLog("5", String.valueOf(time), AlriTraUtil.getDeviceName());
    }

    private void setServer(String server) {
        // Appends "/" when it is missing, so "…/sdk" and "…/sdk/" give the same base. The argument
        // must not be null.
        mServer = !server.endsWith("/") ? server.concat("/") : server;
    }

    /**
     * The server is replaced before the refresh, so each service that rebuilds its API from
     * getServer picks up the new address.
     */
    public void updateServer(String server) {
        // 服务器地址初始化
        setServer(server);
        // 为所有的Sevices重新初始化Retrofit对象 为了更新对应的api的server
        refreshRetrofitApiServices();
    }

    private void refreshRetrofitApiServices() {
        ApiHelper.getInstance().refreshApi();
        LogManager.getInstance().refreshApi();
        LoginNetMsgCenter.getInstance().refreshApi();
        PayNetMsgCenter.getIns().refreshApi();
        TYPushManager.getInstance().refreshApi();
        GameUtilManager.getIns().refreshApi();
    }

    public String getStringData(String property) {
        return ThirdSDKManager.getString(property);
    }

    private Dialog curDialog;


    public Dialog getCurDialog() {
        return curDialog;
    }

    public void setCurDialog(Dialog curDialog) {
        this.curDialog = curDialog;
    }

    /**
     * True for ids above 9999 except 10063 and 10010. For example, "10001" gives true, while
     * "9999" and "10010" give false. A non-numeric id throws NumberFormatException; an empty one
     * returns false before any parsing.
     */
    public boolean isForCP() {
        return !TextUtils.isEmpty(mAppId) && Integer.parseInt(mAppId) > 9999
                && Integer.parseInt(mAppId) != 10063
                && Integer.parseInt(mAppId) != 10010;
    }

    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private String oaid;

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getChannelName() {
        return getStringData("alritra_channelName");
    }

    public String getGameName() {
        return getStringData("alritra_gameName");
    }

    public String getSubGameName() {
        return getStringData("alritra_subGameName");
    }

    public String getPackageName() {
        return getStringData("alritra_packageName");
    }

    public String getVersionName() {
        return getStringData("alritra_versionName");
    }

    public String getCloudId() {
        return getStringData("alritra_cloudId");
    }

    public String getGameId() {
        return getStringData("alritra_gameId");
    }

    public String getMobile() {
        return loginInfo != null ? loginInfo.mobile : null;
    }

    public String getUserName() {
        return loginInfo != null ? loginInfo.userName : null;
    }


    public String getServer() {
        return mServer;
    }

    public PhoneInfo getPhoneInfo() {
        if (phoneInfoInstance == null) {
            phoneInfoInit();
        }
        return phoneInfoInstance;
    }

    public void setCurAct(Activity act) {
        mAct = act;
    }

    public Activity getAct() {
        return mAct;
    }

    public Context getContext() {
        return ThirdSDKManager.getIns().getContext();
    }

    /**
     * Falls back to loginInfo.userId when the stored uid is empty, and keeps that value for later
     * calls.
     */
    public String getUid() {
        if (TextUtils.isEmpty(mUid) && loginInfo != null)
            mUid = loginInfo.userId;
        return mUid;
    }

    public String getSnsId() {
        // Returns an empty string rather than null when no login info is held.
        return loginInfo != null ? loginInfo.snsId : "";
    }

    public String getExitSDK() {
        return mExitSDK;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public void setAuthCode(String authorCode) {
        mAuthCode = authorCode;
    }

    public String getAuthCode() {
        return this.mAuthCode;
    }

    /**
     * Returns null for a null context. The alritra_appId resource "9999" selects the default
     * account DB file; any other value gets a file keyed by that id.
     */
    public String getDBFolderPath(Context context) {
        if (null == context) {
            return null;
        }
        String appId = ResourceUtil.getString(context, "alritra_appId");
        return "9999".equals(appId) ? SDKBufDir.GetAccountDBFile(context) : SDKBufDir
                .GetAccountDBFile(context, appId);
    }

    public String getDBFilePathOld(Context context) {
        return SDKBufDir.GetOldAccountDBFile(context);
    }

    /**
     * The ConnectivityManager is looked up once and cached. The network counts as available only
     * when an active network exists and reports itself connected.
     */
    public boolean isNetAvailable() {
        if (null == manager) {
            manager = (ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }


    public void setTopAct(String action, Bundle data) {
        this.topAct = action;
        this.topData = data;
    }

    public String getTopAct() {
        return topAct;
    }

    public Bundle getTopData() {
        return topData;
    }


    public void setLoginConfig(LoginConfig config) {
        this.loginConfig = config;
    }

    public LoginConfig getLoginConfig() {
        // When nothing has been set, the config loaded from LoginManager's local copy is cached
        // here on first access.
        if (loginConfig == null) loginConfig = LoginManager.getInstance().getLocalConfig();
        return this.loginConfig;
    }

    /**
     * The listed transport and URL exceptions count as network errors. The check is instanceof, so
     * subclasses such as SocketTimeoutException, a kind of InterruptedIOException, also match.
     */
    public boolean isNetWorkError(Throwable e) {
        return e instanceof InterruptedIOException ||
                e instanceof SocketException ||
                e instanceof URISyntaxException ||
                e instanceof MalformedURLException ||
                e instanceof UnknownHostException;
    }

    public boolean handledNetworkError(Throwable e) {

        if (isNetWorkError(e)) {
            // Network errors pick the message by connectivity: when a network is available the
            // fault is blamed on the service, otherwise the user is asked to check the network.
            // The method returns true once the error has been toasted, so callers can skip their
            // own handling.
            String msg = isNetAvailable() ? ERROR_MSG_NO_SERVICE : ERROR_MSG_NO_NETWORK;
            SDKLog.e(msg);
            SDKToast.Toast(msg);
            return true;
        } else {
            SDKLog.i("not network error"+e.getClass().getSimpleName() + "\t" + e.toString());
            return false;
        }

    }

    public void setLightMode(boolean lightMode) {
        this.mLightMode = lightMode;
    }


    public boolean isLightMode() {
        return mLightMode;
    }

    /**
     * Applied only by getRetrofit calls made afterwards, and only when timeout is non-zero and
     * unit is non-null.
     */
    public void setTimeout(long timeout, TimeUnit unit) {
        this.clientTimeout = timeout;
        this.clientUnit = unit;
    }


}
