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
import com.ads.tuyooads.third.Gdt;

/**
 * 广点通 (GDT) wrapper: created by ThirdSDKManager from Utils.initSdkMap, it serves the
 * GUANGDIANTONG channel through the Gdt adapter.
 */
public class GdtSDK extends AdSdk implements ActivityLife.onDestroy {
    private final Gdt gdt = new Gdt();

    /**
     * Registering in the constructor makes the wrapper findable by channel as soon as it is built.
     */
    public GdtSDK() {
        register(AlriTraChannel.GUANGDIANTONG);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        gdt.onActivityCreate(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // The activity is not handed on to the adapter.
        gdt.onActivityDestroy();
    }

    @Override
    public void initSdk(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        gdt.initSdk(config, listener);
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig config, String slotId, InternalInterstitialListener listener) {
        gdt.interstitialLoad(activity, config, slotId, listener);
    }

    @Override
    public void interstitialShow() {
        gdt.interstitialShow();
    }

    /**
     * Of the wrappers here, only GDT and Mintegral forward interstitialHide; the others keep
     * AdSdk's version.
     */
    @Override
    public void interstitialHide() {
        gdt.interstitialHide();
    }

    @Override
    public void nativeFeedLoad(Activity activity, AdConfig config, String slotId, InternalNativeFeedListener listener) {
        gdt.nativeFeedLoad(activity, config, slotId, listener);
    }

    /**
     * Of the wrappers here, only GDT and Pangolin forward nativeFeedHide; the others keep AdSdk's
     * version.
     */
    @Override
    public void nativeFeedHide() {
        gdt.nativeFeedHide();
    }

    @Override
    public void rewardedVideoLoad(Activity activity, AdConfig config, String slotId, InternalRewardedVideosListener listener) {
        gdt.rewardedVideoLoad(activity, config, slotId, listener);
    }

    /**
     * No slot id is passed, so the adapter decides which loaded video plays.
     */
    @Override
    public void rewardedVideoShow() {
        gdt.rewardedVideoShow();
    }
}
