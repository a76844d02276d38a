/* Stand-in for the Google Mobile Ads SDK: an interstitial. Loaded, it shows once: opened, an
 * impression, then closed by the user. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private volatile boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final int error = MobileAds.check(adUnitId);
        MobileAds.post(() -> {
            if (error >= 0) {
                listener.onAdFailedToLoad(error);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(() -> {
            listener.onAdOpened();
            listener.onAdImpression();
        });
        // The stub closes at once, while the real interstitial closes only when the user dismisses
        // it.
        MobileAds.post(() -> listener.onAdClosed());
    }
}
