/* Stand-in for the Mintegral ad SDK, com.mintegral.msdk: its init (app id and app key), and the
 * rules every ad of the stand-in follows. An ad answers on the main thread, one callback after
 * another, as the SDK does; there is an ad for every non-empty unit id once the SDK is
 * initialised, and none otherwise. */
package com.mintegral.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MIntegralSDK {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    private volatile boolean initialised;
    // bid token -> the unit it was bid for, until an ad is loaded with it
    private final Map<String, String> bids = new ConcurrentHashMap<>();

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        if (context == null || TextUtils.isEmpty(configuration.get(APP_ID)) || TextUtils.isEmpty(configuration.get(APP_KEY))) {
            throw new IllegalArgumentException("MIntegralSDK init: context, appId and appKey are required");
        }
        initialised = true;
    }

    /** null when there is an ad for the unit, else why there is none. */
    public String check(String unitId) {
        if (!initialised) {
            return "MIntegralSDK is not initialised";
        }
        return TextUtils.isEmpty(unitId) ? "no unit id" : null;
    }

    /** A bid on the unit: the token that loads the ad bid for. */
    public String bid(String unitId) {
        String token = UUID.randomUUID().toString();
        bids.put(token, unitId);
        return token;
    }

    /** null when the token is a bid on the unit not loaded yet (it is spent now), else why not. */
    public String redeem(String token, String unitId) {
        String error = check(unitId);
        if (error == null && (token == null || !bids.remove(token, unitId))) {
            error = "no bid on " + unitId + " with token " + token;
        }
        return error;
    }

    public static void post(Runnable callback) {
        postDelayed(callback, 0);
    }

    public static void postDelayed(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
