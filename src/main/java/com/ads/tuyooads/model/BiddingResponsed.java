package com.ads.tuyooads.model;

/**
 * A network's bid: its token and its price, in the network's currency (currencyUnit, or the one
 * that ThirdSDKManager knows for the network when it is null).
 */
public class BiddingResponsed {
    private String biddingToken;
    /**
     * 0.0 when never set.
     */
    private double biddingPrice;
    private String currencyUnit;

    private BiddingResponsed() {
    }

    public String getBiddingToken() {
        return biddingToken;
    }

    public double getBiddingPrice() {
        return biddingPrice;
    }

    /**
     * No builder setter assigns it, so a response built here always has null.
     */
    public String getCurrencyUnit() {
        return currencyUnit;
    }

    @Override
    public String toString() {
        return "BiddingResponsed{biddingToken=" + biddingToken + ", biddingPrice=" + biddingPrice + ", currencyUnit=" + currencyUnit + "}";
    }

    /**
     * One instance per builder: build returns it each time.
     */
    public static class Builder {
        private final BiddingResponsed responsed = new BiddingResponsed();

        public Builder setBiddingToken(String biddingToken) {
            responsed.biddingToken = biddingToken;
            return this;
        }

        public Builder setBiddingPrice(double biddingPrice) {
            responsed.biddingPrice = biddingPrice;
            return this;
        }

        public BiddingResponsed build() {
            return responsed;
        }
    }
}
