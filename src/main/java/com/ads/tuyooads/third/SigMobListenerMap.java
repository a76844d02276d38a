package com.ads.tuyooads.third;

import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * SigMob 只持有一个监听，按广告位保存 SDK 监听和上层回调，
 * 其它广告位的事件经此转给它自己的回调。清除时传入 null 值，所以用 HashMap。
 */
public class SigMobListenerMap {
    private static final SigMobListenerMap instance = new SigMobListenerMap();

    /**
     * The four maps are keyed by placement id and are read and written only under the instance
     * lock.
     */
    private final Map<String, InternalInterstitialListener> interstitialListeners = new HashMap<>();
    private final Map<String, WindFullScreenVideoAdListener> sigMobInterstitials = new HashMap<>();
    private final Map<String, InternalRewardedVideosListener> rewardedVideosListeners = new HashMap<>();
    private final Map<String, WindRewardedVideoAdListener> sigMobRewardedVideos = new HashMap<>();

    private SigMobListenerMap() {
    }

    public static SigMobListenerMap getInstance() {
        return instance;
    }

    /**
     * Returns the single callback for this placement, not a map. It is null when unset or cleared.
     */
    public synchronized InternalInterstitialListener getInterstitialListenerMap(String placementId) {
        return interstitialListeners.get(placementId);
    }

    public synchronized void setInterstitialListenerMap(String placementId, InternalInterstitialListener listener) {
        interstitialListeners.put(placementId, listener);
    }

    public synchronized WindFullScreenVideoAdListener getSigMobInterstitialMap(String placementId) {
        return sigMobInterstitials.get(placementId);
    }

    public synchronized void setSigMobInterstitialMap(String placementId, WindFullScreenVideoAdListener listener) {
        sigMobInterstitials.put(placementId, listener);
    }

    /**
     * Returns the single callback for this placement, not a map. It is null when unset or cleared.
     */
    public synchronized InternalRewardedVideosListener getRewardedVideosListenerMap(String placementId) {
        return rewardedVideosListeners.get(placementId);
    }

    public synchronized void setRewardedVideosListenerMap(String placementId, InternalRewardedVideosListener listener) {
        rewardedVideosListeners.put(placementId, listener);
    }

    /**
     * Null for a placement whose SDK listener was never set or was cleared.
     */
    public synchronized WindRewardedVideoAdListener getSigMobRewardedVideosMap(String placementId) {
        return sigMobRewardedVideos.get(placementId);
    }

    public synchronized void setSigMobRewardedVideosMap(String placementId, WindRewardedVideoAdListener listener) {
        sigMobRewardedVideos.put(placementId, listener);
    }
}
