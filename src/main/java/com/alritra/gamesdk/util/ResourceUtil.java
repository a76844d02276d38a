package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * 按名字取资源（SDK 的配置串都放在 string 资源里）
 */
public class ResourceUtil {

    /**
     * 没有这个名字的 string 资源时返回 null
     */
    public static String getString(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier gives 0 for an unknown name.
        return id == 0 ? null : context.getString(id);
    }

    public static int getStyleId(Context context, String name) {
        // This is 0 when no style has that name.
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * dimen 资源的像素大小
     */
    public static int getDimens(Context context, String name) {
        // An unknown name gives id 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        return context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier(name, "dimen", context.getPackageName()));
    }
}
