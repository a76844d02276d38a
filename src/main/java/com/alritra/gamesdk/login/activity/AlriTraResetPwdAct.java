package com.alritra.gamesdk.login.activity;

import android.content.Context;

/**
 * 重设密码
 */
public class AlriTraResetPwdAct extends AlriTraBaseAct {

    public static void start(Context context) {
        start(context, AlriTraResetPwdAct.class, null);
    }

    @Override
    protected String getTitleText() {
        return "重设密码";
    }
}
