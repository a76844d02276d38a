package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道配置：配置串（string 资源）、本包的登录方式和它们的名字，并把应用和界面的生命周期转给支付渠道
 */
public class ThirdSDKManager {
    private static final ThirdSDKManager ins = new ThirdSDKManager();
    // SDK 自带的登录方式
    private static final List<String> TY_TYPES = Arrays.asList("tyGuest", "tyGuestPro", "tyAccount",
            "tyOneKey", "tyId", "tyOld", "tySingle");
    private static final Map<String, String> DEFAULT_LABELS = new HashMap<>();

    static {
        DEFAULT_LABELS.put("tyGuest", "游客登录");
        DEFAULT_LABELS.put("tyGuestPro", "游客登录");
        DEFAULT_LABELS.put("tyAccount", "账号登录");
        DEFAULT_LABELS.put("tyOneKey", "手机一键登录");
        DEFAULT_LABELS.put("tyId", "ID登录");
        DEFAULT_LABELS.put("tyOld", "老账号登录");
        DEFAULT_LABELS.put("tySingle", "单机游戏");
        DEFAULT_LABELS.put("weixin", "微信登录");
    }

    private Context context;
    // 服务器登录配置给的名字，优先于默认名字
    private final Map<String, String> labels = new HashMap<>();

    public static ThirdSDKManager getIns() {
        return ins;
    }

    /**
     * 配置串：按名字取 string 资源，没有时为 null
     */
    public static String getString(String key) {
        // context is null until onAttachBaseContext or init has run.
        return ResourceUtil.getString(ins.context, key);
    }

    public void onAttachBaseContext(Context base, Application app) {
        // The base context is kept only until init replaces it with the Application.
        context = base;
        // Channels are built in init, so this loop reaches none unless create has already run.
        for (SDKPay sdk : PaySDKs.get().getSDKs()) {
            sdk.onAttachBaseContext(base, app);
        }
    }

    public void init(Application app) {
        context = app;
        // Channels must exist before the loop so each can register its pay types in
        // onApplicationCreate.
        PaySDKs.get().create(getString("alritra_pay_sdk"));
        for (SDKPay sdk : PaySDKs.get().getSDKs()) {
            sdk.onApplicationCreate(app);
        }
    }

    /**
     * SDK 作为插件被宿主加载时调用；有本包的 appId 配置才能用
     */
    public boolean onPluginCreate(Application app) {
        init(app);
        // init runs even without an appId; false only reports the plugin as unusable.
        return !TextUtils.isEmpty(getString("alritra_appId"));
    }

    public Context getContext() {
        return context;
    }

    public void onActCreate(Activity activity) {
        for (SDKPay sdk : PaySDKs.get().getSDKs()) {
            sdk.onActivityCreate(activity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKPay sdk : PaySDKs.get().getSDKs()) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        SDKLog.i("ThirdSDKManager onDestory");
    }

    /**
     * 本包配置的登录渠道（alritra_login_sdk，"名字_后缀" 只取名字）
     */
    public List<String> getSdkNames() {
        List<String> names = new ArrayList<>();
        String sdks = getString("alritra_login_sdk");
        if (!TextUtils.isEmpty(sdks)) {
            for (String sdk : sdks.split(",")) {
                // Example: "weixin_login,qq,weixin" gives [weixin, qq]; duplicates and empty names
                // are dropped.
                String name = sdk.split("_")[0].trim();
                if (!name.isEmpty() && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * 本包能用的登录方式：配置的渠道加上 SDK 自带的几种
     */
    public List<String> getAllLoginTypes() {
        // Configured channels come first, then the built-in types not already listed.
        List<String> types = getSdkNames();
        for (String type : TY_TYPES) {
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }

    public boolean validateLoginType(String type) {
        return type != null && getAllLoginTypes().contains(type);
    }

    public String getSDKLabel(String name) {
        String label = labels.get(name);
        // An empty server label falls back to the default; a name with neither gives null.
        return TextUtils.isEmpty(label) ? DEFAULT_LABELS.get(name) : label;
    }

    public void putLoginLabel(String name, String label) {
        if (name != null) {
            // A null or empty label is stored, and getSDKLabel then uses the default.
            labels.put(name, label);
        }
    }

    /**
     * 埋点用的登录大类：SDK 自带的是 alritra，其他是 third
     */
    public String getSdkLoginType(String sdkName) {
        if (TextUtils.isEmpty(sdkName)) {
            return "";
        }
        return TY_TYPES.contains(sdkName) ? "alritra" : "third";
    }

    /**
     * 埋点用的短信验证码用途
     */
    public String getSMSCodeType(String type) {
        // Unknown codes, null included, are returned unchanged.
        if ("1".equals(type)) return "login";
        if ("2".equals(type)) return "bind";
        if ("3".equals(type)) return "rebind";
        if ("4".equals(type)) return "reset_password";
        return type;
    }
}
