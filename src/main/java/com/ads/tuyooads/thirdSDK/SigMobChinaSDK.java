package com.ads.tuyooads.thirdSDK;

import android.app.Activity;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalNativeFeedListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.sdk.ActivityLife;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.third.SigMobChina;

/**
 * SigMob wrapper: created by ThirdSDKManager from Utils.initSdkMap, it serves the SIGMOB channel
 * through the SigMobChina adapter.
 */
public class SigMobChinaSDK extends AdSdk implements ActivityLife.onDestroy {
    private final SigMobChina sigMob = new SigMobChina();

    public SigMobChinaSDK() {
        // Registering in the constructor makes the wrapper findable by channel as soon as it is
        // built.
        register(AlriTraChannel.SIGMOB);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        sigMob.onActivityCreate(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // The activity is not handed on to the adapter.
        sigMob.onActivityDestroy();
    }

    @Override
    public void initSdk(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        sigMob.init(config, listener);
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig config, String slotId, InternalInterstitialListener listener) {
        sigMob.interstitialLoad(activity, config, slotId, listener);
    }

    @Override
    public void interstitialShow() {
        // No slot id is passed, so the choice of which loaded ad to show rests with the adapter.
        sigMob.interstitialShow();
    }

    @Override
    public void nativeFeedLoad(Activity activity, AdConfig config, String slotId, InternalNativeFeedListener listener) {
        sigMob.nativeFeedLoad(activity, config, slotId, listener);
    }

    @Override
    public void rewardedVideoLoad(Activity activity, AdConfig config, String slotId, InternalRewardedVideosListener listener) {
        sigMob.rewardedVideoLoad(activity, config, slotId, listener);
    }

    @Override
    public void rewardedVideoShow() {
        sigMob.rewardedVideoShow();
    }
}
