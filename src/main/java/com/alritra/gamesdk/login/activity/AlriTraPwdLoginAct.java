package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 账号密码登录
 */
public class AlriTraPwdLoginAct extends AlriTraBaseAct {

    public static void start(Context context, LocalLoginDataWrapper dataWrapper) {
        Bundle extras = new Bundle();
        if (dataWrapper != null) {
            extras.putString("userId", dataWrapper.getId());
        }
        start(context, AlriTraPwdLoginAct.class, extras);
    }

    @Override
    protected String getTitleText() {
        return "账号登录";
    }
}
