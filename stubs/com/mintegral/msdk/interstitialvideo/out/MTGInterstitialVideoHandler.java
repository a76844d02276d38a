/* Stand-in for the Mintegral ad SDK: the interstitial video of a unit (MTGVideoHandler). A show
 * plays it to the end, shows the end card, then closes. */
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.MTGVideoHandler;

public class MTGInterstitialVideoHandler extends MTGVideoHandler {
    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        super(unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        play(null);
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
        listener.onAdClose(false);
    }
}
