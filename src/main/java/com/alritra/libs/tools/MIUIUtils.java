package com.alritra.libs.tools;

import java.lang.reflect.Method;

public final class MIUIUtils {
    /**
     * MIUI sets the system property ro.miui.ui.version.name; on other systems it is empty, and any
     * failure to read it also gives false.
     */
    public static boolean isMIUI() {
        try {
            // SystemProperties is hidden from the public Android SDK, so it is reached by
            // reflection.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            // The second argument is the default returned when the property is unset.
            String name = (String) get.invoke(null, "ro.miui.ui.version.name", "");
            return name != null && name.length() > 0;
        } catch (final Exception e) {
            return false;
        }
    }
}
