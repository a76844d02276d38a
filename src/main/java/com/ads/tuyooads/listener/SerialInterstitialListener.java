package com.ads.tuyooads.listener;

import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.sdk.SdkInterstitial;

/**
 * The hook of one interstitial provider load (SerialAdListener).
 */
public class SerialInterstitialListener extends SerialAdListener<InterstitialManager, InterstitialListener, SdkInterstitial>
        implements InternalInterstitialListener {

    @Override
    public void onInternalInterstitialLoadSuccess(InternalAd ad) {
        // Only a non-null ad from loaded reaches the app; on null neither loaded callback runs.
        AdBoxAd adBoxAd = loaded(ad, null);
        if (adBoxAd != null) {
            // Both forms fire, the one without the ad first, so apps using either hear of the
            // load.
            listener.onInterstitialLoaded();
            listener.onInterstitialLoaded(adBoxAd);
        }
    }

    @Override
    public void onInternalInterstitialLoadFailure(InternalAd ad, String errMsg, int errCode) {
        loadFailed(errMsg, errCode);
    }

    @Override
    public void onInternalInterstitialDisplayStarted(InternalAd ad) {
        // The show is recorded before the app is told, so the app's callback sees it as shown.
        shown();
        listener.onInterstitialShown();
    }

    /**
     * The app gets no event here; only the close ends the show.
     */
    @Override
    public void onInternalInterstitialDisplayCompleted(InternalAd ad) {
    }

    @Override
    public void onInternalInterstitialDisplayError(InternalAd ad, String errMsg, int errCode) {
        showFailed(errMsg, errCode);
        listener.onInterstitialPlaybackError(errMsg, errCode);
    }

    @Override
    public void onInternalInterstitialClicked(InternalAd ad) {
        listener.onInterstitialClicked();
    }

    @Override
    public void onInternalInterstitialClosed(InternalAd ad) {
        showEnded();
        listener.onInterstitialClosed();
    }
}
