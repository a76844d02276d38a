package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.BiddingResponsed;

/**
 * A network's answer to one header-bidding request.
 */
public interface HeaderBiddingRequestListener {
    void onSuccess(BiddingResponsed biddingResponsed);

    /**
     * A failed request; the code is an int, like the load failure codes.
     */
    void onFailed(String errorMessage, int errorCode);
}
