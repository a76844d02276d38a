/* Stand-in for the Mintegral ad SDK: the interstitial video of a unit. Loaded, it shows once:
 * shown, played to the end, closed; shown unloaded, it fails to show. */
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

public class MTGInterstitialVideoHandler {
    final String unitId;
    private InterstitialVideoListener listener;
    private volatile boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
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

    public void show() {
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
            listener.onAdClose(false);
        });
    }

    public void clearVideoCache() {
        ready = false;
    }
}
