/* Stand-in for the SigMob ad SDK: the full-screen videos (the interstitials), one object for all
 * placements with one listener, which hears every placement's events. A loaded placement shows
 * once: play start, play end, closed; shown unloaded, it fails to play. */
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WindFullScreenVideoAd {
    private static final WindFullScreenVideoAd instance = new WindFullScreenVideoAd();

    private final Set<String> ready = Collections.synchronizedSet(new HashSet<String>());
    private volatile WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return instance;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindFullScreenAdRequest request) {
        final String id = request.getPlacementId();
        final WindAdError error = WindAds.sharedAds().check(id);
        WindAds.post(() -> {
            if (error != null) {
                listener.onFullScreenVideoAdLoadError(error, id);
                return;
            }
            listener.onFullScreenVideoAdPreLoadSuccess(id);
            ready.add(id);
            listener.onFullScreenVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindFullScreenAdRequest request) {
        if (activity == null) {
            throw new IllegalArgumentException("show: activity is null");
        }
        final String id = request.getPlacementId();
        final boolean wasReady = ready.remove(id);
        WindAds.post(() -> {
            if (!wasReady) {
                listener.onFullScreenVideoAdPlayError(new WindAdError(600102, "no ad ready"), id);
                return;
            }
            listener.onFullScreenVideoAdPlayStart(id);
            listener.onFullScreenVideoAdPlayEnd(id);
            listener.onFullScreenVideoAdClosed(id);
        });
    }
}
