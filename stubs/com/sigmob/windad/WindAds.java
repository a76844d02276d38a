/* Stand-in for the SigMob ad SDK, com.sigmob.windad: its start (app id and app key), and the rules
 * every ad of the stand-in follows. An ad answers on the main thread, one callback after another,
 * as the SDK does; there is an ad for every non-empty placement id once the SDK is started, and
 * none otherwise. */
package com.sigmob.windad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WindAds {
    private static final WindAds instance = new WindAds();

    private volatile WindAdOptions options;
    private volatile boolean debug;

    public static WindAds sharedAds() {
        return instance;
    }

    /** The stand-in needs no permission, so it asks for none. */
    public static void requestPermission(Activity activity) {
    }

    public void setDebugEnable(boolean debug) {
        this.debug = debug;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (context == null || TextUtils.isEmpty(options.appId)) {
            throw new IllegalArgumentException("WindAds start: context and appId are required");
        }
        this.options = options;
        return true;
    }

    /** null when there is an ad for the placement, else why there is none. */
    public WindAdError check(String placementId) {
        if (options == null) {
            return new WindAdError(600100, "WindAds is not started");
        }
        return TextUtils.isEmpty(placementId) ? new WindAdError(600101, "no placement id") : null;
    }

    public static void post(Runnable callback) {
        postDelayed(callback, 0);
    }

    public static void postDelayed(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
