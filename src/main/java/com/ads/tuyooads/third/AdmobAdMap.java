package com.ads.tuyooads.third;

import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.HashMap;
import java.util.Map;

/**
 * AdMob 激励视频：按广告位保存广告对象和回调，以及正在播放的广告位。
 * 未加载前的展示会以 null 广告位查询，清除时传入 null 值，所以用 HashMap。
 */
public class AdmobAdMap {
    private static final AdmobAdMap instance = new AdmobAdMap();

    /**
     * Plain HashMaps are enough because every access goes through a synchronized method of the one
     * instance.
     */
    private final Map<String, InternalRewardedVideosListener> rewardedVideosListeners = new HashMap<>();
    private final Map<String, RewardedAd> rewardedVideoAds = new HashMap<>();
    /**
     * Only one slot is held at a time, so setting a new slot forgets the previous one.
     */
    private String rewardedVideoPlaySlotId;

    private AdmobAdMap() {
    }

    public static AdmobAdMap getInstance() {
        return instance;
    }

    public synchronized void setRewardedVideosListener(String slotId, InternalRewardedVideosListener listener) {
        rewardedVideosListeners.put(slotId, listener);
    }

    public synchronized InternalRewardedVideosListener getRewardedVideosListener(String slotId) {
        return rewardedVideosListeners.get(slotId);
    }

    public synchronized void setRewardedVideoAd(String slotId, RewardedAd rewardedAd) {
        rewardedVideoAds.put(slotId, rewardedAd);
    }

    /**
     * Null both for a slot that was never loaded and for one that was cleared.
     */
    public synchronized RewardedAd getRewardedVideoAd(String slotId) {
        return rewardedVideoAds.get(slotId);
    }

    public synchronized void setRewardedVideoPlaySlotId(String slotId) {
        rewardedVideoPlaySlotId = slotId;
    }

    public synchronized String getRewardedVideoPlaySlotId() {
        return rewardedVideoPlaySlotId;
    }
}
