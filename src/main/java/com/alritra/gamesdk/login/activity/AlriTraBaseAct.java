package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKWrapper;

/**
 * SDK 登录界面的基类：登记到 ActivityStack（登录有结果时一起关掉），并记为 SDK 的顶层界面。
 * 默认的界面只有标题和返回按钮
 */
public abstract class AlriTraBaseAct extends Activity {

    /**
     * 界面从应用的 Context 打开，要新建任务栈
     */
    static void start(Context context, Class<? extends Activity> screen, Bundle extras) {
        Intent intent = new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
        SDKWrapper.getInstance().setTopAct(getClass().getName(),
                getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        setContentView(getLayoutId());
        ((TextView) findViewById(R.id.alritra_title)).setText(getTitleText());
        findViewById(R.id.alritra_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.alritra_login_screen;
    }

    protected abstract String getTitleText();

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        if (getClass().getName().equals(SDKWrapper.getInstance().getTopAct())) {
            SDKWrapper.getInstance().setTopAct(null, null);
        }
        super.onDestroy();
    }
}
