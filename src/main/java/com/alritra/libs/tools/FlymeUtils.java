/*
 * Reports true when the Build class exposes a public hasSmartBar method, and false whenever the
 * reflective lookup throws.
 */
package com.alritra.libs.tools;

import android.os.Build;

import java.lang.reflect.Method;

public final class FlymeUtils {
    public static boolean isFlyme() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }
}
