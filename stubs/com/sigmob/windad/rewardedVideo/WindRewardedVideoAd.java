/* Stand-in for the SigMob ad SDK: the rewarded videos, one object for all placements with one
 * listener, which hears every placement's events. A loaded placement shows once: play start, play
 * end, closed played to the end; shown unloaded, it fails to play. */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd instance = new WindRewardedVideoAd();

    private final Set<String> ready = Collections.synchronizedSet(new HashSet<String>());
    private volatile WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return instance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindRewardAdRequest request) {
        final String id = request.getPlacementId();
        final WindAdError error = WindAds.sharedAds().check(id);
        WindAds.post(() -> {
            if (error != null) {
                listener.onVideoAdLoadError(error, id);
                return;
            }
            listener.onVideoAdPreLoadSuccess(id);
            ready.add(id);
            listener.onVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        if (activity == null) {
            throw new IllegalArgumentException("show: activity is null");
        }
        final String id = request.getPlacementId();
        final boolean wasReady = ready.remove(id);
        WindAds.post(() -> {
            if (!wasReady) {
                listener.onVideoAdPlayError(new WindAdError(600102, "no ad ready"), id);
                return;
            }
            listener.onVideoAdPlayStart(id);
            listener.onVideoAdPlayEnd(id);
            listener.onVideoAdClosed(new WindRewardInfo(true), id);
        });
    }
}
