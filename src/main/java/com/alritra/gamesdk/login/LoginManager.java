/*
 * Drives user login, logout, account switching and phone binding for the SDK. It picks a login way
 * from a server config, or from local string data as a fallback. It then either publishes an
 * EventBus topic that a third-party SDK handles, or runs token, guest or SNS login through
 * LoginNetMsgCenter observables. Parsed server responses go into the shared loginResult field, are
 * saved through SDKWrapper and LocalDataManager, and end in loginSuccess or the loginFailed
 * family, which builds the callback message and sends tracking events. The last login way is kept
 * under "login_type" in the package-named SharedPreferences and steers auto-login and switching.
 * init must run before login, because configLoginWay uses netMsgCenter, which init sets.
 */
package com.alritra.gamesdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.network.QuerySMSSend;
import com.alritra.gamesdk.login.v3.LoginManagerV3;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSSender;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Describe:
 * 登录管理
 */

public class LoginManager {

    /**
     * Holds the single shared instance; getInstance creates it lazily on the first call and
     * returns the same object after that.
     */
    private static LoginManager loginManager;
    /**
     * Separator used in getLocalConfig: an SDK entry such as "abc_1" keeps only the text before
     * the first underscore, giving the name "abc".
     */
    private static final String LOGIN_TYPE_SPLIT = "_";
    /**
     * Stays null until init runs; configLoginWay calls it directly, so calling login before init
     * fails on this field.
     */
    private LoginNetMsgCenter netMsgCenter = null;

    /**
     * The most recently parsed server login response, stored even when its code is non-zero.
     * logout sets it back to null. logout and switchAlritra read it to decide whether a user is
     * logged in, and loginSuccessV3 reports whatever it holds.
     */
    private LoginResult loginResult = null;

    /**
     * May return null before any login response has been parsed, or after logout.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * Lazy creation: the first caller builds the manager and later callers get the same object.
     */
    public static LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    /**
     * Local storage is set up before the network center, so login data can be read as soon as any
     * network-driven flow starts.
     */
    public void init() {
        LocalDataManager.getIns().init();
        netMsgCenter = LoginNetMsgCenter.getInstance();
        netMsgCenter.init();
    }

    /**
     * Same as the two-argument login with singleEnable set to false.
     */
    public void login(final Context context) {
        login(context, false);
    }

    /**
     * Asks the server which login ways to use and converts the reply to a LoginConfig. On every
     * path the config is stored in SDKWrapper with single set to singleEnable before configLogin
     * picks the actual login way.
     */
    public void login(final Context context, final boolean singleEnable) {
        configLoginWay(context)
                .map(new Func1<LoginConfigResult, LoginConfig>() {
                    @Override
                    public LoginConfig call(LoginConfigResult result) {
                        // Only a non-null result with code 0 counts as a server config; any other
                        // reply maps to null, and onNext replaces that null with the locally built
                        // config.
                        if (result != null && result.getCode() == 0) {
                            return result.loginConfig;
                        }
                        return null;
                    }
                })
                .subscribe(new Subscriber<LoginConfig>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed config request still stores the local config, so later calls
                        // such as switchAccount can read it. Only when the error is a network
                        // error that SDKWrapper handled does login stop, with code 6. Any other
                        // error continues with the local config.
                        SDKLog.e(e.toString(), e);
                        LoginConfig config = getLocalConfig();
                        config.single = singleEnable;
                        SDKWrapper.getInstance().setLoginConfig(config);
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            configLogin(context, config);
                        }

                    }

                    @Override
                    public void onNext(LoginConfig config) {
                        // A null here comes from the map step above, meaning the server reply was
                        // missing or had a non-zero code.
                        if (config == null) {
                            config = getLocalConfig();
                        }
                        // Overwrites whatever single value the server or local config carried with
                        // the caller's flag.
                        config.single = singleEnable;
                        SDKWrapper.getInstance().setLoginConfig(config);
                        configLogin(context, config);
                    }
                });
    }

    /**
     * Registers every SDK label from the config with ThirdSDKManager before any login starts, so
     * labels are in place for the login screens. It then chooses between a forced SDK and the last
     * saved login way.
     */
    private void configLogin(Context context, LoginConfig config) {
        if (config.sdks != null && config.sdks.size() > 0) {
            for (int i = 0, size = config.sdks.size(); i < size; i++) {
                LoginConfig.SdkInfo info = config.sdks.get(i);
                ThirdSDKManager.getIns().putLoginLabel(info.name, info.label);
            }
        }
        // A non-empty forceLogin always wins over the saved login type, and that SDK is used even
        // when the user last chose something else.
        if (!TextUtils.isEmpty(config.forceLogin)) {
            thirdLogin(context, config.forceLogin);
        } else {
            // The saved type is null when nothing was ever stored; only a type that
            // validateLoginType accepts goes on to a login attempt.
            String type = getLastLoginType();
            if (ThirdSDKManager.getIns().validateLoginType(type)) {
                // These five names are compared ignoring case, so a stored "TYGUEST" also routes
                // to tyAutoLogin. Any other valid name goes to the matching third-party SDK.
                if (type.equalsIgnoreCase("tyAccount") ||
                        type.equalsIgnoreCase("tyGuest") ||
                        type.equalsIgnoreCase("tyOneKey") ||
                        type.equalsIgnoreCase("tyId") ||
                        type.equalsIgnoreCase("tyOld")) {
                    tyAutoLogin();
                } else {
                    thirdLogin(context, type);
                }
            } else {
                // An invalid saved type ends the attempt through loginFailed(String), which
                // reports code -1 with the type in the message.
                loginFailed("本地记录中上次使用的登录方式（" + type + "）无效");
            }
        }
    }

    /**
     * Builds a LoginConfig only from string data bundled with the SDK plus the forced-SDK name. It
     * is the fallback whenever the server config is missing, non-zero or failed.
     */
    public LoginConfig getLocalConfig() {
        LoginConfig config = new LoginConfig();
        String sdks = SDKWrapper.getInstance().getStringData("alritra_login_sdk");
        String hideLocalAccount = SDKWrapper.getInstance().getStringData("hideLocalAccount");
        String forceLoginSdk = SDKWrapper.getInstance().getForceLoginSDKName();
        String tips = SDKWrapper.getInstance().getStringData("alritra_login_tips");
        String passwdLogin = SDKWrapper.getInstance().getStringData("alritra_passwd_login");
        String isLotteriesStatus = SDKWrapper.getInstance().getStringData("alritra_login_lotteries");
        //账号登录 开关
        if (passwdLogin != null && passwdLogin.equals("true")) {
            config.account = true;
        } else if (passwdLogin != null && passwdLogin.equals("false")) {
            config.account = false;
        } else {
            if (SDKWrapper.getInstance().isForCP()) {
                config.account = false;
            } else {
                config.account = true;
            }
        }
        //抽奖开关
        if (TextUtils.isEmpty(isLotteriesStatus)) {
            config.lotteries = true;
        } else {
            config.lotteries = Boolean.parseBoolean(isLotteriesStatus);
        }

        //游客登录按钮 开关
        if ("true".equals(hideLocalAccount)) {
            config.local = false;
        } else {
            config.local = true;
        }

        //强制登录SDK
        if (!TextUtils.isEmpty(forceLoginSdk)) {
            config.forceLogin = forceLoginSdk;
        }

        //提示信息
        if (!TextUtils.isEmpty(tips)) {
            config.tips = tips;
        }
        // Splits the comma list without trimming, so "abc_1,def" gives the names "abc" and "def",
        // while " def" would keep its leading space. Each name must have a label registered in
        // ThirdSDKManager. An empty label throws NullPointerException and aborts building the
        // config. Every entry is marked as not forced.
        if (!TextUtils.isEmpty(sdks)) {
            String[] arr = sdks.split(",");
            config.sdks = new ArrayList<>();
            for (String sdk : arr) {
                LoginConfig.SdkInfo info = new LoginConfig.SdkInfo();
                if (sdk.contains(LOGIN_TYPE_SPLIT)) {
                    info.name = sdk.split(LOGIN_TYPE_SPLIT)[0];
                } else {
                    info.name = sdk;
                }
                info.label = ThirdSDKManager.getIns().getSDKLabel(info.name);
                if (TextUtils.isEmpty(info.label)) {
                    throw new NullPointerException("sdk:" + info.name + ".label == null");
                }
                info.force = false;
                config.sdks.add(info);
            }
            return config;
        }
        return config;
    }

    /**
     * Joins the registered SDK names into one comma list, so ["a","b"] becomes "a,b". A null or
     * empty list sends an empty string. The server reply is parsed into a LoginConfigResult.
     */
    public Observable<LoginConfigResult> configLoginWay(Context context) {
        StringBuilder builder = new StringBuilder("");
        List<String> nameList = ThirdSDKManager.getIns().getSdkNames();
        if (nameList != null && nameList.size() > 0) {
            for (String name : nameList) {
                builder.append(name);
                builder.append(",");
            }
            // Removes the trailing comma left by the loop; this runs only when the list had at
            // least one name.
            builder.deleteCharAt(builder.lastIndexOf(","));
        }

        return netMsgCenter.configLoginWay(context, builder.toString())
                .map(new Func1<JSONObject, LoginConfigResult>() {
                    @Override
                    public LoginConfigResult call(JSONObject jsonObject) {
                        return new LoginConfigResult().parse(jsonObject);
                    }
                });
    }

    /**
     * 途游账号自动登录
     */
    private void tyAutoLogin() {
        // Checks on an IO thread whether any LocalLoginData rows exist in the default Realm, then
        // decides on the main thread. With stored rows it runs alritraLogin. Without rows it fails
        // for CP builds and hands off to LoginManagerV3.tyAccount for all other builds. A read
        // error also hands off to tyAccount.
        Observable.create(new Observable.OnSubscribe<ArrayList<LocalLoginData>>() {
            @Override
            public void call(Subscriber<? super ArrayList<LocalLoginData>> subscriber) {
                // The Realm instance is opened and closed inside the same call because the work
                // runs on the IO scheduler thread. The subscriber only looks at the list size.
                Realm realm = Realm.getDefaultInstance();
                RealmResults<LocalLoginData> dataList = realm.allObjects(LocalLoginData.class);
                dataList.load();
                // An empty table is signalled as null instead of an empty list; onNext treats both
                // as no local data.
                if (dataList.size() > 0) {
                    subscriber.onNext(new ArrayList<LocalLoginData>(dataList));
                } else {
                    subscriber.onNext(null);
                }
                realm.close();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<LocalLoginData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed local read is logged and handled like a non-CP build with no
                        // local data.
                        SDKLog.e(e.getLocalizedMessage(), e);
                        LoginManagerV3.getInstance().tyAccount();
                    }

                    @Override
                    public void onNext(ArrayList<LocalLoginData> dataList) {
                        // Uses SDKWrapper's context, because this callback has no caller context
                        // of its own.
                        if (dataList != null && dataList.size() > 0) {//有本地游客或账号存储
                            alritraLogin(SDKWrapper.getInstance().getContext());
                        } else {
                            // CP builds stop with code -1 here instead of opening another login
                            // flow.
                            if (SDKWrapper.getInstance().isForCP()) {//针对运营专属包
                                loginFailed("无本地数据，自动登录失败");
                            } else {
                                //版本3 直接调用登录封装类的天游账号登录接口
                                LoginManagerV3.getInstance().tyAccount();
                            }
                        }
                    }
                });
    }

    /**
     * 第三方登录接口
     */
    public boolean thirdLogin(Context context, String type) {
        // Clears the SNS callback hook first, so a later loginFailed reports through the normal
        // login callback instead of the SNS-list path. It then saves the type and passes an empty
        // extras map.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        return thirdLogin(context, type, true, new HashMap<String, String>());
    }

    /**
     * 第三方登录接口
     *
     * @param extras    额外参数
     */
    public boolean thirdLogin(Context context, String type, boolean saveType,
                              HashMap<String, String> extras) {
        // Returns whether the type is known to ThirdSDKManager. Only a known type is saved (when
        // saveType is set) and published as THIRD_LOGIN, together with the current login listener,
        // context and extras. An unknown type is only logged, and no callback fires.
        boolean validate = ThirdSDKManager.getIns().validateLoginType(type);
        if (validate) {
            if (saveType) {
                saveLoginType(type);
            }
            LoginEventData.Login login = new LoginEventData.Login();
            login.login = SDKCallBacks.getIns().getLoginListener();
            login.sdkName = type;
            login.context = context;
            login.extras = extras;
            EventBus.publish("THIRD_LOGIN", login);
            SDKLog.i("third SDK Login:[" + type + "]");
        } else {
            SDKLog.e("本包不存在SDK:" + type);
        }
        return validate;
    }

    /**
     * Opens the bind-mobile screen in register mode with no user id.
     */
    public void showBindActivity() {
        showBindActivity(true, null);
    }

    public void showBindActivity(boolean isRegister, String uid) {
        AlriTraBindMobAct.start(SDKWrapper.getInstance().getContext(), isRegister, uid);
    }

    /**
     * 退出
     *
     * @param forceLogout 是否清除保存的登录方式
     */
    public void logout(final boolean forceLogout) {
        // Refuses to log out unless a successful login is held: a null result, missing loginInfo
        // or non-zero code shows a toast and reports code 7 through loginFailed.
        if (loginResult == null || loginResult.loginInfo == null || loginResult.getCode() != 0) {
            SDKToast.Toast("账号未登录!");
            loginFailed(7, "账号未登录!");
            return;
        }
        // Cleared before the asynchronous local logout starts, so a second logout call made
        // meanwhile is rejected by the check above.
        loginResult = null;
        LocalDataManager.getIns().logout(new SDKCallBack.Base() {
            @Override
            public void callback(int eventID) {
                // The previous login type and uid are read before clearLoginInfo and before the
                // optional reset of the saved type. The tracking event and THIRD_LOGOUT below
                // therefore still name the way the user logged in with.
                String lastLoginType = getLastLoginType();
                String onLoginUid = SDKWrapper.getInstance().getUid();
                // 清除登录信息
                SDKWrapper.getInstance().clearLoginInfo();
                if (forceLogout) {
                    // A forced logout saves an empty type, which makes the next getLastLoginType
                    // return "" instead of the last way used; saveLoginType skips the log report
                    // for an empty value.
                    saveLoginType("");
                }
                // Code 4 is sent to the login listener with no payload before the login screen is
                // shown.
                SDKCallBacks.getIns().getLoginListener().callback(4,
                        null);


                // Light mode stays headless; other modes return the user to the login-way picker.
                if (!SDKWrapper.getInstance().isLightMode()) {
                    LoginManager.getInstance().showLoginWays();
                }
                //退出账号， 埋点

                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", lastLoginType)
                                .append("sdk_event_tips", ""));

                // Third-party logout runs last and inside its own try, so an exception there is
                // only logged after the listener has been told about the logout.
                try {
                    if (ThirdSDKManager.getIns().validateLoginType(lastLoginType)) {
                        EventBus.publish("THIRD_LOGOUT", lastLoginType);
                        SDKLog.i("third SDK Logout:[" + lastLoginType + "]");
                    } else {
                        SDKLog.e("本包不存在此退出方式:" + lastLoginType);
                    }
                } catch (Exception e) {
                    SDKLog.e("渠道退出登录 error = " + e.getMessage());
                }

            }
        });
    }

    /**
     * Chooses which SDK handles an account switch. It tries the config's forceLogin, then the
     * saved login type, and falls back to the SDK's own switch screens when neither is a valid
     * SDK.
     */
    public void switchAccount() {
        SDKLog.i("switchAccount()");

        LoginConfig config = SDKWrapper.getInstance().getLoginConfig();

        if (config != null) {
            // forceLogin may be null or empty; validateLoginType decides, and an invalid value is
            // replaced by the saved type before the second check.
            String forceLoginSdk = config.forceLogin;
            if(!ThirdSDKManager.getIns().validateLoginType(forceLoginSdk)) {
                forceLoginSdk = getLastLoginType();
            }
            if (!ThirdSDKManager.getIns().validateLoginType(forceLoginSdk)) {//当前不存在sdk 兼容游客登录切换登录，
                switchAlritra();//游客切换,切换登录到第三方，手动输入手机号或者说本地保留的手机账号，没有就新开页面输入手机号
            } else {
                switchAccount(forceLoginSdk, new LoginEventData.Login());
            }

        } else if (SDKWrapper.getInstance().isLightMode()) {
            String type = getLastLoginType();
            if (ThirdSDKManager.getIns().validateLoginType(type)) {
                switchAccount(type, new LoginEventData.Login());
            } else {
                loginFailed("登录方式错误:[" + type + "]");
            }
        } else {
            loginFailed("登录配置异常");
        }

    }

    /**
     * Publishes THIRD_SWITCH_ACCOUNT with a fresh Login whose only filled field is the SDK name,
     * so the listener, context and extras reach the handler as their defaults.
     */
    private void switchAccount(String sdkName, final LoginEventData.Login login) {
        SDKLog.i("switchAccount(" + sdkName + ")");
        login.sdkName = sdkName;
        EventBus.publish("THIRD_SWITCH_ACCOUNT", login);
        SDKLog.i("switchAccount end:[" + sdkName + "]");
    }

    /**
     * When no login result is held it opens the account-switch screen at once. Otherwise it needs
     * local accounts: none fails with code -1. Exactly one account opens the bind screen if the
     * current user has no mobile, or the logout screen for that account if they have one. Two or
     * more open the switch screen.
     */
    public void switchAlritra() {
        SDKLog.i("switchAlritra");

        if (loginResult == null || loginResult.loginInfo == null) {
            AlriTraSwitchAccount.start(SDKWrapper.getInstance().getContext());
            return;
        }

        if (LocalDataManager.getIns().getLocalList() == null || LocalDataManager.getIns().getLocalList().size() <= 0) {
            loginFailed("无本地数据，切换途游账号失败");
            return;
        }
        if (LocalDataManager.getIns().getLocalList().size() == 1) {
            LocalLoginDataWrapper dataWrapper = LocalDataManager.getIns().getLocalList().get(0);
            // The mobile check uses the logged-in user from loginResult, while the logout screen
            // receives the single stored local account.
            if (TextUtils.isEmpty(loginResult.loginInfo.mobile)) {
                showBindActivity(true, loginResult.loginInfo.userId);
            } else {
                AlriTraLogoutAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
            }
        } else {
            AlriTraSwitchAccount.start(SDKWrapper.getInstance().getContext());
        }
    }

    /**
     * After the toast, limitWrap chooses the path: true opens the bind screen in non-register mode
     * for this user; false publishes NET_ONEKEY_BIND_FAILED with the user id for a subscriber to
     * handle.
     */
    public void onekeyBindFailed(String userId, boolean limitWrap) {
        SDKToast.Toast("一键绑定失败!");
        if (limitWrap) {
            showBindActivity(false, userId);
        } else {
            EventBus.publish("NET_ONEKEY_BIND_FAILED", userId);
        }

    }

    /**
     * In light mode it first tries a silent token login with the last stored account and opens the
     * login screen only when that is not possible. Outside light mode it always opens the login
     * screen with the given account, which may be null.
     */
    public void showMobileLogin(final LocalLoginDataWrapper dataWrapper) {
        //游戏大厅版本，一键登录提前登录，成功后自动登录（不展示界面）
        //游戏大厅版本，单款游戏 (不展示界面） 版本3 sdkserver这里重构成了都是游戏大厅版本，只要可以登录，不管是定制版本，不管单款，总之只要可以手机一键登录，都进行登录验证
        if (SDKWrapper.getInstance().isLightMode()) {
            final LocalLoginDataWrapper lastLoginInfo = LocalDataManager.getIns().getLastLoginInfo();
            // A missing last account or an empty token goes straight to the login screen without a
            // network call.
            if (lastLoginInfo == null || TextUtils.isEmpty(lastLoginInfo.getToken())) {
                AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
            } else {
                LoginManager.getInstance().getTokenLoginObservable(SDKWrapper.getInstance().getContext(), lastLoginInfo.getToken())
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A handled network error ends the flow with code 6; any other
                                // error falls back to the manual login screen.
                                if (SDKWrapper.getInstance().handledNetworkError(e)) {
                                    loginFailed(6);
                                } else {
                                    AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
                                }
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                SDKLog.i("JSON", jsonObject.toString());
                                LoginResult result = new LoginResult().parse(jsonObject);
                                // Code 0 is parsed again by parseLoginResult with the stored
                                // token, which saves the login and reports success. A non-zero
                                // code shows the server message and opens the login screen.
                                if (result.getCode() == 0) {
                                    LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), jsonObject.toString(), lastLoginInfo.getToken());
                                } else {
                                    SDKToast.Toast(result.getInfo());
                                    AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
                                }
                            }


                        });
            }
        } else {
            AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
        }
    }

    /**
     * Opens the login screen using its boolean start variant; onSMSConfigBack uses it after a
     * one-key SMS send fails.
     */
    public void showMobileLoginWithOutPwd(Context context) {
        AlriTraLoginAct.start(context, true);
    }

    public void showPwdLogin(Context context, LocalLoginDataWrapper dataWrapper) {
        AlriTraPwdLoginAct.start(context, dataWrapper);
    }

    /**
     * Persists the type and reports it through LogManager under category "3" only when it is
     * non-empty, so clearing the type on logout sends no report.
     */
    public void saveLoginType(String loginType) {
        updateLoginType(loginType);

        if (!TextUtils.isEmpty(loginType)) {
            LogManager.getInstance().reportLog("3", loginType);
        }
    }

    /**
     * Writes to the SharedPreferences file named after the app package. apply writes to disk in
     * the background, but getLastLoginType sees the new value at once.
     */
    public void updateLoginType(String loginType) {
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("login_type", loginType);
        editor.apply();
    }

    /**
     * Returns null when no login type was ever saved, and "" after a forced logout.
     */
    public String getLastLoginType() {
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return preferences.getString("login_type", null);
    }

    /**
     * Marks the session as "tySingle", sends code 3 with an empty payload to the login listener
     * and closes every SDK activity.
     */
    public void singleLogin() {
        saveLoginType("tySingle");
        SDKCallBacks.getIns().getLoginListener().callback(3, "");
        ActivityStack.getInstance().finishAll();
    }

    /**
     * 途游账号登录
     *
     * @param context Context
     */
    public void alritraLogin(Context context) {
        // Decides how the SDK's own account logs in. Without "tyGuestPro" in the SDK list, a last
        // type of tyOneKey, tyAccount or tyOld (any case) is kept, anything else is saved as
        // "tyId", and the stored account logs in. A null SDK list fails with code -1.
        List<String> list = ThirdSDKManager.getIns().getSdkNames();
        if (list == null) {
            loginFailed("三方SDK配置错误");
            return;
        }
        if (!list.contains("tyGuestPro")) {
            String lastLoginType = getLastLoginType();
            boolean tyLogin = !TextUtils.isEmpty(lastLoginType) && ("tyOneKey".equalsIgnoreCase(
                    lastLoginType) ||
                    "tyAccount".equalsIgnoreCase(lastLoginType)
                    || "tyOld".equalsIgnoreCase(lastLoginType));
            saveLoginType(tyLogin ? lastLoginType : "tyId");

            loginByLocalData(context);

        } else {
            //v3 保证登录方式统一
            String lastLoginType = getLastLoginType();
            // With "tyGuestPro" present, an empty last type, "tyGuestPro" itself (case-sensitive
            // here) or a type missing from the list saves "tyGuestPro" and logs in from local
            // data. Example: with list [tyGuestPro, abc] and last type "abc", the call goes to
            // SDKAPI.thirdLogin with "abc".
            if (TextUtils.isEmpty(lastLoginType) || lastLoginType.equals("tyGuestPro") || !list.contains(lastLoginType)) {
                saveLoginType("tyGuestPro");
                loginByLocalData(context);
                return;
            }
            SDKAPI.getIns().thirdLogin(context, lastLoginType);
        }

    }

    /**
     * Logs in with the most recently stored local account's token. A stored account with an empty
     * token fails with code -1. No stored account at all starts a "tyGuest" login through SDKAPI.
     */
    public void loginByLocalData(Context context) {
        LocalLoginDataWrapper dataWrapper = LocalDataManager.getIns().getLastLoginInfo();
        if (dataWrapper != null) {
            // TY id 自动登录
            if (!TextUtils.isEmpty(dataWrapper.getToken())) {
                loginByToken(context, dataWrapper.getToken());
            } else {
                //本地数据的token为空
                loginFailed("本地用户数据的Token为空");
            }
        } else {
            //v3都统一先调用thirdLogin
            SDKAPI.getIns().thirdLogin(context, "tyGuest");
        }
    }

    /**
     * Guest login without tracking context. needCreateUser is "1" only when the create_user string
     * is exactly "false", and "" otherwise. A successful token reply publishes
     * REGISTER_SUCCESS_DATA before the token login starts.
     */
    public void guestLogin(final Context context) {
        SDKLog.i("=====create_user=====" + ThirdSDKManager.getString("create_user"));
        String guestInfo = LocalDataManager.getIns().getLocalGuest();
        String needCreateUser = "false".equals(ThirdSDKManager.getString("create_user")) ? "1" : "";
        SDKLog.i("SDK=====>guest info" + guestInfo);

        LoginNetMsgCenter.getInstance().loginGuest(context, guestInfo, needCreateUser)
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            loginFailed("游客登录失败");
                        }
                    }

                    @Override
                    public void onNext(JSONObject object) {
                        TokenResult tokenResult = new TokenResult().parse(object);
                        SDKLog.i("=====onNext====" + object.toString());
                        SDKLog.i("=====tokenResult====" + tokenResult.getCode());
                        // Server code 2 is reported as 10002 without a toast. Other non-zero codes
                        // show the message and fail with -1.
                        if (tokenResult.getCode() == 2) {
                            loginFailed(10002, tokenResult.getInfo());
                            return;
                        }

                        if (tokenResult.getCode() != 0) {
                            SDKToast.Toast(tokenResult.getInfo());
                            loginFailed(tokenResult.getInfo());
                        } else {
                            EventBus.publish("REGISTER_SUCCESS_DATA", object);
                            loginByToken(context, tokenResult.token);
                        }
                    }
                });
    }

    /**
     * Same guest login as above, but it carries a track id and channel type in the extras and
     * sends start, fail and success tracking events. Failures pass data through, so loginFailed
     * can tag the channel and track id.
     */
    public void guestLogin(final Context context, LoginEventData.Login data) {
        // The track id is used only when data, its extras and a non-empty id all exist; otherwise
        // it is "".
        String trackId = data != null && data.extras != null && !TextUtils.isEmpty
                (data.extras.get("sdk_login_track_id")) ?
                data.extras.get("sdk_login_track_id") : "";

        SDKLog.i("=====create_user=====" + ThirdSDKManager.getString("create_user"));
        String guestInfo = LocalDataManager.getIns().getLocalGuest();
        String needCreateUser = "false".equals(ThirdSDKManager.getString("create_user")) ? "1" : "";
        SDKLog.i("SDK=====>guest info" + guestInfo);

        // When data already has extras, that same map receives the two keys below, so the caller's
        // extras are changed as well.
        HashMap<String, String> extras = data != null && data.extras != null ? data.extras : new HashMap<String, String>();
        extras.put("sdk_login_track_id", trackId);
        extras.put("sdk_c_login_channel_type", "tyGuest");

        //埋点
        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", "tyGuest")
                        .append("sdk_login_type",
                                ThirdSDKManager.getIns().getSdkLoginType("tyGuest"))
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        LoginNetMsgCenter.getInstance().loginGuest(context, guestInfo, needCreateUser, extras)
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //埋点

                        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_channel_type", "tyGuest")
                                        .append("sdk_login_type",
                                                ThirdSDKManager.getIns().getSdkLoginType("tyGuest"))
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage()));


                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            // A handled network error reports code 6 and lets loginFailed build
                            // the message from the code alone.
                            loginFailed(6, null, data);
                        } else {
                            loginFailed(-1, "游客登录失败", data);
                        }
                    }

                    @Override
                    public void onNext(JSONObject object) {
                        TokenResult tokenResult = new TokenResult().parse(object);
                        SDKLog.i("=====onNext====" + object.toString());
                        SDKLog.i("=====tokenResult====" + tokenResult.getCode());

                        // Every non-zero reply is tracked before it is sorted. Code 2 then maps to
                        // 10002 without a toast, and the rest toast and fail with -1.
                        if (tokenResult.getCode() != 0) {
                            //埋点
                            GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", "tyGuest")
                                            .append("sdk_login_type",
                                                    ThirdSDKManager.getIns().getSdkLoginType("tyGuest"))
                                            .append("sdk_login_track_id", trackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", tokenResult.getInfo())
                                            .append("sdk_error_code", String.valueOf(tokenResult
                                                    .getCode())));
                            if (tokenResult.getCode() == 2) {
                                loginFailed(10002, tokenResult.getInfo(), data);
                                return;
                            }
                            SDKToast.Toast(tokenResult.getInfo());
                            loginFailed(-1, tokenResult.getInfo(), data);
                        } else {
                            //埋点
                            GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", "tyGuest")
                                            .append("sdk_login_type",
                                                    ThirdSDKManager.getIns()
                                                            .getSdkLoginType("tyGuest"))
                                            .append("sdk_login_track_id", trackId)
                                            .append("sdk_event_type", "normal"));

                            EventBus.publish("REGISTER_SUCCESS_DATA", object);
                            // The token login keeps the same data object, so its tracking and any
                            // failure still carry this guest request's track id.
                            loginByToken(context, tokenResult.token, data);
                        }
                    }
                });
    }

    /**
     * Convenience form that sends an empty track id as the only extra.
     */
    public Observable<JSONObject> getTokenLoginObservable(Context context, String token) {
        //埋点
        HashMap<String, String> extra = new HashMap<>();
        extra.put("sdk_login_track_id", "");

        return getTokenLoginObservable(context, token, extra);
    }


    /**
     * The network call runs on the IO scheduler and every subscriber gets its result on the
     * Android main thread, so callbacks may update UI directly.
     */
    public Observable<JSONObject> getTokenLoginObservable(Context context, String token,
                                                          HashMap<String, String> extra) {
        return LoginNetMsgCenter.getInstance().loginByToken(context, token, extra)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Token login that reports to a caller callback instead of the global login listener. It
     * tracks start, server success or failure, and transport failure, and leaves the final outcome
     * to parseLoginResultBySnsInfo.
     */
    public void loginByToken(String memToken,
                             SDKCallBack.Login callback,
                             HashMap<String, String> extra) {


        String trackId = extra != null && extra.containsKey("sdk_login_track_id") &&
                extra.get("sdk_login_track_id") != null ?
                extra.get("sdk_login_track_id") : "";


        // Records the name of the frame at index 2 of the current thread's stack trace as
        // sdk_interface_type for every event of this call.
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();


        //log
        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        getTokenLoginObservable(SDKWrapper.getInstance().getContext(), memToken, extra)
                .subscribe(new Subscriber<JSONObject>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String errMsg = "";

                        //log
                        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_error_code", "defualt_params")
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal"));

                        // The message depends only on whether SDKWrapper handled the error as a
                        // network error; the callback always gets code 1.
                        errMsg = SDKWrapper.getInstance().handledNetworkError(e) ? "网络异常，请稍后再试" : "登录失败，请稍后再试";

                        //log
                        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_error_msg", errMsg)
                                        .append("sdk_error_code", String.valueOf(1))
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal"));

                        callback.callback(1, errMsg);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.i("loginByToken success：" + this.toString());

                        // The code only chooses which server tracking event is sent.
                        // parseLoginResultBySnsInfo then sorts out success and failure, and it is
                        // called only when a callback exists.
                        if (jsonObject != null) {
                            LoginResult result = new LoginResult().parse(jsonObject);
                            int code = result.getCode();
                            if(code == 0){
                                //log
                                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_interface_type", methodName)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "normal"));
                            }else {
                                //log
                                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_error_msg", result.getInfo())
                                                .append("sdk_error_code", String.valueOf(code))
                                                .append("sdk_interface_type", methodName)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "abnormal"));

                            }


                            if (callback != null) {
                                LoginManager.this.parseLoginResultBySnsInfo(jsonObject.toString(), callback, extra);
                            }

                        } else {
                            //log
                            GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_error_code", "defualt_params")
                                            .append("sdk_error_msg", "result json is null!")
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", trackId)
                                            .append("sdk_event_type", "abnormal"));

                            // A null reply is tracked even without a callback, but only a non-null
                            // callback is told, with code 1.
                            if (callback != null) {
                                //log
                                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_error_msg", "result json is null!")
                                                .append("sdk_error_code", String.valueOf(1))
                                                .append("sdk_interface_type", methodName)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "abnormal"));

                                callback.callback(1, "result json is null!");
                            }
                        }
                    }


                });
    }


    /**
     * Token login reported through the global listener. A handled network error gives code 6 and
     * any other error gives -1 with a fixed message. A null reply produces no callback at all.
     */
    public void loginByToken(final Context context, final String token) {
        getTokenLoginObservable(context, token)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            loginFailed("用户Token鉴定失败");
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            SDKLog.i("JSON", jsonObject.toString());
                            LoginManager.getInstance().parseLoginResult(context, jsonObject.toString(), token);
                        }
                    }
                });
    }

    /**
     * Token login that keeps the caller's Login data for tracking and failure reports. It tracks
     * server start, success or failure, then hands off to the four-argument parseLoginResult with
     * the same data.
     */
    public void loginByToken(final Context context, final String token, LoginEventData.Login data) {

        String trackId = data != null && data.extras != null && !TextUtils.isEmpty
                (data.extras.get("sdk_login_track_id")) ?
                data.extras.get("sdk_login_track_id") : "";

        // The channel type is the Login's SDK name, or "" without data; it goes into tracking and
        // into the request extras.
        String loginChannelType = data != null ? data.sdkName : "";

        //埋点
        GASDKManager.getGASDK().track(EventType.LOGIN,
                "sdk_c_login_by_token_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", loginChannelType)
                        .append("sdk_login_type",
                                ThirdSDKManager.getIns().getSdkLoginType(loginChannelType))
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        // As in guestLogin, an existing data.extras map is reused and gets the channel type and
        // track id written into it.
        HashMap<String, String> extras = data == null || data.extras == null ? new HashMap<String, String>() : data.extras;
        extras.put("sdk_c_login_channel_type", loginChannelType);
        extras.put("sdk_login_track_id", trackId);

        getTokenLoginObservable(context, token, extras)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        //埋点
                        GASDKManager.getGASDK().track(EventType.LOGIN,
                                "sdk_c_login_by_token_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_channel_type", loginChannelType)
                                        .append("sdk_login_type",
                                                ThirdSDKManager.getIns().getSdkLoginType
                                                        (loginChannelType))
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage()));
                        // The network-error branch calls loginFailed(6) without data, while the
                        // other branch passes data so its failure tracking carries the channel and
                        // track id.
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            loginFailed(-1, "用户Token鉴定失败", data);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            // loginResult is set here only to read the code for tracking;
                            // parseLoginResult parses the same JSON again and replaces it.
                            loginResult = new LoginResult().parse(jsonObject);
                            int code = loginResult.getCode();
                            if(code == 0){
                                //埋点
                                GASDKManager.getGASDK().track(EventType.LOGIN,
                                        "sdk_c_login_by_token_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_login_channel_type", loginChannelType)
                                                .append("sdk_login_type",
                                                        ThirdSDKManager.getIns().getSdkLoginType
                                                                (loginChannelType))
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "normal"));
                            }else{
                                //埋点
                                GASDKManager.getGASDK().track(EventType.LOGIN,
                                        "sdk_c_login_by_token_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_login_channel_type", loginChannelType)
                                                .append("sdk_login_type",
                                                        ThirdSDKManager.getIns().getSdkLoginType
                                                                (loginChannelType))
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", loginResult.getInfo())
                                                .append("sdk_error_code", String.valueOf(code)));
                            }
                            SDKLog.i("JSON", jsonObject.toString());
                            LoginManager.getInstance().parseLoginResult(context, jsonObject.toString(), token, data);
                        }
                    }
                });
    }


    /**
     * 老账号离线数据不正确，根据老账号ID和密码尝试登录一次
     */
    private void tokenInvalidate(Context context, String token) {
        // Runs after a code-17 reply. An empty token returns silently. Otherwise it finds the
        // local account that holds this token and retries only if that account is old data with
        // both an id and a password. Every other case fails with code -1 and its own message.
        if (TextUtils.isEmpty(token)) return;
        LocalLoginDataWrapper data = LocalDataManager.getIns().getUserInfoWrapperByToken(token);
        if (data != null) {
            if (data.isOldData()) {
                if (!TextUtils.isEmpty(data.getId()) && !TextUtils.isEmpty(data.getPwd())) {
                    tryLoginAgainWithOldData(context, data);
                } else {
                    loginFailed("没有能够尝试登录的老账号数据");
                }

            } else {
                loginFailed("不是老账号");
            }
        } else {
            loginFailed("本地数据没有找到与此token匹配的账号信息");
        }
    }

    /**
     * 老账号登录，使用老账号ID与密码
     */
    private void tryLoginAgainWithOldData(final Context context, LocalLoginDataWrapper data) {
        // Sends the old account's phone, id and password to the bind-code request, then hands the
        // reply to parseTokenResult, which starts a token login on success.
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(context, data.getPhone(), data.getId(), data.getPwd())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            loginFailed("使用老账号ID和密码登录失败");
                        }
                    }

                    @Override
                    public void onNext(JSONObject object) {
                        parseTokenResult(object, context);
                    }
                });
    }

    /**
     * A non-zero code only shows the server message, without any loginFailed call, so no failure
     * callback fires on this path. Code 0 starts a two-argument token login with the new token.
     */
    public void parseTokenResult(JSONObject object, Context context) {
        TokenResult tokenResult = new TokenResult().parse(object);
        if (tokenResult.getCode() != 0) {
            SDKToast.Toast(tokenResult.getInfo());
        } else {
            LoginManager.this.loginByToken(context, tokenResult.token);
        }
    }

    /**
     * Final step of callback-based logins: parses the JSON into loginResult, and on code 0 saves
     * it, tracks success, sets the global login track id, reports success and closes SDK
     * activities. On failure the given callback gets code 1, except for codes 30003 to 30013,
     * which go to loginFailed instead.
     */
    public void parseLoginResultBySnsInfo(String json, SDKCallBack.Login callback, HashMap map) {

        loginResult = new LoginResult().parse(json);

        String trackId = map != null && map.containsKey("sdk_login_track_id") &&
                map.get("sdk_login_track_id") != null ?
                (String) map.get("sdk_login_track_id") : "";

        int code = loginResult.getCode();
        // Records the name at stack frame index 2 for the tracking events below.
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        if (code == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);

            // 保存登录信息
            LocalDataManager.getIns().saveLoginInfo(loginResult);

            // The channel type is read only when the map has a channel-type key and a non-null
            // track-id entry. An empty result chooses the token-login success event over the
            // channel login success event.
            String loginChannelType = map != null && map.containsKey("sdk_login_channel_type")
                    && map.get("sdk_login_track_id") != null ?
                    (String) map.get("sdk_login_channel_type") : "";


            if (TextUtils.isEmpty(loginChannelType)) {
                //log

                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_succ",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_interface_type", methodName)
                                .append("sdk_login_track_id", trackId)
                                .append("sdk_event_type", "normal"));
            } else {
                //log
                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_succ",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_type",
                                        ThirdSDKManager.getIns().getSdkLoginType(loginChannelType))
                                .append("sdk_login_channel_type", loginChannelType)
                                .append("sdk_interface_type", methodName)
                                .append("sdk_login_track_id", trackId)
                                .append("sdk_event_type", "normal"));
            }

            // Only a non-empty id replaces the shared login track id, so an earlier id survives a
            // login without one.
            if (!TextUtils.isEmpty(trackId)) SDKParamsBuilder.setLoginTrackId(trackId);//log

            loginSuccess(loginResult);
            ActivityStack.getInstance().finishAll();
        } else {
            SDKToast.Toast(loginResult.getInfo());
            SDKLog.i("======" + code + loginResult.getInfo());
            // Codes 30003 to 30013 inclusive skip the caller's callback and go through loginFailed
            // with the server code, so these replies reach the global login listener and not the
            // callback.
            if (code >= 30003 && code <= 30013) {
                loginFailed(code, loginResult.getInfo());
                return;
            }
            // Every other failure reaches the callback as code 1. Codes 17 and 19 replace the
            // server text with a fixed message, and any other code passes the server text through.
            // The same code and message are then tracked.
            int codeFailed = 1;
            String errorMsg = loginResult.getInfo();
            switch (code) {
                case 17:
                    errorMsg = "token失效";
                    callback.callback(codeFailed, errorMsg);
                    break;
                case 19:
                    errorMsg = "请修改密码后再登录";
                    callback.callback(codeFailed, errorMsg);
                    break;
                default:
                    callback.callback(codeFailed, errorMsg);
                    break;
            }
            GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_error_msg", errorMsg)
                            .append("sdk_error_code", String.valueOf(codeFailed))
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "abnormal"));
        }
    }

    /**
     * Handles a token login reply for flows that report through the global listener. It sends a
     * verification tracking event naming the calling frame and its source line. Code 0 saves the
     * login and reports success, and failures are sorted by code.
     */
    public void parseLoginResult(Context context, String json, String token) {

        //埋点
        GASDKManager.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line",
                                String.valueOf(Thread.currentThread().getStackTrace()[2]
                                        .getLineNumber())));

        // Replaces the shared result before the code is checked, so even a failed reply becomes
        // the stored loginResult.
        loginResult = new LoginResult().parse(json);
        int code = loginResult.getCode();

        if (code == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            // 保存登录信息
            LocalDataManager.getIns().saveLoginInfo(loginResult);
            loginSuccess(loginResult);
            ActivityStack.getInstance().finishAll();
        } else {
            //参数校验失败 不弹Toast， 不然与设备绑定功能出现2次toast
            String needCheckDevice = ThirdSDKManager.getString("alritra_all_sdk");
            // The toast is skipped only when the bundled SDK list string contains "ysdk" and the
            // server info equals one fixed message; every other failure shows the server text.
            if (!(!TextUtils.isEmpty(needCheckDevice) && needCheckDevice.contains
                    ("ysdk") && "参数校验失败".equals(loginResult.getInfo()))) {
                SDKToast.Toast(loginResult.getInfo());
            }

            SDKLog.i("======" + code + loginResult.getInfo());
            // Codes 30003 to 30013 inclusive are passed to loginFailed unchanged. Code 17 tries
            // the old-account recovery, code 19 asks the user to change the password, and anything
            // else reports code 2.
            if (code >= 30003 && code <= 30013) {
                loginFailed(code, loginResult.getInfo());
                return;
            }
            switch (code) {
                case 17:
                    tokenInvalidate(context, token);
                    break;
                case 19:
                    recommendChangePassword(context, loginResult);
                    break;
                default:
                    loginFailed(2, loginResult.getInfo());
                    break;
            }
        }
    }

    //意外登录支持
    public void parseLoginResult(Context context, String json, String token,
                                 LoginEventData.Login data) {
        // Same handling as the three-argument parseLoginResult, but without the verification
        // event. Success sends a tracking event with the data's SDK name and track id, and
        // failures pass data into loginFailed. The toast here is never suppressed.
        loginResult = new LoginResult().parse(json);
        int code = loginResult.getCode();
        if (code == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            // 保存登录信息
            LocalDataManager.getIns().saveLoginInfo(loginResult);

            String sdkName = data != null ? data.sdkName : "";
            String trackId = data != null && data.extras != null && data.extras.containsKey
                    ("sdk_login_track_id") &&
                    !TextUtils.isEmpty(data.extras.get("sdk_login_track_id")) ? data.extras.get
                    ("sdk_login_track_id") :
                    "";

            // Records the name at stack frame index 2 for the success event.
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            //埋点
            GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_succ",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_type",
                                    ThirdSDKManager.getIns().getSdkLoginType(sdkName))
                            .append("sdk_login_channel_type", sdkName)
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "normal"));

            // An empty track id leaves the shared login track id unchanged.
            if (!TextUtils.isEmpty(trackId)) {
                SDKParamsBuilder.setLoginTrackId(trackId);
            }

            loginSuccess(loginResult);
            ActivityStack.getInstance().finishAll();
        } else {

            SDKToast.Toast(loginResult.getInfo());
            SDKLog.i("======" + code + loginResult.getInfo());
            if (code >= 30003 && code <= 30013) {
                loginFailed(code, loginResult.getInfo(), data);
                return;
            }
            switch (code) {
                case 17:
                    tokenInvalidate(context, token);
                    break;
                case 19:
                    recommendChangePassword(context, loginResult);
                    break;
                default:
                    loginFailed(2, loginResult.getInfo(), data);
                    break;
            }
        }
    }

    /**
     * Shows a two-button dialog with the server text. Button 0 opens the reset-password screen,
     * and button 1 or closing the dialog reports code 2. The dialog is dismissed after either
     * button, but not by this code on close.
     */
    private void recommendChangePassword(final Context context, final LoginResult loginResult) {

        DialogFactory.createTwoButtonsDialog(context, "提示", loginResult.getInfo(), "确定",
                "取消", new SDKDialog.Two() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                AlriTraResetPwdAct.start(context);
                                break;
                            case 1:
                                loginFailed(2);
                                break;
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onClose() {
                        loginFailed(2);
                    }
                });

    }

    /**
     * Parses and saves a successful login and returns its stored local record as a wrapper, or
     * null on a non-zero code. It does not report success; loginSuccessV3 must be called
     * afterwards and uses the loginResult set here.
     */
    public LocalLoginDataWrapper parseLoginResultForV3(String json) {
        LocalLoginDataWrapper wrapper = null;
        loginResult = new LoginResult().parse(json);
        if (loginResult != null && loginResult.getCode() == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            // 保存登录信息
            LocalLoginData data = LocalDataManager.getIns().saveLoginInfo(loginResult);
            wrapper = new LocalLoginDataWrapper();
            wrapper.read(data);

        }
        return wrapper;
    }

    /**
     * Reports whatever loginResult holds, so it must follow a successful parseLoginResultForV3;
     * loginSuccess reads loginInfo and would fail on a null or empty result.
     */
    public void loginSuccessV3() {
        loginSuccess(loginResult);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Each short form passes a fresh Login, so tracking gets a null channel and an empty track id.
     * The String form always uses code -1.
     */
    public void loginFailed(int code) {
        loginFailed(code, null, new LoginEventData.Login());
    }

    public void loginFailed(String errorMsg) {
        loginFailed(-1, errorMsg, new LoginEventData.Login());
    }

    public void loginFailed(int code, String errorMsg) {
        loginFailed(code, errorMsg, new LoginEventData.Login());
    }

    /**
     * Central failure path: closes SDK activities, builds a JSON callback message and tracks the
     * failure. An SNS callback hook, when set, takes the failure instead. Outside light mode only
     * code 4 reaches the login callback, and the login-way picker is shown again. In light mode
     * every code reaches the callback.
     */
    public void loginFailed(int code, String errorMsg, LoginEventData.Login data) {
        if (data == null) {
            data = new LoginEventData.Login();
        }

        ActivityStack.getInstance().finishAll();
        if (!TextUtils.isEmpty(errorMsg)) {
            SDKLog.e("login failed called: code=" + code + "\t" + "msg=" + errorMsg);
        }
        //正常情况下sdkServer上的msg都不能为空，这里防止服务器没有配置进行容错处理
        //当来自于普通登录的，就用普通message，如果是来自于snsList的就用snsList的message
        String callbackMessage = TextUtils.isEmpty(errorMsg) ? getLoginCallbackFailedMessage(code)
                : getLoginCallbackFailedMessage(code, errorMsg);

        String trackId = data.extras != null && !TextUtils.isEmpty
                (data.extras.get("sdk_login_track_id")) ? data.extras.get("sdk_login_track_id") : "";
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        // The SNS hook path returns early, so neither the login callback nor the login-way picker
        // runs while a hook is set; thirdLogin(Context, String) clears the hook.
        if (SDKCallBacks.getIns().getSnsCallbackHook() != null) {
            //埋点get channel info fail
            GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", data.sdkName)
                            .append("sdk_login_type",
                                    ThirdSDKManager.getIns().getSdkLoginType(data.sdkName))
                            .append("sdk_error_code", String.valueOf(code))
                            .append("sdk_error_msg", callbackMessage)
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "abnormal"));

            // 走SnsList流程
            SDKCallBacks.getIns().getSnsCallbackHook().getSnsInfoFailed(code, callbackMessage);
            return;
        }

        if (!SDKWrapper.getInstance().isLightMode()) {
            // Outside light mode, code 4 is tracked as a logout and forwarded, code 7 is only
            // tracked, and every other code is tracked as a failure without any callback. In all
            // three cases the user goes back to the picker.
            if (code == 4) {
                //埋点 logout
                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", data.sdkName));

                SDKCallBacks.getIns().loginCallback(4, callbackMessage);
            } else if (code == 7) {
                //埋点 logout
                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", data.sdkName));
            } else {
                //埋点 普通登录失败
                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", data.sdkName)
                                .append("sdk_login_type",
                                        ThirdSDKManager.getIns().getSdkLoginType(data.sdkName))
                                .append("sdk_error_code", String.valueOf(code))
                                .append("sdk_interface_type", methodName)
                                .append("sdk_login_track_id", trackId)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_event_tips", "lost_but_toast"));
            }

            showLoginWays();
        } else {
            // Light mode folds negative codes and 10002 into 2 before reporting, so a -1 failure
            // reaches the callback as 2. Codes 4 and 7 are tracked as logouts, and everything else
            // as a failed login.
            if (code < 0 || code == 10002) {
                code = 2;
            }
            if (code == 4 || code == 7) {
                //埋点
                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", data.sdkName)
                                .append("sdk_event_tips", callbackMessage));
            } else {
                //埋点
                GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", data.sdkName)
                                .append("sdk_login_type",
                                        ThirdSDKManager.getIns().getSdkLoginType(data.sdkName))
                                .append("sdk_error_code", String.valueOf(code))
                                .append("sdk_interface_type", methodName)
                                .append("sdk_login_track_id", trackId)
                                .append("sdk_event_type", "abnormal"));

            }

            SDKCallBacks.getIns().loginCallback(code, callbackMessage);
        }
    }

    /**
     * 失败回调，构造统一的Message字符串
     *
     * @param code 回调代码
     * @param info 服务器返回的Message字符串
     */
    private String getLoginCallbackFailedMessage(int code, String info) {
        // If info is already a JSON object with an "error" object holding both "code" and "info",
        // it is returned unchanged. Any other text is wrapped, so info "bad" with code 2 becomes
        // {"error":{"code":2,"info":"bad"}}. If wrapping throws, the code-only message is used.
        try {
            //尝试直接返回
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.optJSONObject("error") != null &&
                    jsonObject.optJSONObject("error").has("code") &&
                    jsonObject.optJSONObject("error").has("info")) {
                return info;
            }
            return getFormatLoginCallbackData(code, info).toString();
        } catch (JSONException e) {
            try {
                SDKLog.e("getLoginCallbackFailedMessage(" + code + ", " + info + ") failed, try wrap it");
                return getFormatLoginCallbackData(code, info).toString();
            } catch (JSONException e1) {
                SDKLog.e("getFormatLoginCallbackData(" + code + ", " + info + ") exception, try with code only", e1);
                return getLoginCallbackFailedMessage(code);
            }

        }
    }

    /**
     * 失败回调，构造统一的Message字符串
     *
     * @param code 回调代码
     */
    private String getLoginCallbackFailedMessage(int code) {
        // Looks up a bundled message by code, so code 6 reads "alritra_login_error_msg_6", and an
        // empty one falls back to "alritra_login_error_msg_0". The text is wrapped in the error
        // format. Any exception returns null.
        String errorMsg = null;

        try {
            //通过code索引自定义的errorMsg
            errorMsg = SDKWrapper.getInstance().getStringData("alritra_login_error_msg_" + code);
            if (TextUtils.isEmpty(errorMsg)) {
                //如果没有针对code的错误信息，则返回自定义默认的错误信息
                errorMsg = SDKWrapper.getInstance().getStringData("alritra_login_error_msg_0");
            }
            return getFormatLoginCallbackData(code, errorMsg).toString();
        } catch (Exception e) {
            SDKLog.e(e.toString());
        }
        return null;
    }

    /**
     * 获取适合LoginCallback的格式
     */
    private JSONObject getFormatLoginCallbackData(int code, String msg) throws JSONException {
        // Builds {"error":{"code":code,"info":msg}}. A null msg leaves "info" out, because
        // org.json's put removes a key given a null value.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonError = new JSONObject();
        jsonError.put("code", code);
        jsonError.put("info", msg);
        jsonObject.put("error", jsonError);
        return jsonObject;
    }

    /**
     * Uses SDKWrapper's context, so it can run from any callback that has no caller context.
     */
    public void showLoginWays() {
        AlriTraPreLoginAct.start(SDKWrapper.getInstance().getContext());
    }

    /**
     * Sets the tracking user id, then sends code 1 to the login listener. CP builds get a new JSON
     * with nine chosen loginInfo fields under "result"; other builds get the server JSON
     * unchanged. If building the CP JSON throws, the error is only logged and the listener is not
     * called.
     */
    public void loginSuccess(LoginResult result) {
        GASDKManager.getInstance().setUserId(result.loginInfo.userId);
        if (SDKWrapper.getInstance().isForCP()) {
            try {
                JSONObject data = new JSONObject();
                data.put("userName", result.loginInfo.userName);
                data.put("userId", result.loginInfo.userId);
                data.put("appId", result.loginInfo.appId);
                data.put("token", result.loginInfo.token);
                data.put("snsId", result.loginInfo.snsId);
                data.put("snsName", result.loginInfo.snsName);
                data.put("snsPic", result.loginInfo.snsPic);
                data.put("snsSex", result.loginInfo.snsSex);
                data.put("jwttoken", result.loginInfo.jwttoken);
                SDKCallBacks.getIns().getLoginListener()
                        .callback(1, new JSONObject().put("result", data).toString());
            } catch (JSONException e) {
                SDKLog.e(e.toString(), e);
            }
        } else {
            SDKCallBacks.getIns().getLoginListener()
                    .callback(1, result.getJson());
        }
    }

    /**
     * One-key login: fetches an SMS config and, when one comes back with code 0 and config info,
     * sends the SMS in login mode. Every other outcome, including errors, opens the mobile login
     * flow with no preset account.
     */
    public void onekeyLogin(final Context context) {
        LoginNetMsgCenter.getInstance().smsConfigLogin(context)
                .subscribe(new Subscriber<SMSConfigResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        // The handled-error result is not used; the mobile login flow opens
                        // whether or not the error was a network error.
                        SDKWrapper.getInstance().handledNetworkError(e);
                        showMobileLogin(null);

                    }

                    @Override
                    public void onNext(SMSConfigResult smsConfigResult) {
                        if (smsConfigResult != null && smsConfigResult.getCode() == 0) {
                            SMSConfigInfo configInfo = smsConfigResult.configInfo;
                            if (configInfo != null) {
                                onSMSConfigBack(context, configInfo, true);
                            } else {
                                showMobileLogin(null);
                            }
                        } else {
                            showMobileLogin(null);
                        }
                    }
                });
    }

    public void oneKeyBindMobile(final Context context, LocalLoginDataWrapper data) {
        oneKeyBindMobile(context, data, false);
    }

    /**
     * A null account opens the bind screen in non-register mode with no user id. Otherwise the SMS
     * config is fetched with the account's token, id and password. Any failure, missing config or
     * non-zero code goes to onekeyBindFailed with the account id and limitWrap.
     */
    public void oneKeyBindMobile(final Context context, LocalLoginDataWrapper data, final boolean limitWrap) {
        if (data == null) {
            showBindActivity(false, null);

        } else {
            final String uid = data.getId();

            LoginNetMsgCenter.getInstance().smsConfigBind(context, data.getToken(), data.getId(), data.getPwd())
                    .subscribe(new Subscriber<SMSConfigResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e(e.getLocalizedMessage(), e);
                            SDKWrapper.getInstance().handledNetworkError(e);
                            onekeyBindFailed(uid, limitWrap);
                        }

                        @Override
                        public void onNext(SMSConfigResult smsConfigResult) {
                            if (smsConfigResult != null && smsConfigResult.getCode() == 0) {
                                SMSConfigInfo configInfo = smsConfigResult.configInfo;
                                if (configInfo != null) {
                                    onSMSConfigBack(context, configInfo, false, limitWrap, uid);
                                } else {
                                    onekeyBindFailed(uid, limitWrap);
                                }
                            } else {
                                onekeyBindFailed(uid, limitWrap);
                            }
                        }
                    });
        }
    }

    /**
     * Login or bind entry without limitWrap and without a user id; onekeyLogin uses it with
     * isLogin true.
     */
    public void onSMSConfigBack(final Context context, final SMSConfigInfo
            configInfo, final boolean isLogin) {
        onSMSConfigBack(context, configInfo, isLogin, false, null);
    }

    /**
     * Sends the configured SMS to the configured port. Only SMS_RESULT_OK continues, by starting a
     * QuerySMSSend that polls for the result. Every other result code, including ones not listed,
     * falls into the failure branch below.
     */
    private void onSMSConfigBack(final Context context, final SMSConfigInfo
            configInfo, final boolean isLogin, final boolean limitWrap, final String id) {
        SMSSender.getIns().sendSMS(configInfo.port, configInfo.sms, new
                SMSSender.OnSMSEventListener() {

                    @Override
                    public void onResult(int resultCode) {
                        switch (resultCode) {
                            case SMSSender.SMS_RESULT_FAILED:
                                SDKLog.e("短信发送失败!");
                                break;
                            case SMSSender.SMS_RESULT_OK:
                                SDKLog.i("短信发送成功!");
                                new QuerySMSSend(context, configInfo, isLogin, limitWrap, id).query();
                                // Returning here is what keeps a successful send from reaching the
                                // failure handling after the switch.
                                return;
                            case SMSSender.SMS_RESULT_TIMEOUT:
                                SDKLog.e("短信发送超时!");
                                break;
                            case SMSSender.SMS_RESULT_NO_SERVICE:
                                SDKLog.e("服务当前不可用!");
                                break;
                        }
                        if (resultCode != SMSSender.SMS_RESULT_OK) {
                            // A failed login send asks for the phone number by hand; a failed bind
                            // send goes through onekeyBindFailed with the same id and limitWrap.
                            if (isLogin) {
                                SDKToast.Toast("一键登录失败，请输入手机号");
                                showMobileLoginWithOutPwd(context);
                            } else {
                                onekeyBindFailed(id, limitWrap);
                            }
                        }
                    }
                });
    }

    /**
     * Opens the same account-switch screen that switchAlritra uses.
     */
    public void showLocalAccount(Context context) {
        AlriTraSwitchAccount.start(context);
    }


    /**
     * 获取短信验证码
     * 新接口（新登录流程使用）
     *
     * @param mobile   手机号
     * @param type     smsCodeType对于业务所需
     */
    public void getV6VerfyCode(String mobile, String type, final SDKCallBack.Base1
            listener, HashMap<String, String> extra) {

        // Requests an SMS code for the given purpose and tracks start, server result and final
        // result. The listener gets 0 with the server info on code 0, or 1 with a message on
        // failure. A reply without a "result" object produces no callback.
        String trackId = extra != null && extra.containsKey("sdk_login_track_id") &&
                extra.get("sdk_login_track_id") != null ?
                extra.get("sdk_login_track_id") : "";

        // Records the name at stack frame index 2 for every event of this request.
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();


        //log
        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_send_sms_code_purpose",
                                ThirdSDKManager.getIns().getSMSCodeType(type))
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));


        LoginNetMsgCenter.getInstance().getV6VerfyCode(mobile, type, extra)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error text depends on current connectivity as reported by
                        // SDKWrapper, not on the type of error.
                        String errMsg = !SDKWrapper.getInstance().isNetAvailable() ? "网络异常，请稍后再试"
                                : "发送失败，请稍后再试";
                        //log
                        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose",
                                                ThirdSDKManager.getIns().getSMSCodeType(type))
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal"));

                        GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose",
                                                ThirdSDKManager.getIns().getSMSCodeType(type))
                                        .append("sdk_error_msg", errMsg)
                                        .append("sdk_error_code", String.valueOf(1))
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal"));

                        listener.callback(1, errMsg);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null) {
                            // The code is read as a string and parsed with Integer.valueOf, so the
                            // server must send a decimal value such as "0".
                            Integer code = Integer.valueOf(result.optString("code"));
                            if (code == 0) {
                                //埋点

                                ParamsBuilder builder = SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose",
                                                ThirdSDKManager.getIns().getSMSCodeType(type))
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "normal");

                                // The same builder feeds both the server success event and the
                                // final success event, so both carry identical fields.
                                GASDKManager.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_succ", builder);
                                GASDKManager.getGASDK().track("sdk_c_send_sms_code_succ", builder);
                                listener.callback(0, result.optString("info"));
                            } else {
                                //埋点
                                GASDKManager.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_send_sms_code_purpose",
                                                        ThirdSDKManager.getIns().getSMSCodeType(type))
                                                .append("sdk_error_msg", result.optString("info"))
                                                .append("sdk_error_code", String.valueOf(code))
                                                .append("sdk_interface_type", methodName)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "abnormal"));


                                GASDKManager.getGASDK().track("sdk_c_send_sms_code_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_send_sms_code_purpose",
                                                        ThirdSDKManager.getIns().getSMSCodeType(type))
                                                .append("sdk_error_msg", result.optString("info"))
                                                .append("sdk_error_code", String.valueOf(1))
                                                .append("sdk_interface_type", methodName)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "abnormal"));

                                listener.callback(1, result.optString("info"));
                            }
                        }
                    }
                });
    }


    /**
     * extra2、extra3 用于传递中间件其他需要传递参数，extra1 未使用
     */
    public void exchangeMobile(final String mobile, String code,
                               String extra1,
                               String extra2,
                               String extra3,
                               final SDKCallBack.Base1 listener
    ) {
        // Changes the phone for the current account using the stored password. Users in the
        // reply's "userList" are parsed into ServerUserInfo entries. On code 0 the listener is
        // told first, and then the local user list for the mobile is updated. Errors give code 1
        // with a connectivity-based message.
        String pwd = SDKWrapper.getInstance().getLoginInfo().userPwd;
        LoginNetMsgCenter.getInstance()
                .exchangeMobile(mobile, code, pwd, extra2, extra3)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!SDKWrapper.getInstance().isNetAvailable()) {
                            listener.callback(1, "网络异常，请稍后再试");
                        } else {
                            listener.callback(1, "解绑失败，请稍后再试");
                        }

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        JSONArray jsonArray = result == null ? null : result.optJSONArray("userList");
                        // Stays null when the reply has no users or none parse, and that null is
                        // passed to updateUserList on success.
                        ArrayList<ServerUserInfo> userList = null;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject userObject = jsonArray.optJSONObject(i);
                                if (userObject != null) {
                                    ServerUserInfo info = Util.fromJson
                                            (userObject.toString(), ServerUserInfo.class);
                                    if (info != null) {
                                        if (userList == null)
                                            userList = new ArrayList<>();
                                        userList.add(info);
                                    }
                                }
                            }
                        }
                        // A reply without "result" produces no callback.
                        if (result != null) {
                            Integer code = Integer.valueOf(result.optString("code"));
                            if (code == 0) {
                                listener.callback(0, result.optString("info"));
                                LocalDataManager.getIns().updateUserList(mobile, userList);
                            } else {
                                listener.callback(1, result.optString("info"));
                            }
                        }
                    }
                });
    }


    /**
     * 利用SNS信息换取用户信息，若可用，则直接登录。
     */
    public void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login callback) {

        // Exchanges third-party identity data for an account and logs in. It needs a non-empty
        // identity. It builds a request bundle from app, device and SNS fields, sends a GET to the
        // "LoginBySnsId" path, and passes a successful reply to parseLoginResultBySnsInfo. Without
        // an identity it fails the callback at once.
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        if (snsInfo != null && !TextUtils.isEmpty(snsInfo.identity)) {

            Bundle bundle = new Bundle();

            Context context = SDKWrapper.getInstance().getContext();
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            String refreshToken = preferences.
                    getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");

            // The track id is read from ids before ids is replaced by an empty map when null, so a
            // null ids gives "".
            String trackId = snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") &&
                    snsInfo.ids.get("sdk_login_track_id") != null ?
                    snsInfo.ids.get("sdk_login_track_id") : "";


            //update weixin login to new style
            if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(snsInfo.identity) && (snsInfo.identity.contains
                    ("wx.v2") || snsInfo.identity.contains("wx.refresh"))) {
                snsInfo.identity = "wx.refresh:" + refreshToken;
                if (snsInfo.extras == null) {
                    snsInfo.extras = new Bundle();
                }
                snsInfo.extras.putString("refresh_token", refreshToken);
            }

            snsInfo.ids = snsInfo.ids == null ? new HashMap<String, String>() : snsInfo.ids;

            // The name saved as login type on success; "" when ids has no "sdkName".
            String sdkName = !TextUtils.isEmpty(snsInfo.ids.get("sdkName")) ? snsInfo.ids.get("sdkName") : "";
            snsInfo.ids.put("sdk_login_track_id", trackId);

            bundle.putString("appId", SDKWrapper.getInstance().getAppId());
            bundle.putString("clientId", SDKWrapper.getInstance().getClientId());
            bundle.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
            bundle.putString("mac", SDKWrapper.getInstance().getPhoneInfo().getMac());
            bundle.putString("imei", SDKWrapper.getInstance().getPhoneInfo().getIMEI());
            bundle.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());
            // The identity is sent only in the form returned by AlriTraUtil.desEncodeString, never
            // as plain text.
            bundle.putString("snsId", AlriTraUtil.desEncodeString(snsInfo.identity));

            //记录机型与sim卡信息
            bundle.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
            bundle.putString("iccid", SDKWrapper.getInstance().getPhoneInfo().getICCID());
            bundle.putString("imsi", SDKWrapper.getInstance().getPhoneInfo().getIMSI());
            bundle.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
            bundle.putString("ty_uid", SDKWrapper.getInstance().getUid());
            bundle.putString("uuid_v4", CMacAddr2.getins().getUuid());
            bundle.putString("packageName", SDKWrapper.getInstance().getPackageName());


            // Written before ids and extras are copied, so an ids or extras entry with the same
            // key replaces these values.
            bundle.putString("sdk_login_track_id", trackId);   //trackId
            bundle.putString("sdk_c_login_channel_type", snsInfo.type);   //snsInfo.type


            //thirdparty id
            if (snsInfo.ids != null) {
                // ids are copied after the fixed fields, so a key such as "appId" in ids overrides
                // SDKWrapper's value.
                for (String key : snsInfo.ids.keySet()) {
                    bundle.putString(key, snsInfo.ids.get(key));
                }
            }
            //extra params
            Bundle extras = snsInfo.extras;
            if (extras != null) {
                // Copied last; Bundle.getString returns null for a value that is not a string, so
                // such extras are sent as null.
                for (String key : extras.keySet()) {
                    bundle.putString(key, extras.getString(key));
                }
            }

            //埋点
            GASDKManager.getGASDK().track(EventType.LOGIN,
                    "sdk_c_login_by_sdkserver_start",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", snsInfo.type)
                            .append("sdk_login_type",
                                    ThirdSDKManager.getIns().getSdkLoginType(snsInfo.type))
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "normal")
            );


            // The request goes to the server base from SDKWrapper plus this path, on the IO
            // scheduler with results on the main thread.
            String url = SDKWrapper.getInstance().getServer() + "open/v6/user/LoginBySnsId";

            ApiHelper.getInstance().get(url, bundle, true, null).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            //埋点
                            GASDKManager.getGASDK().track(EventType.LOGIN,
                                    "sdk_c_login_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", snsInfo.type)
                                            .append("sdk_login_type",
                                                    ThirdSDKManager.getIns()
                                                            .getSdkLoginType(snsInfo.type))
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", trackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", e.getMessage())
                            );

                            // The handled-error result is not used; a non-null callback always
                            // gets code 1 with the error text.
                            SDKWrapper.getInstance().handledNetworkError(e);
                            if (callback != null) {
                                //埋点
                                GASDKManager.getGASDK().track(EventType.LOGIN,
                                        "sdk_c_login_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_login_channel_type", snsInfo.type)
                                                .append("sdk_login_type",
                                                        ThirdSDKManager.getIns()
                                                                .getSdkLoginType(snsInfo
                                                                        .type))
                                                .append("sdk_interface_type", methodName)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", e.toString())
                                                .append("sdk_error_code", String.valueOf(1))
                                );

                                callback.callback(1, e.toString());
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {

                            if (jsonObject != null) {

                                LoginResult result = new LoginResult().parse(jsonObject);

                                // The reply's raw JSON is used both as the tracked error message
                                // and as the input to parseLoginResultBySnsInfo.
                                String msg = result.getJson();
                                if (result.getCode() == 0) {
                                    //埋点
                                    GASDKManager.getGASDK().track(EventType.LOGIN,
                                            "sdk_c_login_by_sdkserver_succ",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_login_channel_type", snsInfo.type)
                                                    .append("sdk_login_type",
                                                            ThirdSDKManager.getIns()
                                                                    .getSdkLoginType(snsInfo
                                                                            .type))
                                                    .append("sdk_interface_type", methodName)
                                                    .append("sdk_login_track_id", trackId)
                                                    .append("sdk_event_type", "normal"));
                                } else {
                                    //埋点
                                    GASDKManager.getGASDK().track(EventType.LOGIN,
                                            "sdk_c_login_by_sdkserver_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_login_channel_type", snsInfo.type)
                                                    .append("sdk_login_type",
                                                            ThirdSDKManager.getIns()
                                                                    .getSdkLoginType(snsInfo
                                                                            .type))
                                                    .append("sdk_interface_type", methodName)
                                                    .append("sdk_login_track_id", trackId)
                                                    .append("sdk_event_type", "abnormal")
                                                    .append("sdk_error_code", String.valueOf
                                                            (result.getCode()))
                                                    .append("sdk_error_msg", msg));
                                }

                                if (callback != null) {
                                    // The login type is saved before parsing, whether the server
                                    // code is 0 or not; an empty sdkName is stored without a log
                                    // report.
                                    saveLoginType(sdkName);
                                    HashMap map = new HashMap();
                                    map.put("sdk_login_track_id", trackId);
                                    map.put("sdk_login_channel_type", snsInfo.type);

                                    LoginManager.this.parseLoginResultBySnsInfo(msg, callback, map);
                                }
                            }
                        }
                    });
        } else {


            SDKLog.e("snsInfo is illegal!");
            // The failure is reported to the callback before it is tracked; tracking uses "" for
            // the type when snsInfo is null.
            callback.callback(1, "snsInfo is illegal!");

            //log
            GASDKManager.getGASDK().track(EventType.LOGIN,
                    "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", snsInfo != null ? snsInfo.type : "")
                            .append("sdk_login_type",
                                    ThirdSDKManager.getIns().getSdkLoginType(snsInfo != null ?
                                            snsInfo.type : ""))
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", "")
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "snsInfo is illegal!")
                            .append("sdk_error_code", String.valueOf(1))

            );
        }
    }

    /**
     * 检查SnsInfo
     */
    public void checkSnsInfo(SnsInfo snsInfo, final SDKCallBack.Base1 listener) {
        // Asks the server whether an account exists for this SNS data and passes the whole reply
        // to the listener with code 0. A returned refresh token is stored first, so loginBySnsInfo
        // and bindBySnsId can reuse it. Transport errors give code 1. snsInfo must not be null.
        HashMap map = new HashMap();

        String trackId = snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") &&
                snsInfo.ids.get("sdk_login_track_id") != null ?
                snsInfo.ids.get("sdk_login_track_id") : "";

        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        if (snsInfo.ids == null) {
            snsInfo.ids = new HashMap<>();
        }
        // ids is made non-null and the resolved track id is written back, so the request always
        // carries the key, with "" when no id was given.
        snsInfo.ids.put("sdk_login_track_id", trackId);

        if (snsInfo.ids != null) {
            for (String key : snsInfo.ids.keySet()) {
                map.put(key, snsInfo.ids.get(key));
            }
        }

        // Entries are added in order ids, snsId, extras, channel type, so a later source
        // overwrites an earlier one with the same key.
        map.put("snsId", snsInfo.identity);

        //extra params
        Bundle extras = snsInfo.extras;
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, extras.getString(key));
            }
        }

        map.put("sdk_c_login_channel_type", snsInfo.type);


        //埋点
        GASDKManager.getGASDK().track(EventType.LOGIN,
                "sdk_c_check_snsinfo_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_check_type", snsInfo.type)
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal")
        );

        LoginNetMsgCenter.getInstance().accountExistCheck(SDKWrapper.getInstance()
                .getContext(), map)
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        //埋点
                        GASDKManager.getGASDK().track(EventType.LOGIN,
                                "sdk_c_check_snsinfo_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_check_type", snsInfo.type)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", "defualt_params")
                                        .append("sdk_error_msg", e.getMessage())
                        );


                        //埋点
                        GASDKManager.getGASDK().track(EventType.LOGIN,
                                "sdk_c_check_snsinfo_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_check_type", snsInfo
                                                .type)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_error_code", String.valueOf(1))
                        );

                        listener.callback(1, e.toString());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        //埋点

                        GASDKManager.getGASDK().track(EventType.LOGIN,
                                "sdk_c_check_snsinfo_by_sdkserver_succ",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_check_type", snsInfo
                                                .type)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "normal")
                                        .append("sdk_event_tips", jsonObject.toString())
                        );


                        // A reply without "result" throws inside this try; the exception is
                        // printed and the check still reports success below.
                        try {
                            JSONObject result = jsonObject.optJSONObject("result");
                            // The token is stored under the client id plus "_refresh_token" only
                            // when it is non-empty and the identity carries one of the two
                            // markers; other replies leave the stored token unchanged.
                            if (result.has("refreshToken")) {
                                String refreshToken = result.optString("refreshToken");
                                //save
                                if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty
                                        (snsInfo.identity) && (snsInfo.identity.contains("wx" +
                                        ".v2") || snsInfo.identity.contains("wx.refresh"))) {

                                    Context context = SDKWrapper.getInstance().getContext();
                                    SharedPreferences preferences = context.getSharedPreferences
                                            (context.getPackageName(), Context.MODE_PRIVATE);
                                    SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance()
                                            .getClientId() + "_refresh_token:");
                                    preferences.edit().putString(SDKWrapper.getInstance()
                                            .getClientId() + "_refresh_token", refreshToken).apply();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //埋点
                        GASDKManager.getGASDK().track(EventType.LOGIN,
                                "sdk_c_check_snsinfo_succ",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_check_type", snsInfo
                                                .type)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "normal")
                                        .append("sdk_event_tips", jsonObject
                                                .toString())
                        );


                        listener.callback(0, jsonObject.toString());
                    }
                });
    }

    /**
     * 利用snsId 绑定账号
     */
    public void bindBySnsId(SnsInfo snsInfo, String id, final SDKCallBack.Base1 listener) {
        // Binds the SNS identity to account id. The password comes from the extras "userPwd" when
        // non-empty, else from the current login info. The listener gets 0 with the reply JSON on
        // server code 0, and 1 with a message on any failure or a null reply.
        String pwd = (snsInfo.extras != null && !TextUtils.isEmpty(snsInfo.extras.getString
                ("userPwd"))) ? snsInfo.extras.getString("userPwd") :
                SDKWrapper.getInstance().getLoginInfo().userPwd;

        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        String refreshToken = preferences.
                getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");

        String trackId = snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") &&
                snsInfo.ids.get("sdk_login_track_id") != null ?
                snsInfo.ids.get("sdk_login_track_id") : "";

        // Records the name at stack frame index 2 for every event of this bind.
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        //update weixin login to new style
        if (!TextUtils.isEmpty(refreshToken) && (snsInfo.type.equals("weixin") || snsInfo.type
                .equals("weixinPay"))) {
            snsInfo.identity = "wx.refresh:" + refreshToken;
            if (snsInfo.extras == null) {
                snsInfo.extras = new Bundle();
            }
            snsInfo.extras.putString("refresh_token", refreshToken);
        }


        if (snsInfo.ids == null) {
            snsInfo.ids = new HashMap<>();
        }
        // ids is made non-null first, so the "snsToken" lookup below and the copy loop can read it
        // safely.
        snsInfo.ids.put("sdk_login_track_id", trackId);
        HashMap map = new HashMap<>();
        //thirdparty id
        if (snsInfo.ids != null) {
            for (String key : snsInfo.ids.keySet()) {
                map.put(key, snsInfo.ids.get(key));
            }
        }

        //extra params
        Bundle extras = snsInfo.extras;
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, extras.getString(key));
            }
        }

        // Written after ids and extras, so it always wins over an entry with the same key.
        map.put("sdk_c_login_channel_type", snsInfo.type);


        //埋点
        GASDKManager.getGASDK().track(EventType.LOGIN,
                "sdk_c_bind_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_bind_type", snsInfo.type)
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal")
        );


        // Passes the identity after any rewrite, the "snsToken" from ids (null if absent), the
        // target id, the password and the merged map; results arrive on the main thread.
        LoginNetMsgCenter.getInstance().bindBySnsId(snsInfo.identity, snsInfo.ids.get("snsToken"),
                id, pwd, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        //埋点
                        GASDKManager.getGASDK().track(EventType.LOGIN,
                                "sdk_c_bind_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_bind_type", snsInfo.type)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", "defualt_params")
                                        .append("sdk_error_msg", e.getMessage())
                        );


                        //埋点
                        GASDKManager.getGASDK().track(EventType.LOGIN,
                                "sdk_c_bind_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_bind_type", snsInfo
                                                .type)
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getLocalizedMessage())
                                        .append("sdk_error_code", String.valueOf(1))

                        );
                        listener.callback(1, e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            LoginResult result = new LoginResult().parse(jsonObject);
                            String msg = result.getJson();
                            if (result.getCode() == 0) {
                                //埋点
                                GASDKManager.getGASDK().track
                                        (EventType.LOGIN, "sdk_c_bind_by_sdkserver_succ",
                                                SDKParamsBuilder.newInstance()
                                                        .append("sdk_bind_type", snsInfo
                                                                .type)
                                                        .append("sdk_interface_type", methodName)
                                                        .append("sdk_login_track_id",
                                                                trackId)
                                                        .append("sdk_event_type", "normal")
                                                        .append("sdk_event_tips", msg)
                                        );

                                //埋点
                                GASDKManager.getGASDK().track
                                        (EventType.LOGIN, "sdk_c_bind_succ",
                                                SDKParamsBuilder.newInstance()
                                                        .append("sdk_bind_type", snsInfo
                                                                .type)
                                                        .append("sdk_interface_type", methodName)
                                                        .append("sdk_login_track_id",
                                                                trackId)
                                                        .append("sdk_event_type", "normal")
                                                        .append("sdk_event_tips", msg)
                                        );

                                listener.callback(0, msg);
                            } else {

                                //埋点
                                GASDKManager.getGASDK().track
                                        (EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                                                SDKParamsBuilder.newInstance()
                                                        .append("sdk_bind_type", snsInfo
                                                                .type)
                                                        .append("sdk_interface_type", methodName)
                                                        .append("sdk_login_track_id",
                                                                trackId)
                                                        .append("sdk_event_type", "abnormal")
                                                        .append("sdk_error_msg", msg)
                                                        .append("sdk_error_code", String.valueOf
                                                                (result.getCode()))

                                        );

                                GASDKManager.getGASDK().track
                                        (EventType.LOGIN, "sdk_c_bind_fail",
                                                SDKParamsBuilder.newInstance()
                                                        .append("sdk_bind_type", snsInfo
                                                                .type)
                                                        .append("sdk_interface_type", methodName)
                                                        .append("sdk_login_track_id",
                                                                trackId)
                                                        .append("sdk_event_type", "abnormal")
                                                        .append("sdk_error_msg", msg)
                                                        .append("sdk_error_code", String.valueOf
                                                                (1))
                                        );

                                listener.callback(1, msg);
                            }
                        } else {


                            //埋点
                            GASDKManager.getGASDK().track
                                    (EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_bind_type", snsInfo
                                                            .type)
                                                    .append("sdk_interface_type", methodName)
                                                    .append("sdk_login_track_id",
                                                            trackId)
                                                    .append("sdk_event_type", "abnormal")
                                                    .append("sdk_error_code", "defualt_params")
                                                    .append("sdk_error_msg", "result json is null")
                                    );

                            GASDKManager.getGASDK().track
                                    (EventType.LOGIN, "sdk_c_bind_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_bind_type", snsInfo
                                                            .type)
                                                    .append("sdk_interface_type", methodName)
                                                    .append("sdk_login_track_id",
                                                            trackId)
                                                    .append("sdk_event_type", "abnormal")
                                                    .append("sdk_error_msg", "result json is null")
                                                    .append("sdk_error_code", String.valueOf(1))
                                    );
                            listener.callback(1, "result json is null");
                        }
                    }
                });
    }

    //设备绑定判定
    public void checkDevice(final SDKCallBack.Base1 listener) {
        // Asks the server whether an account is bound to this device. The listener gets the
        // reply's top-level "code", read with optInt and so 0 when missing, plus the full JSON. A
        // request error gives -1 with the error message.
        LoginNetMsgCenter.getInstance().deviceAccountExistCheck(SDKWrapper.getInstance().getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.callback(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        listener.callback(jsonObject.optInt("code"), jsonObject.toString());
                    }
                });

    }


    /**
     * Returns null for a null or empty bundle, not an empty map; values are read with getString,
     * so non-string values become null.
     */
    private HashMap<String, String> bundle2Map(Bundle bundle) {
        if (bundle == null || bundle.size() <= 0) {
            return null;
        }
        Set<String> keys = bundle.keySet();
        HashMap<String, String> map = new HashMap<>();
        for (String key : keys) {
            map.put(key, bundle.getString(key));
        }
        return map;
    }

    /**
     * The listener gets 0 only when the reply's "result.code" is the string "0". Any other code, a
     * missing "result" (caught JSONException) or a request error gives 1.
     */
    public void accountInfoCheck(final SDKCallBack.Base listener, String userId, String pwd) {
        LoginNetMsgCenter.getInstance().accountInfoCheck(userId, pwd).subscribe(new Observer<JSONObject>() {
            @Override
            public void onCompleted() {
                SDKLog.i("loginManager accountInfoCheck：onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.i("loginManager accountInfoCheck：onError");
                listener.callback(1);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i("loginManager accountInfoCheck：onNext");
                try {
                    JSONObject result = jsonObject.getJSONObject("result");
                    if (result.optString("code").equals("0")) {
                        listener.callback(0);
                    } else {
                        listener.callback(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.callback(1);
                }
            }
        });
    }

    /**
     * 对错误码进行转义
     */
    public int getLoginCallbackCode(int code) {
        //兼容新老代码 返回code
        switch (code) {
            // Converts older callback codes to the current set: 1→0, 2→1, 3→2, 4→3, 5→-1, 6→-2,
            // 7→4. Any other value, such as 10002, comes back unchanged.
            case 1:
                code = 0;
                break;
            case 2:
                code = 1;
                break;
            case 3:
                code = 2;
                break;
            case 4:
                code = 3;
                break;
            case 5:
                code = -1;
                break;
            case 6:
                code = -2;
                break;
            case 7:
                code = 4;
                break;
        }
        return code;
    }


}
