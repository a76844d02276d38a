/* Stand-in for the Mintegral ad SDK: the events of a rewarded video. */
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onShowFail(String message);

    void onAdClose(boolean rewarded, String rewardName, float rewardAmount);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);

    void onVideoAdClicked(String unitId);
}
