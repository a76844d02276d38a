package com.ads.tuyooads.channel;

import com.ads.tuyooads.model.BIParams;

/**
 * Asked after a layer or provider failed: true when the waterfall goes on with the next one, false
 * when it is used up.
 */
public interface ReLoadListener {
    /**
     * SerialSubscribeErrorConsumer reports the load as failed only when this returns false.
     */
    boolean OnReloadBySerial(BIParams biParams);
}
