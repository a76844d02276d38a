package com.alritra.gamesdk.util;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * 请求的公共参数和签名
 */
public class Http {

    /**
     * 加上公共参数（已有的键不覆盖），返回同一个 map。
     * 不用 Map.putIfAbsent：API 24 才有，minSdk 是 21
     */
    public static <M extends Map<String, String>> M addCommonParams(M map) {
        putIfAbsent(map, "uuid", CMacAddr2.getins().getUuid());
        putIfAbsent(map, "osName", "android");
        putIfAbsent(map, "appVersion", AlriTraUtil.getVersion(SDKWrapper.getInstance().getContext()));
        return map;
    }

    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        // A key mapped to null counts as absent and is replaced.
        if (map.get(key) == null) {
            map.put(key, value);
        }
    }

    /**
     * 请求签名 code：按键名排序后的 key=value 用 & 连起来，再接上 clientId，取 MD5
     */
    public static String createUrlEncryptCode(Bundle params) {
        StringBuilder sb = new StringBuilder();
        // TreeSet orders keys by String order, uppercase before lowercase. E.g. {b=2, a=1} with
        // client id C signs "a=1&b=2&C".
        for (String key : new TreeSet<>(params.keySet())) {
            Object value = params.get(key);
            // A null value signs as "key=".
            sb.append(key).append('=').append(value == null ? "" : value).append('&');
        }
        sb.append(SDKWrapper.getInstance().getClientId());
        return md5(sb.toString());
    }

    public static JSONObject parseJson(String json) {
        return JSONUtil.parseJson(json);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps each byte in 0..255, so each prints as two lowercase hex digits,
                // 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
