package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InternalNativeFeedListener;

public interface SdkNativeFeed extends SDK {
    /**
     * Returns nothing, so what the load yields reaches the caller only through the listener.
     */
    void nativeFeedLoad(Activity activity, AdConfig config, String slotId, InternalNativeFeedListener listener);
}
