package com.alritra.survey.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.survey.SurveySdkManager;

/**
 * SharedPreferences 存取，文件名即 getInstance 的参数；需要 SurveyAPI.init 先设置 context
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = SurveySdkManager.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        // A new wrapper on every call; wrappers with one name share the same preferences file.
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        // apply writes to disk later, but a read right after already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * 没有值时返回 ""
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * 没有值时返回 -1（LogNetMsgCenter 以 -1 判断未取到）
     */
    public int getInt(String key) {
        // Since -1 marks absence, a stored -1 cannot be told from no value.
        return sp.getInt(key, -1);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
