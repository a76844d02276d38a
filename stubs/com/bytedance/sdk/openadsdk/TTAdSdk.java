/* Stand-in for the Pangolin (穿山甲) ad SDK, com.bytedance.sdk.openadsdk: its init, and the rules
 * every ad of the stand-in follows. An ad answers on the main thread, one callback after another,
 * as the SDK does; there is an ad for every non-empty code id once the SDK is initialised with an
 * app id, and none otherwise. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {
    /** Load error codes of the stand-in. */
    static final int ERROR_NOT_INITIALISED = 40000;
    static final int ERROR_NO_CODE_ID = 40004;

    private static final TTAdManager manager = new TTAdManager();
    private static volatile TTAdConfig config;

    public static void init(Context context, TTAdConfig config) {
        if (context == null || TextUtils.isEmpty(config.appId)) {
            throw new IllegalArgumentException("TTAdSdk init: context and appId are required");
        }
        TTAdSdk.config = config;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    /** 0 when there is an ad for the code id, else the load error code. */
    static int check(String codeId) {
        if (config == null) {
            return ERROR_NOT_INITIALISED;
        }
        return TextUtils.isEmpty(codeId) ? ERROR_NO_CODE_ID : 0;
    }

    static String message(int error) {
        return error == ERROR_NOT_INITIALISED ? "TTAdSdk is not initialised" : "no code id";
    }

    /** The app's name, as the init gave it. */
    static String appName() {
        return config == null ? "" : config.appName;
    }

    static void post(Runnable callback) {
        postDelayed(callback, 0);
    }

    static void postDelayed(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
