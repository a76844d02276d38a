package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * SDK 日志，统一的 tag
 */
public class SDKLog {
    /**
     * Every method logs under this one tag; a tag argument becomes a "tag: " prefix on the
     * message.
     */
    private static final String TAG = "AlriTraSDK";

    public static void i(String msg) {
        // valueOf turns a null message into "null", because android.util.Log rejects null
        // messages.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
