package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

/**
 * SDK 登录界面的基类：登记到 ActivityStack（登录有结果时一起关掉），并记为 SDK 的顶层界面。
 * 每个界面有标题和返回按钮，返回是取消登录
 */
public abstract class AlriTraBaseAct extends Activity {

    /**
     * 界面从应用的 Context 打开，要新建任务栈
     */
    static void start(Context context, Class<? extends Activity> screen, Bundle extras) {
        // Starting an Activity from a Context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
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
        // An empty Bundle is recorded when the Intent has no extras, so the top-screen record
        // always carries a Bundle.
        SDKWrapper.getInstance().setTopAct(getClass().getName(),
                getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        // The layout must contain alritra_title and alritra_back, or the next two lines throw a
        // NullPointerException.
        setContentView(getLayoutId());
        ((TextView) findViewById(R.id.alritra_title)).setText(getTitleText());
        findViewById(R.id.alritra_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected abstract int getLayoutId();

    protected abstract String getTitleText();

    @Override
    public void onBackPressed() {
        // Back does not finish the screen itself. Code 5 reports a cancel to LoginManager, which
        // ends the login.
        LoginManager.getInstance().loginFailed(5, "取消登录");
    }

    protected String text(int id) {
        // The view must be a TextView. Leading and trailing spaces are dropped.
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    protected void onClick(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    /**
     * 发验证码到输入的手机号（type 是验证码的用途），服务器的答复用 Toast 提示
     */
    protected void sendVerifyCode(String type) {
        // The reply text is shown whatever its code is.
        LoginManager.getInstance().getV6VerfyCode(text(R.id.alritra_mobile), type, new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String info) {
                SDKToast.Toast(info);
            }
        }, null);
    }

    /**
     * 发请求；网络出错时提示
     */
    protected void request(Observable<JSONObject> call, Action1<JSONObject> onReply) {
        call.subscribe(onReply, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                SDKLog.e(getClass().getSimpleName(), e);
                // A toast is shown only when SDKWrapper did not already handle the error.
                if (!SDKWrapper.getInstance().handledNetworkError(e)) {
                    SDKToast.Toast("请求失败，请稍后再试");
                }
            }
        });
    }

    /**
     * 登录回复：成功时保存账号并报登录成功（登录界面都关掉），失败时提示服务器给的原因
     */
    protected Action1<JSONObject> loginReply() {
        return new Action1<JSONObject>() {
            @Override
            public void call(JSONObject reply) {
                LoginResult result = new LoginResult().parse(reply);
                // Code 0 is success. Any other code shows the info and keeps the screen open.
                if (result.getCode() != 0) {
                    SDKToast.Toast(result.getInfo());
                } else if (LoginManager.getInstance().parseLoginResultForV3(reply.toString()) != null) {
                    LoginManager.getInstance().loginSuccessV3();
                }
            }
        };
    }

    /**
     * 拿 token 的回复：成功时用 token 登录，失败时提示服务器给的原因
     */
    protected Action1<JSONObject> tokenReply() {
        return new Action1<JSONObject>() {
            @Override
            public void call(JSONObject reply) {
                LoginManager.getInstance().parseTokenResult(reply, AlriTraBaseAct.this);
            }
        };
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        // Clears the record only if it still names this class, because a newer screen may already
        // have replaced it.
        if (getClass().getName().equals(SDKWrapper.getInstance().getTopAct())) {
            SDKWrapper.getInstance().setTopAct(null, null);
        }
        super.onDestroy();
    }
}
