package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.InternalAd;

/**
 * What a network adapter reports of one banner; the view comes with the load success.
 */
public interface InternalBannerListener {
    /**
     * Only the load success carries a view; the other calls name the ad by InternalAd alone.
     */
    void onInternalBannerLoadSuccess(InternalAd ad, View view);

    void onInternalBannerLoadFailure(InternalAd ad, String errMsg, int errCode);

    void onInternalBannerImpression(InternalAd ad);

    void onInternalBannerClicked(InternalAd ad);

    void onInternalBannerClosed(InternalAd ad);
}
