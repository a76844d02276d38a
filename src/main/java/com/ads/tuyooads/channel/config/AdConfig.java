package com.ads.tuyooads.channel.config;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of one ad request: the ad unit (policy id) to load, and what the network
 * adapters read from it. Sizes of 0 leave the size to the network.
 */
public class AdConfig {
    private String unitId;
    private float width;
    private float height;
    private int splashTimeOut;
    private Orientation orientation = Orientation.VERTICAL;
    private String rewardName = "";
    private int rewardCount;
    // slot id -> header-bidding token of the provider being loaded
    private Map<String, String> biddingToken = new HashMap<>();

    /**
     * Only the Builder creates an AdConfig, and it sets just the unit id. The other fields keep
     * their defaults: sizes 0, VERTICAL, an empty reward name and a count of 0.
     */
    private AdConfig() {
    }

    public String getUnitId() {
        return unitId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * The banner refresh interval in seconds, as the init config gives it.
     */
    public int getBannerIntervalTime() {
        return ThirdSDKManager.getInstance().getBannerIntervalTime();
    }

    public int getSplashTimeOut() {
        return splashTimeOut;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getUserId() {
        // This is read at call time, so a user id set after the config was built still applies.
        return AdboxManager.getInstance().getUserId();
    }

    public void setBiddingToken(Map<String, String> biddingToken) {
        this.biddingToken = biddingToken;
    }

    public Map<String, String> getBiddingTokenMap() {
        return biddingToken;
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public static class Builder {
        private final AdConfig config = new AdConfig();

        public Builder withUnitId(String unitId) {
            config.unitId = unitId;
            return this;
        }

        /**
         * build returns the same object every time. Later with calls on the Builder change configs
         * that were already built.
         */
        public AdConfig build() {
            return config;
        }
    }
}
