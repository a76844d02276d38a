/* Stand-in for the Mintegral ad SDK: the rewarded video of a unit (MTGVideoHandler). A show plays
 * it to the end, shows the end card, then closes with the reward (one of the reward id shown). */
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MTGVideoHandler;

public class MTGRewardVideoHandler extends MTGVideoHandler {
    private RewardVideoListener listener;

    public MTGRewardVideoHandler(Context context, String unitId) {
        super(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void show(String rewardId) {
        play(rewardId);
    }

    @Override
    protected void loadFailed(String message) {
        listener.onVideoLoadFail(message);
    }

    @Override
    protected void loaded() {
        listener.onLoadSuccess(unitId);
        listener.onVideoLoadSuccess(unitId);
    }

    @Override
    protected void showFailed(String message) {
        listener.onShowFail(message);
    }

    @Override
    protected void played(String rewardId) {
        listener.onAdShow();
        listener.onVideoComplete(unitId);
        listener.onEndcardShow(unitId);
        listener.onAdClose(true, rewardId, 1f);
    }
}
