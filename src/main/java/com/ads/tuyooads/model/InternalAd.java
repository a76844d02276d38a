package com.ads.tuyooads.model;

import com.ads.tuyooads.channel.AlriTraChannel;

/**
 * The ad a network adapter reports an event of.
 */
public class InternalAd {
    private AlriTraChannel channel;
    private String slotId;
    private String networkName;

    /**
     * Only the Builder creates one.
     */
    private InternalAd() {
    }

    /**
     * rewardInfo maps this channel to the provider it reports.
     */
    public AlriTraChannel getChannel() {
        return channel;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * One instance per builder: build returns it each time, and later setters still change it.
     */
    public static class Builder {
        private final InternalAd ad = new InternalAd();

        public Builder withChannel(AlriTraChannel channel) {
            ad.channel = channel;
            return this;
        }

        public Builder withSlotId(String slotId) {
            ad.slotId = slotId;
            return this;
        }

        public Builder withNetworkName(String networkName) {
            ad.networkName = networkName;
            return this;
        }

        public InternalAd build() {
            return ad;
        }
    }
}
