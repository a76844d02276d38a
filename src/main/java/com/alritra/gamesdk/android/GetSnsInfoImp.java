package com.alritra.gamesdk.android;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.login.model.SnsInfo;

/**
 * getSnsInfo 的钩子：渠道授权的结果交给它，而不是走登录
 */
public class GetSnsInfoImp {
    private final String type;
    private final SDKCallBack<SnsInfo> callback;

    public GetSnsInfoImp(String type, SDKCallBack<SnsInfo> callback) {
        this.type = type;
        this.callback = callback;
    }

    /**
     * 报告成功：渠道授权拿到的身份交给 getSnsInfo 的调用者（回调 0），并卸下钩子
     */
    public void getSnsInfoSuccess(SnsInfo info) {
        // Cleared first so later sns logins go to the server instead of this callback.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        info.type = type;
        callback.call(0, info, info.toString());
    }

    /**
     * 报告失败（内部码 5 是取消，回调 -1；其他回调 1）并卸下钩子
     */
    public void getSnsInfoFailed(int code, String msg) {
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        // On failure info carries only type; identity and extras stay unset.
        SnsInfo info = new SnsInfo();
        info.type = type;
        callback.call(code == 5 ? -1 : 1, info, msg);
    }
}
