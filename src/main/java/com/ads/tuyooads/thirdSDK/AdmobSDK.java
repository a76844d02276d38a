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
import com.ads.tuyooads.third.Admob;

/**
 * AdMob wrapper: created by ThirdSDKManager from Utils.initSdkMap, it serves the ADMOB channel
 * through the Admob adapter.
 */
public class AdmobSDK extends AdSdk implements ActivityLife.onDestroy {
    private final Admob admob = new Admob();

    /**
     * Registering in the constructor makes the wrapper findable by channel as soon as it is built;
     * register comes from AdSdk.
     */
    public AdmobSDK() {
        register(AlriTraChannel.ADMOB);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        admob.onActivityCreate(activity);
    }

    /**
     * Reached through ActivityLife.onDestroy. The activity is not handed on to the adapter.
     */
    @Override
    public void onActivityDestroy(Activity activity) {
        admob.onActivityDestroy();
    }

    @Override
    public void initSdk(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        admob.init(config, listener);
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig config, String slotId, InternalInterstitialListener listener) {
        admob.interstitialLoad(activity, config, slotId, listener);
    }

    /**
     * No slot id is passed, so the choice of which loaded ad to show rests with the adapter.
     */
    @Override
    public void interstitialShow() {
        admob.interstitialShow();
    }

    @Override
    public void nativeFeedLoad(Activity activity, AdConfig config, String slotId, InternalNativeFeedListener listener) {
        admob.nativeFeedLoad(activity, config, slotId, listener);
    }

    @Override
    public void rewardedVideoLoad(Activity activity, AdConfig config, String slotId, InternalRewardedVideosListener listener) {
        admob.rewardedVideoLoad(activity, config, slotId, listener);
    }

    @Override
    public void rewardedVideoShow() {
        admob.rewardedVideoShow();
    }
}
