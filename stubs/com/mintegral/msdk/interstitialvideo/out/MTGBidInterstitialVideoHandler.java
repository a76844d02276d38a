/* Stand-in for the Mintegral ad SDK: the interstitial video of a unit, loaded with the token of a
 * bid on that unit (BidManager); otherwise as the plain one. */
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.MIntegralSDKFactory;

public class MTGBidInterstitialVideoHandler extends MTGInterstitialVideoHandler {
    public MTGBidInterstitialVideoHandler(Context context, String unitId) {
        super(context, unitId);
    }

    public void loadFromBid(String token) {
        load(MIntegralSDKFactory.getMIntegralSDK().redeem(token, unitId));
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
