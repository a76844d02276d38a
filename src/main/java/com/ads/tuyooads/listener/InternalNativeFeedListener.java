package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.model.InternalAd;

/**
 * What a network adapter reports of one native feed ad; the view comes with the load success.
 */
public interface InternalNativeFeedListener {
    /**
     * The view passed here is what the app later reads from AdBoxAd.getNativeFeedView().
     */
    void onInternalNativeFeedLoadSuccess(InternalAd ad, View view);

    void onInternalNativeFeedLoadFailure(InternalAd ad, String errMsg, int errCode);

    void onInternalNativeFeedImpression(InternalAd ad);

    void onInternalNativeFeedClicked(InternalAd ad);

    void onInternalNativeFeedClosed(InternalAd ad);
}
