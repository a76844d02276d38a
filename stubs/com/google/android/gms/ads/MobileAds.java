/* Stand-in for the Google Mobile Ads SDK (AdMob), com.google.android.gms.ads: its init and request
 * configuration, and the rules every ad of the stand-in follows. An ad answers on the main thread,
 * one callback after another, as the SDK does; there is an ad for every non-empty ad unit id once
 * the SDK is initialised, and none otherwise. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MobileAds {
    /** Load error codes of the stand-in. */
    public static final int ERROR_NOT_INITIALISED = 0;
    /**
     * These codes are the stub's own. In the real AdRequest, 0, 1 and 2 mean internal error,
     * invalid request and network error.
     */
    public static final int ERROR_NO_AD_UNIT = 1;
    public static final int ERROR_NOT_LOADED = 2;

    private static volatile boolean initialised;
    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        initialised = true;
    }

    /** -1 when there is an ad for the unit, else the load error code. */
    public static int check(String adUnitId) {
        if (!initialised) {
            return ERROR_NOT_INITIALISED;
        }
        return TextUtils.isEmpty(adUnitId) ? ERROR_NO_AD_UNIT : -1;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
