package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Dialog;

import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 接 SDKAPI 和 LoginManager 发出的渠道事件：登录、切换账号、注销、扩展接口、退出
 */
public class ThirdSDKWrapper {
    private static final ThirdSDKWrapper ins = new ThirdSDKWrapper();
    private boolean subscribed = false;

    public static ThirdSDKWrapper get() {
        return ins;
    }

    /**
     * 每次界面创建都会调，事件只订阅一次；渠道在应用启动时已订阅，先收到事件，接了的（taken）这里不再回
     */
    public void init() {
        if (subscribed) {
            return;
        }
        subscribed = true;
        EventBus.subscribe("THIRD_LOGIN", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                login(data);
            }
        });
        EventBus.subscribe("THIRD_SWITCH_ACCOUNT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                // Built-in types switch whether or not taken is set; any other type that no
                // channel took fails with -1.
                if (data.sdkName != null && data.sdkName.startsWith("ty")) {
                    LoginManager.getInstance().switchAlritra();
                } else if (!data.taken) {
                    LoginManager.getInstance().loginFailed(-1, "切换账号失败，登录方式未接入:" + data.sdkName, data);
                }
            }
        });
        EventBus.subscribe("THIRD_LOGOUT", new EventHandler<String>() {
            @Override
            public void call(String type) {
                SDKLog.i("third logout:[" + type + "]");
            }
        });
        EventBus.subscribe("THIRD_EXTEND_INTERFACE", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                // Without a callback nothing is reported; a taken call is left to the channel.
                if (data.extend != null && !data.taken) {
                    data.extend.callback(1, "没有渠道处理扩展接口:" + data.thirdExtendInfo);
                }
            }
        });
        EventBus.subscribe("THIRD_SDK_EXIT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                exit(data);
            }
        });
        EventBus.subscribe("THIRD_SDK_EXIT_FINALLY", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                ThirdSDKManager.getIns().onDestroy();
            }
        });
    }

    /**
     * SDK 自带的登录方式由 SDK 自己做（账号登录：当前账号或手机号页，ID登录：账号密码页），微信由微信渠道建的 CWeiXin 做，其他方式由接入的渠道处理
     */
    private void login(LoginEventData.Login data) {
        SDKLog.i("third login:[" + data.sdkName + "]");
        LoginManager manager = LoginManager.getInstance();
        // String.valueOf turns a null sdkName into "null", which reaches default instead of
        // throwing.
        switch (String.valueOf(data.sdkName)) {
            case "tyGuest":
            case "tyGuestPro":
                manager.guestLogin(data.context, data);
                break;
            // Ignores data.context and shows the page with the last saved login info.
            case "tyAccount":
                manager.showMobileLogin(LocalDataManager.getIns().getLastLoginInfo());
                break;
            case "tyOneKey":
                manager.onekeyLogin(data.context);
                break;
            case "tyId":
                manager.showPwdLogin(data.context, LocalDataManager.getIns().getLastLoginInfo());
                break;
            case "tySingle":
                manager.singleLogin();
                break;
            case "weixin":
                CWeiXin.getInstance().login();
                break;
            default:
                manager.loginFailed(-1, "登录方式未接入:" + data.sdkName, data);
                break;
        }
    }

    /**
     * 没有渠道的退出界面时由 SDK 问一次：退出回调 0，取消回调 -1
     */
    private void exit(final LoginEventData.Login data) {
        // Without an exit callback no dialog is shown and nothing is reported.
        if (data.exit == null) {
            return;
        }
        DialogFactory.createTwoButtonsDialog(SDKWrapper.getInstance().getAct(), "提示", "确定退出游戏吗？",
                "退出", "取消", new SDKDialog.Two() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        // Button 0 confirms the exit; any other button counts as cancel.
                        data.exit.callback(which == 0 ? 0 : -1);
                    }

                    @Override
                    public void onClose() {
                        // Closing the dialog without a button reports cancel.
                        data.exit.callback(-1);
                    }
                });
    }
}
