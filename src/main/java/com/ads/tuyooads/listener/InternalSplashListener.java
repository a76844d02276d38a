package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * What a network adapter reports of one splash ad.
 */
public interface InternalSplashListener {
    void onInternalSplashShow(InternalAd ad);

    void onInternalSplashClick(InternalAd ad);

    void onInternalSplashSkip(InternalAd ad);

    void onInternalSplashDismiss(InternalAd ad);

    /**
     * The only splash call that carries an error message and code.
     */
    void onInternalSplashError(InternalAd ad, String errMsg, int errCode);
}
