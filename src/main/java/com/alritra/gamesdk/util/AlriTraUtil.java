package com.alritra.gamesdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.alritra.component.device.DeviceInfo;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 设备信息、DES 编码和几个系统页面的跳转
 */
public class AlriTraUtil {
    // jumpSetting 打开设置页后，回到游戏（onResume）时把通知权限的结果告诉它
    private static SDKCallBack.Successful settingBack;

    private static Context context() {
        // Read on every call, so each helper uses whatever context SDKWrapper holds at that
        // moment.
        return SDKWrapper.getInstance().getContext();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceId() {
        return DeviceInfo.getInstance().getDeviceId();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceProducer() {
        return Build.MANUFACTURER;
    }

    /**
     * 运营商名称
     */
    public static String getPhoneType() {
        TelephonyManager tm = telephony();
        // A null operator name becomes the text "null"; only a missing TelephonyManager gives an
        // empty string.
        return tm == null ? "" : String.valueOf(tm.getSimOperatorName());
    }

    /**
     * BI 日志的网络类型：0 无网络，1 WiFi，2 移动网络，3 其他
     */
    public static int getNetworkType4BiLog() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager, no active network, or a network not yet connected all count as
        // 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        // Any type other than WiFi or mobile reports 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * WLAN 的 MAC 地址的 MD5
     */
    public static String getEncryptMac() {
        String mac = "";
        try {
            WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, including a missing WifiManager, leaves mac empty, so a hash is always
            // returned. A null address is hashed as the text "null".
            mac = String.valueOf(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            SDKLog.e("getEncryptMac", e);
        }
        return Http.md5(mac);
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing package info or versionName gives an empty string, never null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getPackageVersionCode() {
        PackageInfo info = packageInfo(context());
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * DES（ECB，PKCS5）编码后转 Base64，密钥取自 alritra_appKey 的 MD5
     */
    public static String desEncodeString(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A missing appKey is used as the text "null" instead of failing.
            String appKey = String.valueOf(SDKWrapper.getInstance().getStringData("alritra_appKey"));
            // The MD5 hex string has 32 characters; DESKeySpec uses only its first 8 bytes as the
            // key.
            DESKeySpec spec = new DESKeySpec(Http.md5(appKey).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
            // NO_WRAP keeps the Base64 output on one line.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            SDKLog.e("desEncodeString", e);
            // Any failure is logged and returns null, the same as a null input.
            return null;
        }
    }

    /**
     * /proc/cpuinfo 里的 Serial，没有时为空串
     */
    public static String getCpuId() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    // Takes the text after the first colon, e.g. "Serial\t: 1234" gives "1234". A
                    // line with no colon is returned whole, trimmed.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            SDKLog.e("getCpuId", e);
        }
        return "";
    }

    // 以下几项要 READ_PHONE_STATE 权限，新系统上拿不到，返回空串
    public static String getPhoneNum() {
        try {
            // A missing permission or service throws and is caught here; a null number becomes the
            // text "null".
            return String.valueOf(telephony().getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI() {
        // Same as getIMEI1: both read slot 0.
        return getIMEI(0);
    }

    public static String getIMEI1() {
        return getIMEI(0);
    }

    public static String getIMEI2() {
        return getIMEI(1);
    }

    private static String getIMEI(int slot) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return ""; // getImei 是 API 26 的
        }
        try {
            // A null from the system becomes the text "null".
            return String.valueOf(telephony().getImei(slot));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            return String.valueOf(telephony().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getICCID() {
        try {
            return String.valueOf(telephony().getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 通知权限：打开 0，关闭 1
     */
    public static void checkPushPre(SDKCallBack.Cpp callback) {
        // Enabled maps to 0 and disabled maps to 1.
        callback.callback(Util.checkPushPermission() ? 0 : 1);
    }

    /**
     * 打开本应用的通知设置，回到游戏时回调通知权限（打开 0，关闭 1）
     */
    public static void jumpSetting(SDKCallBack.Successful callback) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context().getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
            // Stored only after a successful start, so onResume answers only a launch that
            // happened. A second jumpSetting before returning replaces the earlier callback, which
            // then never fires.
            settingBack = callback;
        } catch (ActivityNotFoundException e) {
            SDKLog.e("jumpSetting", e);
            // With no settings screen to open, the caller is answered at once with the current
            // state.
            callback.callback(Util.checkPushPermission() ? 0 : 1);
        }
    }

    public static void onResume() {
        if (settingBack != null) {
            SDKCallBack.Successful back = settingBack;
            // Cleared before calling, so each callback fires once and a callback that calls
            // jumpSetting again can store its new one.
            settingBack = null;
            back.callback(Util.checkPushPermission() ? 0 : 1);
        }
    }

    /**
     * 打开应用市场里本应用的页面
     */
    public static void jumpAppMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context().getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no market app, nothing opens and the caller is not told.
            SDKLog.e("jumpAppMarket", e);
        }
    }
}
