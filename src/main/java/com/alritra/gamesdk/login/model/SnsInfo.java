package com.alritra.gamesdk.login.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 三方账号信息：identity 是三方身份（如 "wx.refresh:..."），ids 是三方的各种 id，extras 是附加参数
 */
public class SnsInfo {
    /**
     * All fields are public and may be null; toString prints "null" for those.
     */
    public String identity;
    public String type;
    public HashMap<String, String> ids;
    public Bundle extras;

    @Override
    public String toString() {
        return "SnsInfo{type=" + type + ", identity=" + identity + ", ids=" + ids + ", extras=" + extras + "}";
    }
}
