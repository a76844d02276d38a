package com.ads.tuyooads.error.exception;

import com.ads.tuyooads.model.BIParams;

/**
 * A layer or provider of the waterfall that could not be loaded; the serial loader's error
 * consumer goes on with the next one.
 */
public class LayerException extends Exception {
    /**
     * The failure's report fields; the exception message is their errMsg, which may be null.
     */
    private final BIParams biParams;

    public LayerException(BIParams biParams) {
        super(biParams.getErrMsg());
        this.biParams = biParams;
    }

    public BIParams getBiParams() {
        return biParams;
    }
}
