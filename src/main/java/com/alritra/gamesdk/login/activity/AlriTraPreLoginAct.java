package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LoginConfig;

/**
 * 选择登录方式：游客登录，账号登录，配置允许时单机游戏；返回是取消登录
 */
public class AlriTraPreLoginAct extends AlriTraBaseAct {

    public static void start(Context context) {
        start(context, AlriTraPreLoginAct.class, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each entry is shown only when its LoginConfig flag is set. Listeners are still attached
        // to hidden views.
        LoginConfig config = SDKWrapper.getInstance().getLoginConfig();
        TextView tips = (TextView) findViewById(R.id.alritra_tips);
        tips.setText(config.tips);
        // Tips are hidden when null or empty.
        tips.setVisibility(TextUtils.isEmpty(config.tips) ? View.GONE : View.VISIBLE);
        View guest = findViewById(R.id.alritra_guest);
        // The guest entry follows config.local.
        guest.setVisibility(config.local ? View.VISIBLE : View.GONE);
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().guestLogin(AlriTraPreLoginAct.this);
            }
        });
        View account = findViewById(R.id.alritra_pwd_login);
        account.setVisibility(config.account ? View.VISIBLE : View.GONE);
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().showPwdLogin(AlriTraPreLoginAct.this, null);
            }
        });
        View single = findViewById(R.id.alritra_single);
        single.setVisibility(config.single ? View.VISIBLE : View.GONE);
        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().singleLogin();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alritra_pre_login;
    }

    @Override
    protected String getTitleText() {
        return "选择登录方式";
    }
}
