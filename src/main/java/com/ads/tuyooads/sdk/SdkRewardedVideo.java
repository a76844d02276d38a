package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;

public interface SdkRewardedVideo extends SDK {
    /**
     * Returns nothing, so what the load yields reaches the caller only through the listener.
     */
    void rewardedVideoLoad(Activity activity, AdConfig config, String slotId, InternalRewardedVideosListener listener);

    void rewardedVideoShow();
}
