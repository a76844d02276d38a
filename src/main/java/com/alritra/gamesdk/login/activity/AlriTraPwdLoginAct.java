package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

/**
 * 账号密码登录：用 ID 和密码换 token 再登录
 */
public class AlriTraPwdLoginAct extends AlriTraBaseAct {

    public static void start(Context context, LocalLoginDataWrapper dataWrapper) {
        Bundle extras = new Bundle();
        if (dataWrapper != null) {
            // Prefills the ID only; the password is always typed again.
            extras.putString("userId", dataWrapper.getId());
        }
        start(context, AlriTraPwdLoginAct.class, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.alritra_user_id)).setText(getIntent().getStringExtra("userId"));
        onClick(R.id.alritra_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply goes through tokenReply, which logs in with the token obtained for
                // this ID and password.
                request(LoginNetMsgCenter.getInstance().requestBindTyIDCode(AlriTraPwdLoginAct.this, "",
                        text(R.id.alritra_user_id), text(R.id.alritra_pwd)), tokenReply());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alritra_pwd_login;
    }

    @Override
    protected String getTitleText() {
        return "账号登录";
    }
}
