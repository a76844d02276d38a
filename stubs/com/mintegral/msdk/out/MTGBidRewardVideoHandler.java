/* Stand-in for the Mintegral ad SDK: the rewarded video of a unit, loaded with the token of a bid
 * on that unit (BidManager); otherwise as the plain one. */
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGBidRewardVideoHandler extends MTGRewardVideoHandler {
    public MTGBidRewardVideoHandler(Context context, String unitId) {
        super(context, unitId);
    }

    public void loadFromBid(String token) {
        load(MIntegralSDKFactory.getMIntegralSDK().redeem(token, unitId));
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid(String rewardId) {
        show(rewardId);
    }
}
