package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;

/**
 * 绑定手机号
 */
public class AlriTraBindMobAct extends AlriTraBaseAct {

    /**
     * @param isRegister 账号升级（绑定后可用手机登录）
     * @param uid        要绑定的账号，没有时为 null
     */
    public static void start(Context context, boolean isRegister, String uid) {
        Bundle extras = new Bundle();
        extras.putBoolean("isRegister", isRegister);
        extras.putString("userId", uid);
        start(context, AlriTraBindMobAct.class, extras);
    }

    @Override
    protected String getTitleText() {
        return "绑定手机";
    }
}
