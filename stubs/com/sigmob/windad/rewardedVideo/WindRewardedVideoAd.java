/* Stand-in for the SigMob ad SDK: the rewarded videos of all placements, with one listener, which
 * hears every placement's events (WindVideoAds). A show plays start, play end, then closed played
 * to the end. */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAds;

public class WindRewardedVideoAd extends WindVideoAds {
    private static final WindRewardedVideoAd instance = new WindRewardedVideoAd();

    private volatile WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return instance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindRewardAdRequest request) {
        load(request.getPlacementId());
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        show(activity, request.getPlacementId());
    }

    @Override
    protected void preloaded(String placementId) {
        listener.onVideoAdPreLoadSuccess(placementId);
    }

    @Override
    protected void loaded(String placementId) {
        listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void loadFailed(WindAdError error, String placementId) {
        listener.onVideoAdLoadError(error, placementId);
    }

    @Override
    protected void played(String placementId) {
        listener.onVideoAdPlayStart(placementId);
        listener.onVideoAdPlayEnd(placementId);
        listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
    }

    @Override
    protected void playFailed(WindAdError error, String placementId) {
        listener.onVideoAdPlayError(error, placementId);
    }
}
