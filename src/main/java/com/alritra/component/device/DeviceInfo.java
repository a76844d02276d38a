package com.alritra.component.device;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息：设备 id 取 ANDROID_ID，取不到时生成一个 UUID 并保存，以后一直用它。
 * getDeviceId 会读写存储，要在工作线程调用。
 */
public class DeviceInfo {
    private static final String PREFS = "component_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private static final DeviceInfo instance = new DeviceInfo();

    private Context context;
    private String deviceId;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void init(Application application) {
        context = application.getApplicationContext();
    }

    /**
     * Returns "" before init.
     */
    public synchronized String getDeviceId() {
        // With a cached id, or before init, nothing is read or written.
        if (!TextUtils.isEmpty(deviceId) || context == null) {
            return deviceId == null ? "" : deviceId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A saved id wins over ANDROID_ID, so the id stays the same across runs once stored.
        deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            // commit rather than apply, so the id is on disk before it is returned.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }
}
