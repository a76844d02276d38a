package com.alritra.gamesdk.api;

import android.content.Context;
import android.os.Bundle;

import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.util.HomeKeyUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.io.File;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 旧版静态接口，转给 SDKAPI
 */
public class AlriTra {
    private static final HomeKeyUtil homeKeyUtil = new HomeKeyUtil();

    public interface thirdExtendCallback {
        void callback(int code, String msg);
    }

    public static void OpenFloatCrossWnd() {
        SDKAPI.getIns().showFloatWin();
    }

    public static void thirdExtend(String cmd, final thirdExtendCallback callback) {
        SDKAPI.getIns().thirdExtend(cmd, new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String msg) {
                callback.callback(code, msg);
            }
        });
    }

    /**
     * 登录结果按对外码转给旧版监听：0 成功，1 失败，-1 返回，其他码走 onExtend
     */
    public static void switchAccount(String sdkName, final TYLoginListener listener) {
        SDKAPI.getIns().switchAccount(sdkName, new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                if (code == 0) {
                    listener.onSuccess(code, msg);
                } else if (code == 1) {
                    listener.onFailure(code, msg);
                } else if (code == -1) {
                    listener.onBack();
                } else {
                    listener.onExtend(code, null);
                }
            }
        });
    }

    /**
     * 实时日志：参数发到 url，结果只记日志
     */
    public static void reportRealLog(String url, Bundle params) {
        LogManager.getInstance().feedBack(url, params).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e("reportRealLog " + e, e);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i("reportRealLog", String.valueOf(jsonObject));
            }
        });
    }

    /**
     * 按 Home 或最近任务键时收起浮窗
     */
    public static void registerHomeKeyReceiver() {
        homeKeyUtil.start(SDKWrapper.getInstance().getContext(), new HomeKeyUtil.HomeKeyListener() {
            @Override
            public void onHomeClick() {
                SDKAPI.getIns().hideFloatWin();
            }

            @Override
            public void onRecentClick() {
                SDKAPI.getIns().hideFloatWin();
            }
        });
    }

    public static void unregisterHomeKeyReceiver() {
        homeKeyUtil.stop(SDKWrapper.getInstance().getContext());
    }

    /**
     * 本机是否已有 SDK 的账号库
     */
    public static boolean hasAlritraDB(Context context) {
        String path = SDKWrapper.getInstance().getDBFolderPath(context);
        return path != null && new File(path).exists();
    }
}
