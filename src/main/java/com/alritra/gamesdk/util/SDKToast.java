package com.alritra.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * SDK 提示：用 SDK 的 Context 弹 Toast，任何线程都可调用（切到主线程显示）
 */
public class SDKToast {

    public static void Toast(String msg) {
        Toast(msg, Toast.LENGTH_SHORT);
    }

    public static void Toast(final String msg, final int duration) {
        // Empty or null text, or a missing context, shows nothing.
        if (TextUtils.isEmpty(msg) || SDKWrapper.getInstance().getContext() == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context is read again on the main thread when the toast is shown.
                android.widget.Toast.makeText(SDKWrapper.getInstance().getContext(), msg, duration).show();
            }
        });
    }
}
