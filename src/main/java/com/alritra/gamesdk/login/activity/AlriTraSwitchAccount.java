package com.alritra.gamesdk.login.activity;

import android.content.Context;

/**
 * 本地账号列表
 */
public class AlriTraSwitchAccount extends AlriTraBaseAct {

    public static void start(Context context) {
        start(context, AlriTraSwitchAccount.class, null);
    }

    @Override
    protected String getTitleText() {
        return "选择账号";
    }
}
