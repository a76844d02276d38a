package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 当前账号：注销或换一个账号
 */
public class AlriTraLogoutAct extends AlriTraBaseAct {

    public static void start(Context context, LocalLoginDataWrapper dataWrapper) {
        Bundle extras = new Bundle();
        extras.putString("userId", dataWrapper.getId());
        start(context, AlriTraLogoutAct.class, extras);
    }

    @Override
    protected String getTitleText() {
        return "切换账号";
    }
}
