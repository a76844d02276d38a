package com.ads.tuyooads.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last valid init config (per ad id) and slot config (per unit id) the AdBox server answered,
 * kept on the device: init falls back to it when the server can't be reached, and a load starts
 * from it before the server answers.
 */
public class AdCache {
    private static final String PREFS = "adbox_cache";

    private final SharedPreferences prefs;

    public AdCache(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void storeInitConfig(String adid, String config) {
        // The prefixes keep an ad id and a unit id with the same text from overwriting each other.
        // apply() writes to disk later, but a read right after already sees the new value.
        prefs.edit().putString("init:" + adid, config).apply();
    }

    public String getInitConfig(String adid) {
        // null when nothing was stored for this ad id.
        return prefs.getString("init:" + adid, null);
    }

    public void storeLoadConfig(String unitId, String config) {
        prefs.edit().putString("load:" + unitId, config).apply();
    }

    public String getLoadConfig(String unitId) {
        return prefs.getString("load:" + unitId, null);
    }
}
