package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * 头像等图片的加载器：init 时记下 Context 和默认图（drawable 名字）
 */
public class AsyncImageLoader {
    private static AsyncImageLoader ins;
    private Context context;
    private int defaultImageId;

    public static AsyncImageLoader getInstance() {
        if (ins == null) {
            ins = new AsyncImageLoader();
        }
        return ins;
    }

    public void init(Context context, String defaultDrawable) {
        // The application context is kept, so this singleton holds no Activity.
        this.context = context.getApplicationContext();
        // This is 0 when no drawable has that name.
        this.defaultImageId = context.getResources().getIdentifier(defaultDrawable, "drawable", context.getPackageName());
    }
}
