package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.WeixinShareData;

/**
 * 微信渠道：SDK 启动时建 CWeiXin，App 支付（weixin、wxpap）、游戏发来的分享、微信账号的切换（重新授权）
 * 和扩展接口交给它；微信登录由 ThirdSDKWrapper 交给 CWeiXin。
 */
public class WeixinSDK extends SDKPayImpl {

    /**
     * 渠道只建一次（PaySDKs.create），事件也只订阅一次
     */
    public WeixinSDK() {
        // Subscribed at startup, before ThirdSDKWrapper, whose handler fails the switch unless
        // taken is set.
        EventBus.subscribe("THIRD_SWITCH_ACCOUNT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                if ("weixin".equals(data.sdkName)) {
                    // Set before login so the wrapper does not report this switch as failed.
                    data.taken = true;
                    // Clearing the token makes login ask the user to authorize again.
                    CWeiXin.getInstance().clearToken();
                    CWeiXin.getInstance().login();
                }
            }
        });
        EventBus.subscribe("THIRD_EXTEND_INTERFACE", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                // Every extend call is taken, whatever the command, so the wrapper's "no channel"
                // reply never fires while this channel exists.
                data.taken = true;
                CWeiXin.getInstance().command(data.thirdExtendInfo, data.extend);
            }
        });
        EventBus.subscribe("WEIXIN_SHARE_URL", new EventHandler<WeixinShareData.UrlData>() {
            @Override
            public void call(WeixinShareData.UrlData data) {
                CWeiXin.getInstance().SendApp(data.title, data.des, data.picRes, data.url, data.type, data.picResPath);
            }
        });
        EventBus.subscribe("WEIXIN_SHARE_PICTURE", new EventHandler<WeixinShareData.PicData>() {
            @Override
            public void call(WeixinShareData.PicData data) {
                CWeiXin.getInstance().SendPicToWeChat(data.path, data.type);
            }
        });
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Must run before any handler above calls CWeiXin.getInstance.
        new CWeiXin(application);
        // One instance serves both the weixin and wxpap pay types.
        PaySDKs.get().register("weixin", this);
        PaySDKs.get().register("wxpap", this);
    }

    @Override
    public void pay(PayEventData.PayData payData) {
        CWeiXin.getInstance().AppPay(payData);
    }
}
