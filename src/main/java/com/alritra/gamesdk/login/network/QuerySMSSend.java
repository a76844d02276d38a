package com.alritra.gamesdk.login.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 上行短信发出后，隔一会儿问一次服务器收到没有：收到就用回复的 token 登录；
 * 问够次数还没收到时，登录改走手机号登录页，绑定报一键绑定失败
 */
public class QuerySMSSend {
    /**
     * 5 tries 2000 ms apart. The first runs at once and up to four more follow, so about 8 s of
     * waiting plus request time before giving up.
     */
    private static final int MAX_TIMES = 5;
    private static final long INTERVAL = 2000;

    private final Context context;
    private final SMSConfigInfo configInfo;
    private final boolean isLogin;
    private final boolean limitWrap;
    private final String id;
    /**
     * Bound to the main looper, so each retry is posted to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int times = 0;

    public QuerySMSSend(Context context, SMSConfigInfo configInfo, boolean isLogin, boolean limitWrap, String id) {
        this.context = context;
        this.configInfo = configInfo;
        this.isLogin = isLogin;
        this.limitWrap = limitWrap;
        this.id = id;
    }

    public void query() {
        // Counted before the request so that again() sees this try; once the fifth try fails,
        // nothing more is posted.
        times++;
        LoginNetMsgCenter.getInstance().querySMSSend(configInfo.sms, isLogin, id).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e("query sms send", e);
                // A failed request counts as a try, just like a non-zero code.
                again();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                TokenResult result = new TokenResult().parse(jsonObject);
                if (result.getCode() == 0) {
                    // Any code 0 ends polling. token is "" if the reply carried none.
                    LoginManager.getInstance().loginByToken(context, result.token);
                } else {
                    again();
                }
            }
        });
    }

    private void again() {
        if (times < MAX_TIMES) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    query();
                }
            }, INTERVAL);
        } else if (isLogin) {
            LoginManager.getInstance().showMobileLoginWithOutPwd(context);
        } else {
            LoginManager.getInstance().onekeyBindFailed(id, limitWrap);
        }
    }
}
