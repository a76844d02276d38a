package com.ads.tuyooads.listener;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.sdk.SdkRewardedVideo;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hook of one rewarded video provider load (SerialAdListener); the network's reward becomes
 * onRewardedVideoCompleted with the reward info.
 */
public class SerialRewardedVideosListener extends SerialAdListener<RewardedVideo, RewardedVideosListener, SdkRewardedVideo>
        implements InternalRewardedVideosListener {

    @Override
    public void onInternalRewardedVideoLoadSuccess(InternalAd ad) {
        AdBoxAd adBoxAd = loaded(ad, null);
        if (adBoxAd != null) {
            listener.onRewardedVideoLoadSuccess();
            listener.onRewardedVideoLoadSuccess(adBoxAd);
        }
    }

    @Override
    public void onInternalRewardedVideoLoadFailure(InternalAd ad, String errMsg, int errCode) {
        loadFailed(errMsg, errCode);
    }

    @Override
    public void onInternalRewardedVideoDisplayStarted(InternalAd ad) {
        shown();
        listener.onRewardedVideoStarted();
    }

    @Override
    public void onInternalRewardedVideoDisplayCompleted(InternalAd ad) {
        // Playing to the end is only logged; the app is rewarded through
        // onInternalRewardedVideoRewarded.
        SDKLog.i(getUnitId() + " -> adbox rewardedVideo played to the end: " + getSlotId());
    }

    @Override
    public void onInternalRewardedVideoDisplayError(InternalAd ad, String errMsg, int errCode) {
        showFailed(errMsg, errCode);
        listener.onRewardedVideoPlaybackError();
    }

    @Override
    public void onInternalRewardedVideoClicked(InternalAd ad) {
        listener.onRewardedVideoClicked();
    }

    @Override
    public void onInternalRewardedVideoClosed(InternalAd ad) {
        showEnded();
        listener.onRewardedVideoClosed();
    }

    @Override
    public void onInternalRewardedVideoRewarded(InternalAd ad) {
        // The app gets the reward as a JSON string built from this ad's channel, not as a flag.
        listener.onRewardedVideoCompleted(rewardInfo(ad));
    }

    /**
     * What was rewarded, to whom and when.
     */
    private String rewardInfo(InternalAd ad) {
        // A JSONException keeps the keys put before it, and the text is still returned; at worst
        // it is "{}".
        JSONObject info = new JSONObject();
        try {
            // The nested object places the reward: the unit id as policyId, the provider of the
            // ad's channel, and the slot.
            info.put(ADBoxConstant.ADBOX_REWARD_S2SKEY_REWARDINFO, new JSONObject()
                    .put("policyId", getUnitId())
                    .put("provider", AdboxManager.getInstance().getProviderByChannel(ad.getChannel()))
                    .put("slotId", getSlotId()));
            info.put(ADBoxConstant.ADBOX_REWARD_S2SKEY_UUID, EasyHttpManager.getInstance().getLocalUUID());
            // Milliseconds since the epoch.
            info.put(ADBoxConstant.ADBOX_REWARD_S2SKEY_CTIME, System.currentTimeMillis());
            info.put(ADBoxConstant.ADBOX_REWARD_S2SKEY_USERID, AdboxManager.getInstance().getUserId());
            info.put(ADBoxConstant.ADBOX_REWARD_S2SKEY_ADID, AdboxManager.getInstance().getConfig().getAdid());
        } catch (JSONException e) {
            SDKLog.e("rewardInfo: " + e.getMessage());
        }
        return info.toString();
    }
}
