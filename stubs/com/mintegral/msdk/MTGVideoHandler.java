/* Stand-in for the Mintegral ad SDK: what its interstitial and rewarded video handlers share. The
 * video of a unit loads (once the SDK is initialised, or with a bid's token), then shows once;
 * shown unloaded, it fails to show. The callbacks go to the handler's listener (the subclass). */
package com.mintegral.msdk;

import com.mintegral.msdk.out.MIntegralSDKFactory;

public abstract class MTGVideoHandler {
    protected final String unitId;
    private volatile boolean ready;

    protected MTGVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    protected abstract void loadFailed(String message);

    protected abstract void loaded();

    protected abstract void showFailed(String message);

    /** Shown and played to the end; the reward id of a rewarded video. */
    protected abstract void played(String rewardId);

    public void load() {
        load(MIntegralSDKFactory.getMIntegralSDK().check(unitId));
    }

    /** Loads unless there is an error. */
    protected void load(final String error) {
        MIntegralSDK.post(() -> {
            if (error != null) {
                loadFailed(error);
                return;
            }
            ready = true;
            loaded();
        });
    }

    public boolean isReady() {
        return ready;
    }

    protected void play(final String rewardId) {
        final boolean wasReady = ready;
        ready = false;
        MIntegralSDK.post(() -> {
            if (wasReady) {
                played(rewardId);
            } else {
                showFailed("no video ready on " + unitId);
            }
        });
    }

    public void clearVideoCache() {
        ready = false;
    }
}
