package com.ads.tuyooads.model;

import com.ads.tuyooads.utils.ADBoxConstant;

/**
 * The fields of one BI report or error: where in the waterfall it happened (policy, priority,
 * provider, slot) and what went wrong.
 */
public class BIParams {
    private String mark;
    private String adType;
    private String policyId;
    private String filterPriority;
    private String filterId;
    private String configId;
    private String priority;
    private String errMsg;
    private String errCode;
    private String slotId;
    private String floorPrice;
    private String provider;
    private String sdkVersion;
    private String adapterVersion;
    private String channelAppId;
    private String responseConfig;
    // the ad's size for header bidding: a native feed's size (the bid request calls it banner size)
    private float height;
    private float width;

    /**
     * Only the Builder creates one; a field never set stays null, or 0 for the sizes.
     */
    private BIParams() {
    }

    public String getMark() {
        return mark;
    }

    public String getAdType() {
        return adType;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getFilterPriority() {
        return filterPriority;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getConfigId() {
        return configId;
    }

    public String getPriority() {
        return priority;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * The code is kept as text; getErrCodeWithInt gives it as a number.
     */
    public String getErrCode() {
        return errCode;
    }

    /**
     * The error code as a number; one that is missing or not a number is the unknown-exception
     * code.
     */
    public int getErrCodeWithInt() {
        // parseInt throws NumberFormatException on null too, so a missing code also maps. For
        // example "100037" gives 100037, while "abc", " 12" or null give the unknown-exception
        // code.
        try {
            return Integer.parseInt(errCode);
        } catch (NumberFormatException e) {
            return ADBoxConstant.ADBOX_UNKNOWN_EXCEPTION_CODE;
        }
    }

    public String getSlotId() {
        return slotId;
    }

    public String getFloorPrice() {
        return floorPrice;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Getter and setter names keep the underscore so they match each other.
     */
    public String getSdk_version() {
        return sdkVersion;
    }

    public String getAdapter_version() {
        return adapterVersion;
    }

    public String getChannelAppId() {
        return channelAppId;
    }

    /**
     * The slot config text the AdBox server answered.
     */
    public String getResponseConfig() {
        return responseConfig;
    }

    /**
     * This value comes from setNativeFeedHeight: the builder calls it a native feed size, the
     * getters call it a banner size.
     */
    public float getBannerHeight() {
        return height;
    }

    /**
     * Set by setNativeFeedWidth; 0 when not set.
     */
    public float getBannerWidth() {
        return width;
    }

    /**
     * One instance per builder: build returns it each time, and later setters still change it.
     */
    public static class Builder {
        private final BIParams params = new BIParams();

        public Builder setMark(String mark) {
            params.mark = mark;
            return this;
        }

        public Builder setAdType(String adType) {
            params.adType = adType;
            return this;
        }

        public Builder setPolicyId(String policyId) {
            params.policyId = policyId;
            return this;
        }

        public Builder setFilterPriority(String filterPriority) {
            params.filterPriority = filterPriority;
            return this;
        }

        public Builder setFilterId(String filterId) {
            params.filterId = filterId;
            return this;
        }

        public Builder setConfigId(String configId) {
            params.configId = configId;
            return this;
        }

        public Builder setPriority(String priority) {
            params.priority = priority;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            params.errMsg = errMsg;
            return this;
        }

        public Builder setErrCode(String errCode) {
            params.errCode = errCode;
            return this;
        }

        public Builder setSlotId(String slotId) {
            params.slotId = slotId;
            return this;
        }

        public Builder setFloorPrice(String floorPrice) {
            params.floorPrice = floorPrice;
            return this;
        }

        public Builder setProvider(String provider) {
            params.provider = provider;
            return this;
        }

        public Builder setSdk_version(String sdkVersion) {
            params.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setAdapter_version(String adapterVersion) {
            params.adapterVersion = adapterVersion;
            return this;
        }

        public Builder setChannelAppId(String channelAppId) {
            params.channelAppId = channelAppId;
            return this;
        }

        public Builder setResponseConfig(String responseConfig) {
            params.responseConfig = responseConfig;
            return this;
        }

        /**
         * Left unset, the height and width stay 0.
         */
        public Builder setNativeFeedHeight(float height) {
            params.height = height;
            return this;
        }

        public Builder setNativeFeedWidth(float width) {
            params.width = width;
            return this;
        }

        public BIParams build() {
            return params;
        }
    }
}
