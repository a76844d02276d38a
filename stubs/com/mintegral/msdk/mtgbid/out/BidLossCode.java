/* Stand-in for the Mintegral ad SDK: why a bid lost. */
package com.mintegral.msdk.mtgbid.out;

public class BidLossCode {
    private final String reason;

    private BidLossCode(String reason) {
        this.reason = reason;
    }

    public static BidLossCode bidTimeOut() {
        return new BidLossCode("bid time out");
    }

    @Override
    public String toString() {
        return reason;
    }
}
