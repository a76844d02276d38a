package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.InternalAd;

/**
 * What a network adapter reports of one rewarded video.
 */
public interface InternalRewardedVideosListener {
    void onInternalRewardedVideoLoadSuccess(InternalAd ad);

    /**
     * In a serial load, the load timeout arrives here too, with code 100005 and network name
     * UNKNOWN.
     */
    void onInternalRewardedVideoLoadFailure(InternalAd ad, String errMsg, int errCode);

    void onInternalRewardedVideoDisplayStarted(InternalAd ad);

    void onInternalRewardedVideoDisplayCompleted(InternalAd ad);

    void onInternalRewardedVideoDisplayError(InternalAd ad, String errMsg, int errCode);

    void onInternalRewardedVideoClicked(InternalAd ad);

    void onInternalRewardedVideoClosed(InternalAd ad);

    void onInternalRewardedVideoRewarded(InternalAd ad);
}
