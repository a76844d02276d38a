package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 手机号登录（验证码）
 */
public class AlriTraLoginAct extends AlriTraBaseAct {

    public static void start(Context context, LocalLoginDataWrapper dataWrapper) {
        Bundle extras = new Bundle();
        if (dataWrapper != null) {
            extras.putString("mobile", dataWrapper.getPhone());
        }
        start(context, AlriTraLoginAct.class, extras);
    }

    /**
     * @param withoutPwd 只用验证码登录
     */
    public static void start(Context context, boolean withoutPwd) {
        Bundle extras = new Bundle();
        extras.putBoolean("withoutPwd", withoutPwd);
        start(context, AlriTraLoginAct.class, extras);
    }

    @Override
    protected String getTitleText() {
        return "手机号登录";
    }
}
