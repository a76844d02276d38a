package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.channel.NativeFeedManager;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.sdk.SdkNativeFeed;

/**
 * The hook of one native feed provider load (SerialAdListener); the loaded ad carries the view.
 */
public class SerialNativeFeedListener extends SerialAdListener<NativeFeedManager, NativeFeedListener, SdkNativeFeed>
        implements InternalNativeFeedListener {

    @Override
    public void onInternalNativeFeedLoadSuccess(InternalAd ad, View view) {
        // The view goes into the loaded ad; a null result tells the app nothing.
        AdBoxAd adBoxAd = loaded(ad, view);
        if (adBoxAd != null) {
            listener.onNativeFeedLoaded(adBoxAd);
        }
    }

    @Override
    public void onInternalNativeFeedLoadFailure(InternalAd ad, String errMsg, int errCode) {
        loadFailed(errMsg, errCode);
    }

    @Override
    public void onInternalNativeFeedImpression(InternalAd ad) {
        // The network's impression counts as the show.
        shown();
        listener.onNativeFeedShown();
    }

    @Override
    public void onInternalNativeFeedClicked(InternalAd ad) {
        listener.onNativeFeedClicked();
    }

    @Override
    public void onInternalNativeFeedClosed(InternalAd ad) {
        // showEnded runs before the app hears of the close.
        showEnded();
        listener.onNativeFeedClosed();
    }
}
