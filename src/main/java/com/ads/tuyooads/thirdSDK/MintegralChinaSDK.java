package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalNativeFeedListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.sdk.ActivityLife;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.third.MintegralChina;

/**
 * Mintegral wrapper: created by ThirdSDKManager from Utils.initSdkMap, it serves the MINTEGRAL
 * channel through the MintegralChina adapter, which starts the SDK with the Application and bids
 * in header bidding.
 */
public class MintegralChinaSDK extends AdSdk implements ActivityLife.onDestroy {
    private final MintegralChina mintegral = new MintegralChina();

    /**
     * Registering in the constructor makes the wrapper findable by channel as soon as it is built.
     */
    public MintegralChinaSDK() {
        register(AlriTraChannel.MINTEGRAL);
    }

    /**
     * This is the only wrapper here that forwards the application start; the rest keep AdSdk's
     * version.
     */
    @Override
    public void onApplicationCreate(Application application) {
        mintegral.onApplicationCreate(application);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        mintegral.onActivityCreate(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Unlike the AdMob, GDT and SigMob adapters, this one is given the destroyed activity.
        mintegral.onActivityDestroy(activity);
    }

    @Override
    public void initSdk(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        mintegral.init(config, listener);
    }

    /**
     * This is the only wrapper here that overrides biddingRequest.
     */
    @Override
    public void biddingRequest(BiddingRequest request) {
        mintegral.biddingRequest(request);
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig config, String slotId, InternalInterstitialListener listener) {
        mintegral.interstitialLoad(activity, config, slotId, listener);
    }

    @Override
    public void interstitialShow() {
        mintegral.interstitialShow();
    }

    /**
     * Of the wrappers here, only GDT and Mintegral forward interstitialHide.
     */
    @Override
    public void interstitialHide() {
        mintegral.interstitialHide();
    }

    @Override
    public void nativeFeedLoad(Activity activity, AdConfig config, String slotId, InternalNativeFeedListener listener) {
        mintegral.nativeFeedLoad(activity, config, slotId, listener);
    }

    @Override
    public void rewardedVideoLoad(Activity activity, AdConfig config, String slotId, InternalRewardedVideosListener listener) {
        mintegral.rewardedVideoLoad(activity, config, slotId, listener);
    }

    @Override
    public void rewardedVideoShow() {
        mintegral.rewardedVideoShow();
    }
}
