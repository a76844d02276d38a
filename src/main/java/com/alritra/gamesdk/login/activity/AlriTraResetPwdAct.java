package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

/**
 * 重设密码（服务器要求改密码后才能登录时打开）：ID、原密码、新密码，改好后登录
 */
public class AlriTraResetPwdAct extends AlriTraBaseAct {

    public static void start(Context context) {
        start(context, AlriTraResetPwdAct.class, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onClick(R.id.alritra_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are sent trimmed. Success goes on through tokenReply to a token login.
                request(LoginNetMsgCenter.getInstance().resetPassword(text(R.id.alritra_user_id),
                        text(R.id.alritra_pwd), text(R.id.alritra_new_pwd)), tokenReply());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alritra_reset_pwd;
    }

    @Override
    protected String getTitleText() {
        return "重设密码";
    }
}
