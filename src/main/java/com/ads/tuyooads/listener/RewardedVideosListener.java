package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

/**
 * The app's listener of a RewardedVideo.
 */
public abstract class RewardedVideosListener {
    /**
     * RewardedVideo calls this and then the AdBoxAd overload, also when it reports an already
     * loaded ad again.
     */
    public abstract void onRewardedVideoLoadSuccess();

    public void onRewardedVideoLoadSuccess(AdBoxAd ad) {
    }

    public abstract void onRewardedVideoLoadFailure(String message, int code);

    public void onRewardedVideoStarted() {
    }

    /**
     * Carries no reason; RewardedVideo reports the reason and code to BI only.
     */
    public void onRewardedVideoPlaybackError() {
    }

    public void onRewardedVideoClicked() {
    }

    public void onRewardedVideoClosed() {
    }

    /**
     * The user earned the reward; message is the reward info as JSON (rewardInfo, uuid, ctime,
     * userId, adid).
     */
    public void onRewardedVideoCompleted(String message) {
    }
}
