package com.ads.tuyooads.utils;

import android.util.Log;

/**
 * AdBox 日志，统一的 tag
 */
public class SDKLog {
    private static final String TAG = "[AdBoxLog]";

    public static void i(String msg) {
        // String.valueOf logs a null message as "null" instead of passing null to Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
