package com.ads.tuyooads.model;

import android.app.Activity;

import com.ads.tuyooads.listener.AdListener;
import com.ads.tuyooads.listener.HeaderBiddingRequestListener;

/**
 * One header-bidding request to a network: the slot, the floor price in the network's currency
 * and where the bid goes.
 */
public class BiddingRequest {
    private String adType;
    private String slotId;
    /**
     * A double in the network's currency; 0 when never set.
     */
    private double floorPrice;
    private HeaderBiddingRequestListener headerBiddingRequestListener;
    private Activity activity;
    private AdListener adListener;
    private float bannerHeight;
    private float bannerWidth;

    private BiddingRequest() {
    }

    public String getAdType() {
        return adType;
    }

    public String getSlotId() {
        return slotId;
    }

    public double getFloorPrice() {
        return floorPrice;
    }

    /**
     * AdSdk.biddingRequest calls onFailed on this at once for a network without bidding. It must
     * be set before a request reaches such a wrapper.
     */
    public HeaderBiddingRequestListener getHeaderBiddingRequestListener() {
        return headerBiddingRequestListener;
    }

    /**
     * The game's activity, for networks that need one to bid; null when never set.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * One instance per builder: build returns it each time, and later setters still change it.
     */
    public static class Builder {
        private final BiddingRequest request = new BiddingRequest();

        public Builder setAdType(String adType) {
            request.adType = adType;
            return this;
        }

        public Builder setSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public Builder setFloorPrice(double floorPrice) {
            request.floorPrice = floorPrice;
            return this;
        }

        public Builder setHeaderBiddingRequestListener(HeaderBiddingRequestListener listener) {
            request.headerBiddingRequestListener = listener;
            return this;
        }

        public Builder setActivity(Activity activity) {
            request.activity = activity;
            return this;
        }

        public Builder setAdListener(AdListener adListener) {
            request.adListener = adListener;
            return this;
        }

        public Builder setBannerHeight(float bannerHeight) {
            request.bannerHeight = bannerHeight;
            return this;
        }

        public Builder setBannerWidth(float bannerWidth) {
            request.bannerWidth = bannerWidth;
            return this;
        }

        public BiddingRequest build() {
            return request;
        }
    }
}
