package com.ads.tuyooads.sdk;

/**
 * The network wrappers that load and show rewarded videos.
 */
public class RewardedVideoSdks extends Sdks<SdkRewardedVideo> {
    /**
     * One registry for the whole process, so every wrapper registers into the same map and every
     * lookup reads it.
     */
    private static final RewardedVideoSdks instance = new RewardedVideoSdks();

    public static RewardedVideoSdks get() {
        return instance;
    }
}
