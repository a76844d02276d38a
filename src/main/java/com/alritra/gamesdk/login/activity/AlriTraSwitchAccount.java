package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 本地账号列表：选一个账号用它的 token 登录（没有 token 时去账号密码登录）
 */
public class AlriTraSwitchAccount extends AlriTraBaseAct {

    public static void start(Context context) {
        start(context, AlriTraSwitchAccount.class, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = (LinearLayout) findViewById(R.id.alritra_account_list);
        // One button per local account, newest login first. With no stored accounts the list stays
        // empty.
        for (final LocalLoginDataWrapper data : LocalDataManager.getIns().getLocalList()) {
            Button account = new Button(this);
            account.setText(data.getName() + " (ID " + data.getId() + ")"
                    + (TextUtils.isEmpty(data.getPhone()) ? "" : " " + data.getPhone()));
            account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a stored token, the password screen opens with this account's ID
                    // already filled in.
                    if (TextUtils.isEmpty(data.getToken())) {
                        LoginManager.getInstance().showPwdLogin(AlriTraSwitchAccount.this, data);
                    } else {
                        LoginManager.getInstance().loginByToken(AlriTraSwitchAccount.this, data.getToken());
                    }
                }
            });
            list.addView(account);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alritra_switch_account;
    }

    @Override
    protected String getTitleText() {
        return "选择账号";
    }
}
