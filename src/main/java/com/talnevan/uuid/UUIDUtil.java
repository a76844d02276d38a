/*
 * Reads two device identifiers for a caller that first supplies an activity through init. One is
 * the Android ID from system settings; the other is the hardware address of the wlan0 interface.
 * Each is returned as an empty string when unavailable. ToastTip shows short toasts on the same
 * activity.
 */
package com.talnevan.uuid;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class UUIDUtil
{
    private static String TAG = UUIDUtil.class.getSimpleName();

    private Activity              _unityActivity  = null;

    public void init(Activity activity)
    {
        _unityActivity = activity;
    }

    public void ToastTip(String str)
    {
        // Does nothing until init has supplied an activity.
        if(null == _unityActivity)
            return;

        Toast.makeText(_unityActivity,str,Toast.LENGTH_SHORT).show();
    }

    public String GetAndroidId() {
        // Requires init to have been called first. A null result becomes "", so callers never
        // receive null.
        String androidId = Settings.System.getString(_unityActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return "";
        } else {
            Log.d(TAG, androidId);
            return androidId;
        }
    }

    public String GetMacAddress() {
        try {
            // Only the interface named wlan0, in any letter case, is read. If none exists or any
            // exception is thrown, the method returns "".
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte gives two upper-case hex digits and a colon, negative bytes
                    // included. For example, {0x0A, 0xFF} builds "0A:FF:", and dropping the
                    // trailing colon gives "0A:FF"; an empty array yields "".
                    mac.append(String.format("%02X:", b));
                }

                // drop the trailing separator
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception ex) {}
        return "";
    }
}
