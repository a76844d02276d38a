package com.ads.tuyooads.listener;

import org.json.JSONArray;

/**
 * The end of a header-bidding round: the layers with the bids merged in.
 */
public interface HeaderBiddingRespondedListener {
    /**
     * RewardedVideo replaces its layers with these and then loads them serially.
     */
    void onSuccess(JSONArray layers);

    /**
     * RewardedVideo then loads its layers in their original order.
     */
    void onFailed(String errorMessage, int errorCode);
}
