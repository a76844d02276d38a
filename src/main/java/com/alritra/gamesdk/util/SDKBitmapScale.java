package com.alritra.gamesdk.util;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class SDKBitmapScale {

    /**
     * 缩放到 newWidth x newHeight（不保持比例）
     */
    public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
        // filter true smooths the result; the source bitmap is not recycled.
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }
}
