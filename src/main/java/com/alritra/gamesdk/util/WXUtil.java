package com.alritra.gamesdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的图片工具：缩略图转字节、按大小压缩封面图
 */
public class WXUtil {

    /**
     * 图片转成 PNG 字节，needRecycle 时转完回收图片
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // After recycling, the bitmap must not be drawn or used again.
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 按比例缩小图片，直到 PNG 字节不超过 maxSize KB；本来就不超过时返回原图
     */
    public static Bitmap getZoomImage(Bitmap bitmap, double maxSize) {
        double size = bmpToByteArray(bitmap, false).length / 1024.0;
        // Stops once either side reaches 1 pixel, even if still too large; a maxSize of 0 or less
        // always ends there.
        while (size > maxSize && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            // Byte size grows roughly with pixel count, so each side shrinks by the square root:
            // 400 KB with maxSize 100 gives scale 2, halving width and height.
            double scale = Math.sqrt(size / maxSize);
            // Intermediate bitmaps are not recycled, and the input bitmap never is.
            bitmap = SDKBitmapScale.scaleImg(bitmap, Math.max(1, (int) (bitmap.getWidth() / scale)),
                    Math.max(1, (int) (bitmap.getHeight() / scale)));
            size = bmpToByteArray(bitmap, false).length / 1024.0;
        }
        return bitmap;
    }
}
