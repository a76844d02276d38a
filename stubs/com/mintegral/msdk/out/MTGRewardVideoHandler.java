/* Stand-in for the Mintegral ad SDK: the rewarded video of a unit. Loaded, it shows once: shown,
 * played to the end, closed with the reward (one of the reward id shown); shown unloaded, it fails
 * to show. */
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

public class MTGRewardVideoHandler {
    final String unitId;
    private RewardVideoListener listener;
    private volatile boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(MIntegralSDKFactory.getMIntegralSDK().check(unitId));
    }

    void load(final String error) {
        MIntegralSDK.post(() -> {
            if (error != null) {
                listener.onVideoLoadFail(error);
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId) {
        final boolean wasReady = ready;
        ready = false;
        MIntegralSDK.post(() -> {
            if (!wasReady) {
                listener.onShowFail("no video ready on " + unitId);
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            listener.onEndcardShow(unitId);
            listener.onAdClose(true, rewardId, 1f);
        });
    }

    public void clearVideoCache() {
        ready = false;
    }
}
