package com.alritra.survey.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alritra.survey.SurveySdkManager;

import java.util.UUID;

public class CommonUtils {

    /**
     * 每次初始化生成的追踪 id
     */
    public static String getTraceId() {
        // A new random UUID on every call; the caller must store it to reuse the same id.
        return UUID.randomUUID().toString();
    }

    /**
     * 运营商名称，取不到时为 ""
     */
    public static String getNetworkOperatorName() {
        try {
            // Needs SurveySdkManager's context; any failure here is logged and gives "".
            TelephonyManager tm = (TelephonyManager) SurveySdkManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            LogUtils.w(e);
            return "";
        }
    }

    /**
     * 网络类型："WIFI"、"MOBILE"（或其子类型名，如 "LTE"）、其他网络的类型名；没有网络时为 "NONE"
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) SurveySdkManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected also counts as "NONE".
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            // On mobile, a reported subtype name such as "LTE" replaces "MOBILE"; an empty one
            // does not.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtypeName() != null && !info.getSubtypeName().isEmpty()) {
                return info.getSubtypeName();
            }
            return info.getTypeName();
        } catch (Exception e) {
            LogUtils.w(e);
            return "NONE";
        }
    }
}
