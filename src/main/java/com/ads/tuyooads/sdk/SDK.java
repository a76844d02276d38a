package com.ads.tuyooads.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * A network's wrapper (com.ads.tuyooads.thirdSDK.*SDK), as the app's start hands it on.
 */
public interface SDK {
    /**
     * Handed on from the application's attachBaseContext, which Android runs before its onCreate.
     */
    void onAttachBaseContext(Application application, Context context);

    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);
}
