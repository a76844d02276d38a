/* Stand-in for the Mintegral ad SDK: the answer to a bid. */
package com.mintegral.msdk.mtgbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
