package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

/**
 * The app's listener of a native feed load; the ad's view is AdBoxAd.getNativeFeedView().
 */
public abstract class NativeFeedListener {
    /**
     * Both load outcomes must be implemented; the ad's view comes with the AdBoxAd.
     */
    public abstract void onNativeFeedLoaded(AdBoxAd ad);

    public abstract void onNativeFeedLoadFailed(String message, int code);

    public void onNativeFeedShown() {
    }

    public void onNativeFeedClicked() {
    }

    public void onNativeFeedClosed() {
    }
}
