/* Stand-in for the Mintegral ad SDK: the events of an interstitial video. */
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onShowFail(String message);

    void onAdClose(boolean converted);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);

    void onVideoAdClicked(String unitId);

    void onAdCloseWithIVReward(boolean rewarded, int rewardAlertStatus);
}
