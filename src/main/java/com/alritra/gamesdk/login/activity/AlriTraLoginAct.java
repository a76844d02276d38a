package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

/**
 * 手机号登录（验证码），可转到账号密码登录
 */
public class AlriTraLoginAct extends AlriTraBaseAct {

    public static void start(Context context, LocalLoginDataWrapper dataWrapper) {
        Bundle extras = new Bundle();
        if (dataWrapper != null) {
            // Only the phone is carried over. When dataWrapper is null the field stays empty.
            extras.putString("mobile", dataWrapper.getPhone());
        }
        start(context, AlriTraLoginAct.class, extras);
    }

    /**
     * @param withoutPwd 只用验证码登录（不给账号密码登录的入口）
     */
    public static void start(Context context, boolean withoutPwd) {
        // No mobile extra is set here, so the phone field starts empty.
        Bundle extras = new Bundle();
        extras.putBoolean("withoutPwd", withoutPwd);
        start(context, AlriTraLoginAct.class, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.alritra_mobile)).setText(getIntent().getStringExtra("mobile"));
        onClick(R.id.alritra_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code type "1" is sent for login; the binding screen sends "2".
                sendVerifyCode("1");
            }
        });
        onClick(R.id.alritra_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(LoginNetMsgCenter.getInstance().loginByMobile(text(R.id.alritra_mobile), text(R.id.alritra_code)),
                        loginReply());
            }
        });
        View pwdLogin = findViewById(R.id.alritra_pwd_login);
        // A missing extra means false, so the password entry is shown by default.
        pwdLogin.setVisibility(getIntent().getBooleanExtra("withoutPwd", false) ? View.GONE : View.VISIBLE);
        pwdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().showPwdLogin(AlriTraLoginAct.this, null);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alritra_login;
    }

    @Override
    protected String getTitleText() {
        return "手机号登录";
    }
}
