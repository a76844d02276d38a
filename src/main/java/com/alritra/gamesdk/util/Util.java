package com.alritra.gamesdk.util;

import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.Locale;
import java.util.TimeZone;

public class Util {

    public static String getCountry() {
        // Empty when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getPhoneType() {
        // Returns the device model, while AlriTraUtil.getPhoneType returns the operator name.
        return Build.MODEL;
    }

    /**
     * 通知权限是否打开
     */
    public static boolean checkPushPermission() {
        // Needs SDKWrapper's context to be set.
        return NotificationManagerCompat.from(SDKWrapper.getInstance().getContext()).areNotificationsEnabled();
    }

    /**
     * 解析失败返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only malformed JSON is caught; other exceptions reach the caller, and a null input
            // gives null.
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            SDKLog.e("fromJson " + json, e);
            return null;
        }
    }
}
