package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InternalInterstitialListener;

public interface SdkInterstitial extends SDK {
    /**
     * Returns nothing, so what the load yields reaches the caller only through the listener.
     */
    void interstitialLoad(Activity activity, AdConfig config, String slotId, InternalInterstitialListener listener);

    void interstitialShow();
}
