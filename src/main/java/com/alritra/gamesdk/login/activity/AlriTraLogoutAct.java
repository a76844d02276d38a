package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 当前账号：注销后换一个账号登录
 */
public class AlriTraLogoutAct extends AlriTraBaseAct {

    public static void start(Context context, LocalLoginDataWrapper dataWrapper) {
        Bundle extras = new Bundle();
        // dataWrapper must not be null; both of its fields are read here.
        extras.putString("userId", dataWrapper.getId());
        extras.putString("mobile", dataWrapper.getPhone());
        start(context, AlriTraLogoutAct.class, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.alritra_account)).setText("当前账号：ID " + getIntent().getStringExtra("userId")
                + " " + getIntent().getStringExtra("mobile"));
        onClick(R.id.alritra_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs after logout returns; onDestroy then drops this screen from
                // ActivityStack and the top-screen record.
                LoginManager.getInstance().logout(true);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alritra_logout;
    }

    @Override
    protected String getTitleText() {
        return "切换账号";
    }
}
