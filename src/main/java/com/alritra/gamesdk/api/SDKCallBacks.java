package com.alritra.gamesdk.api;

import com.alritra.gamesdk.android.GetSnsInfoImp;
import com.alritra.gamesdk.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存游戏的回调。LoginManager 报的是内部码（1 成功，2 失败，3 单机，4 注销，5 取消，6 网络，7 未登录），
 * 监听者收到的是 LoginManager.getLoginCallbackCode 转过的对外码。
 */
public class SDKCallBacks {
    private static final SDKCallBacks ins = new SDKCallBacks();

    // 同一个监听只加一次，每个结果发给所有监听
    private final List<SDKCallBack.Login> loginListeners = new ArrayList<>();
    private final SDKCallBack.Login dispatcher = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            loginCallback(code, msg);
        }
    };
    private GetSnsInfoImp snsCallbackHook;
    private SDKCallBack.Base userAction;
    private SDKCallBack.Pay payCallBack;
    private SDKCallBack.Weixin weixin;

    public static SDKCallBacks getIns() {
        return ins;
    }

    public synchronized void addLoginListener(SDKCallBack.Login listener) {
        if (listener != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    /**
     * 给 LoginManager 用：收内部码，转成对外码后发给所有监听
     */
    public SDKCallBack.Login getLoginListener() {
        return dispatcher;
    }

    public void loginCallback(int code, String msg) {
        int outCode = LoginManager.getInstance().getLoginCallbackCode(code);
        List<SDKCallBack.Login> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(loginListeners);
        }
        for (SDKCallBack.Login listener : listeners) {
            listener.callback(outCode, msg);
        }
    }

    public void setSnsCallbackHook(GetSnsInfoImp hook) {
        snsCallbackHook = hook;
    }

    public GetSnsInfoImp getSnsCallbackHook() {
        return snsCallbackHook;
    }

    public SDKCallBack.Base getUserAction() {
        return userAction;
    }

    public void setPayCallBack(SDKCallBack.Pay pay) {
        payCallBack = pay;
    }

    public SDKCallBack.Pay getPayCallBack() {
        return payCallBack;
    }

    public void setWeixin(SDKCallBack.Weixin weixin) {
        this.weixin = weixin;
    }

    public void onWeixinCallback(int code) {
        if (weixin != null) {
            weixin.callback(code);
        }
    }
}
