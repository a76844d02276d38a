package com.ads.tuyooads.channel.interstitial;

import android.app.Activity;

import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InterstitialListener;

/**
 * An interstitial ad of the app. Create it after init succeeded: it loads from the networks whose
 * init succeeded by then.
 */
public class InterstitialAd {
    private final InterstitialManager manager = new InterstitialManager();

    public InterstitialAd(Activity activity) {
        // createAdView runs in the constructor, so the manager has its activity before
        // setADListener or loadAd is called.
        manager.createAdView(activity);
    }

    public void setADListener(InterstitialListener listener) {
        manager.setADListener(listener);
    }

    public void loadAd(AdConfig config) {
        manager.loadAd(config);
    }

    public void showAd() {
        manager.showAd();
    }
}
