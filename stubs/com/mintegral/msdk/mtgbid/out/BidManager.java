/* Stand-in for the Mintegral ad SDK: a bid on a unit with a floor price (USD). The stand-in's
 * demand bids a quarter above the floor, on the main thread; there is no bid on a unit that has no
 * ad (MIntegralSDK) or with a floor that is not a number. */
package com.mintegral.msdk.mtgbid.out;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BidManager {
    private static final BigDecimal MARKUP = new BigDecimal("1.25");

    private final String unitId;
    private final String floorPrice;
    private BidListennning listener;

    public BidManager(String unitId, String floorPrice) {
        this.unitId = unitId;
        this.floorPrice = floorPrice;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        String error = sdk.check(unitId);
        BigDecimal price = null;
        if (error == null) {
            try {
                price = new BigDecimal(floorPrice).multiply(MARKUP).setScale(4, RoundingMode.HALF_UP);
            } catch (NumberFormatException | NullPointerException e) {
                error = "floor price is not a number: " + floorPrice;
            }
        }
        final String failure = error;
        final BidResponsed response = failure == null ? new BidResponsed(sdk.bid(unitId), price.toPlainString()) : null;
        MIntegralSDK.post(() -> {
            if (failure != null) {
                listener.onFailed(failure);
            } else {
                listener.onSuccessed(response);
            }
        });
    }
}
