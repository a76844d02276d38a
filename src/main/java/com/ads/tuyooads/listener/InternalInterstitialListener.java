package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * What a network adapter reports of one interstitial.
 */
public interface InternalInterstitialListener {
    /**
     * In a serial load, only the first load answer of an attempt counts; later answers are
     * dropped.
     */
    void onInternalInterstitialLoadSuccess(InternalAd ad);

    /**
     * A failure of one provider; the waterfall may still go on with the next.
     */
    void onInternalInterstitialLoadFailure(InternalAd ad, String errMsg, int errCode);

    void onInternalInterstitialDisplayStarted(InternalAd ad);

    void onInternalInterstitialDisplayCompleted(InternalAd ad);

    void onInternalInterstitialDisplayError(InternalAd ad, String errMsg, int errCode);

    void onInternalInterstitialClicked(InternalAd ad);

    void onInternalInterstitialClosed(InternalAd ad);
}
