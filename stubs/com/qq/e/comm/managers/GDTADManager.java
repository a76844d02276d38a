/* Stand-in for the GDT (广点通) ad SDK, com.qq.e: its init, and the rules every ad of the stand-in
 * follows. An ad answers on the main thread, one callback after another, as the SDK does; there is
 * an ad for every non-empty ad id (posId) once the SDK is initialised, and none otherwise. */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class GDTADManager {
    private static final GDTADManager instance = new GDTADManager();

    private volatile String appId;

    public static GDTADManager getInstance() {
        return instance;
    }

    public boolean initWith(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    /** null when there is an ad for posId, else the reason there is none. */
    public AdError check(String posId) {
        if (appId == null) {
            return new AdError(2001, "SDK not initialised: call initWith first");
        }
        if (TextUtils.isEmpty(posId)) {
            return new AdError(4001, "no posId");
        }
        return null;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void postDelayed(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
