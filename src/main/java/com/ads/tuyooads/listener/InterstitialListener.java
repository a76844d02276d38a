package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

/**
 * The app's listener of an InterstitialAd.
 */
public abstract class InterstitialListener {
    /**
     * Only load success and failure must be implemented; the other callbacks do nothing by
     * default.
     */
    public abstract void onInterstitialLoaded();

    public void onInterstitialLoaded(AdBoxAd ad) {
    }

    public void onInterstitialShown() {
    }

    public abstract void onInterstitialFailed(String message, int code);

    public void onInterstitialPlaybackError(String message, int code) {
    }

    public void onInterstitialClicked() {
    }

    public void onInterstitialClosed() {
    }
}
