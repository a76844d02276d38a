package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

/**
 * 绑定手机号：验证码绑定，或一键绑定（上行短信）；绑好后以绑定的账号登录
 */
public class AlriTraBindMobAct extends AlriTraBaseAct {

    /**
     * @param isRegister 账号升级（绑定后可用手机登录）；一键绑定失败后再打开时为 false，不再给一键绑定
     * @param uid        要绑定的账号，没有时为 null（当前账号）
     */
    public static void start(Context context, boolean isRegister, String uid) {
        Bundle extras = new Bundle();
        extras.putBoolean("isRegister", isRegister);
        extras.putString("userId", uid);
        start(context, AlriTraBindMobAct.class, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the current account when uid is null or not stored locally.
        LocalLoginDataWrapper found = LocalDataManager.getIns().getUserInfoWrapperById(getIntent().getStringExtra("userId"));
        final LocalLoginDataWrapper account = found != null ? found : LocalDataManager.getIns().getLastLoginInfo();
        onClick(R.id.alritra_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This binding screen sends code type "2"; the mobile login screen sends "1".
                sendVerifyCode("2");
            }
        });
        onClick(R.id.alritra_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no account at all, the request goes out with an empty token and id.
                request(LoginNetMsgCenter.getInstance().bindMobile(account == null ? "" : account.getToken(),
                        account == null ? "" : account.getId(), text(R.id.alritra_mobile), text(R.id.alritra_code)),
                        loginReply());
            }
        });
        View oneKey = findViewById(R.id.alritra_one_key);
        // Defaults to true, so one-key binding is offered when the extra is missing.
        oneKey.setVisibility(getIntent().getBooleanExtra("isRegister", true) ? View.VISIBLE : View.GONE);
        oneKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().oneKeyBindMobile(AlriTraBindMobAct.this, account);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alritra_bind_mobile;
    }

    @Override
    protected String getTitleText() {
        return getIntent().getBooleanExtra("isRegister", true) ? "升级账号" : "绑定手机";
    }
}
