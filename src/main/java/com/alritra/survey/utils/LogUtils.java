/*
 * Wraps Android's Log with one fixed tag. Error output is always written: the message-only
 * overload checks a constant that is true, and the throwable overloads have no check. Warn, info,
 * debug and verbose output is written only when the survey SDK manager reports debug mode.
 */
package com.alritra.survey.utils;

import android.util.Log;

import com.alritra.survey.SurveySdkManager;

public class LogUtils {

    private static final String TAG = "[SURVEY_SDKLOG]: ";
    private static final boolean LOGE = true;

    /**
     * Reads the debug flag from the SDK singleton on every call, so a change to debug mode takes
     * effect on the next log line without caching.
     */
    private static boolean bLog() {
        return SurveySdkManager.getInstance().isDebug();
    }

    public static void e(String message, Exception ex) {
        Log.e(TAG, message, ex);
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void e(String message) {
        if (!LOGE) {
            return;
        }
        Log.e(TAG, message);
    }

    public static void w(String message) {
        if (!bLog()) {
            return;
        }
        Log.w(TAG, message);
    }

    public static void w(Throwable e) {
        if (!bLog()) {
            return;
        }
        Log.w(TAG, e);
    }

    private static void i(String message) {
        if (!bLog()) {
            return;
        }
        Log.i(TAG, message);
    }

    public static void d(String message) {
        if (!bLog()) {
            return;
        }
        Log.d(TAG, message);
    }

    private static void v(String message) {
        if (!bLog()) {
            return;
        }
        Log.v(TAG, message);
    }

}
