package com.alritra.gamesdk.util;

import android.app.Activity;
import android.os.Build;

import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

/**
 * 模拟器检查：只记录结果并上报埋点，不拦截
 */
public class AntiEmulatorUtil {
    private static AntiEmulatorUtil ins;
    private Boolean emulator;

    public static AntiEmulatorUtil getInstance() {
        if (ins == null) {
            ins = new AntiEmulatorUtil();
        }
        return ins;
    }

    public void init(Activity activity) {
        // The check and its tracking event run once per process; later init calls return here.
        if (emulator != null) {
            return;
        }
        // Any one of these build markers is enough to set the flag.
        emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
        GASDKManager.getGASDK().track("sdk_c_emulator_check", SDKParamsBuilder.newInstance()
                .append("sdk_is_emulator", String.valueOf(emulator)));
    }
}
