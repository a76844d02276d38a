package com.ads.tuyooads.model;

import android.view.View;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.sdk.AdSdk;

/**
 * A loaded ad as the app gets it: which network, slot and floor price it came from, the network's
 * SDK that holds it and, for a native feed, its view.
 */
public class AdBoxAd {
    private AlriTraChannel channel;
    private AdSdk sdk;
    private String provider;
    private String unitId;
    private String slotId;
    private String floorPrice;
    private String priority;
    private String networkName;
    private View nativeFeedView;

    /**
     * Only the Builder creates one.
     */
    private AdBoxAd() {
    }

    public AlriTraChannel getChannel() {
        return channel;
    }

    public AdSdk getSDK() {
        return sdk;
    }

    public String getProvider() {
        return provider;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getFloorPrice() {
        return floorPrice;
    }

    /**
     * The interstitial and rewarded listeners pass null here; the native feed listener passes the
     * network's view.
     */
    public View getNativeFeedView() {
        return nativeFeedView;
    }

    @Override
    public String toString() {
        // The SDK and the view are left out of the text.
        return "AdBoxAd{provider=" + provider + ", channel=" + channel + ", unitId=" + unitId + ", slotId=" + slotId
                + ", floorPrice=" + floorPrice + ", priority=" + priority + ", networkName=" + networkName + "}";
    }

    /**
     * The builder fills one instance. build hands out that same object every time, so a setter
     * called after build changes the ad already handed out.
     */
    public static class Builder {
        private final AdBoxAd ad = new AdBoxAd();

        public Builder setChannel(AlriTraChannel channel) {
            ad.channel = channel;
            return this;
        }

        public Builder setSDK(AdSdk sdk) {
            ad.sdk = sdk;
            return this;
        }

        public Builder setProvider(String provider) {
            ad.provider = provider;
            return this;
        }

        public Builder setUnitId(String unitId) {
            ad.unitId = unitId;
            return this;
        }

        public Builder setSlotId(String slotId) {
            ad.slotId = slotId;
            return this;
        }

        public Builder setFloorPrice(String floorPrice) {
            ad.floorPrice = floorPrice;
            return this;
        }

        public Builder setPriority(String priority) {
            ad.priority = priority;
            return this;
        }

        public Builder setNetworkName(String networkName) {
            ad.networkName = networkName;
            return this;
        }

        public Builder setNativeFeedView(View nativeFeedView) {
            ad.nativeFeedView = nativeFeedView;
            return this;
        }

        public AdBoxAd build() {
            return ad;
        }
    }
}
