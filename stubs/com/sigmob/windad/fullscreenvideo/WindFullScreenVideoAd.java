/* Stand-in for the SigMob ad SDK: the full-screen videos (the interstitials) of all placements,
 * with one listener, which hears every placement's events (WindVideoAds). A show plays start, play
 * end, then closed. */
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAds;

public class WindFullScreenVideoAd extends WindVideoAds {
    private static final WindFullScreenVideoAd instance = new WindFullScreenVideoAd();

    private volatile WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return instance;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindFullScreenAdRequest request) {
        load(request.getPlacementId());
    }

    public void show(Activity activity, WindFullScreenAdRequest request) {
        show(activity, request.getPlacementId());
    }

    @Override
    protected void preloaded(String placementId) {
        listener.onFullScreenVideoAdPreLoadSuccess(placementId);
    }

    @Override
    protected void loaded(String placementId) {
        listener.onFullScreenVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void loadFailed(WindAdError error, String placementId) {
        listener.onFullScreenVideoAdLoadError(error, placementId);
    }

    @Override
    protected void played(String placementId) {
        listener.onFullScreenVideoAdPlayStart(placementId);
        listener.onFullScreenVideoAdPlayEnd(placementId);
        listener.onFullScreenVideoAdClosed(placementId);
    }

    @Override
    protected void playFailed(WindAdError error, String placementId) {
        listener.onFullScreenVideoAdPlayError(error, placementId);
    }
}
