package com.ads.tuyooads.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

/**
 * The base of a network wrapper (com.ads.tuyooads.thirdSDK.*SDK). ThirdSDKManager creates each
 * wrapper by reflection from Utils.initSdkMap; the wrapper registers itself under its channel
 * (register) and hands each call on to its network adapter (com.ads.tuyooads.third). What a
 * network lacks keeps the defaults here.
 */
public abstract class AdSdk implements SdkInterstitial, SdkNativeFeed, SdkRewardedVideo {

    /**
     * Makes this wrapper the one that serves the channel in every registry, and in the activity
     * lifecycle calls it implements.
     */
    protected void register(AlriTraChannel channel) {
        // All four registries take this same object under the channel's key.
        AdSdks.get().register(channel.getChannel(), this);
        InterstitialSdks.get().register(channel.getChannel(), this);
        NativeFeedSdks.get().register(channel.getChannel(), this);
        RewardedVideoSdks.get().register(channel.getChannel(), this);
        ActivityLifes.get().register(this);
    }

    public abstract void initSdk(ProviderConfig config, ThirdSDKManager.HInitListener listener);

    /**
     * A wrapper of its own for one ad manager; null shares this one.
     */
    public AdSdk newInstance() {
        // The default is null, so every manager shares this wrapper.
        return null;
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    /**
     * Does nothing by default, for networks with nothing to hide.
     */
    public void interstitialHide() {
    }

    public void nativeFeedHide() {
    }

    /**
     * A network without header bidding refuses the bid at once, so the round does not wait for
     * its timeout.
     */
    public void biddingRequest(BiddingRequest request) {
        // The listener must be set. onFailed runs on the caller's thread before this method
        // returns, with code 100037.
        request.getHeaderBiddingRequestListener().onFailed("Header bidding is not supported by " + getClass().getSimpleName(), 100037);
    }
}
