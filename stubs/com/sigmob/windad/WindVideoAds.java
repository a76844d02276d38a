/* Stand-in for the SigMob ad SDK: what its full-screen and its rewarded videos share. One object
 * serves all placements: a placement loads (once the SDK is started), then shows once; shown
 * unloaded, it fails to play. The callbacks go to the one listener of the object (the subclass). */
package com.sigmob.windad;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class WindVideoAds {
    private final Set<String> ready = Collections.synchronizedSet(new HashSet<String>());

    protected abstract void preloaded(String placementId);

    protected abstract void loaded(String placementId);

    protected abstract void loadFailed(WindAdError error, String placementId);

    protected abstract void played(String placementId);

    protected abstract void playFailed(WindAdError error, String placementId);

    protected void load(final String placementId) {
        final WindAdError error = WindAds.sharedAds().check(placementId);
        WindAds.post(() -> {
            if (error != null) {
                loadFailed(error, placementId);
                return;
            }
            preloaded(placementId);
            ready.add(placementId);
            loaded(placementId);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    protected void show(Activity activity, final String placementId) {
        if (activity == null) {
            throw new IllegalArgumentException("show: activity is null");
        }
        final boolean wasReady = ready.remove(placementId);
        WindAds.post(() -> {
            if (wasReady) {
                played(placementId);
            } else {
                playFailed(new WindAdError(600102, "no ad ready"), placementId);
            }
        });
    }
}
