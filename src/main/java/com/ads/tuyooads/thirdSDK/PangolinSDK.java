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
import com.ads.tuyooads.third.Pangolin;

/**
 * 穿山甲 (Pangolin) wrapper: created by ThirdSDKManager from Utils.initSdkMap, it serves the
 * CHUANSANJIA channel through the Pangolin adapter.
 */
public class PangolinSDK extends AdSdk implements ActivityLife.onDestroy {
    private final Pangolin pangolin = new Pangolin();

    public PangolinSDK() {
        // Registering in the constructor makes the wrapper findable by channel as soon as it is
        // built.
        register(AlriTraChannel.CHUANSANJIA);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        pangolin.onActivityCreate(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // This adapter is given the destroyed activity, unlike AdMob, GDT and SigMob.
        pangolin.onActivityDestroy(activity);
    }

    @Override
    public void initSdk(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        pangolin.init(config, listener);
    }

    @Override
    public void interstitialLoad(Activity activity, AdConfig config, String slotId, InternalInterstitialListener listener) {
        pangolin.interstitialLoad(activity, config, slotId, listener);
    }

    @Override
    public void interstitialShow() {
        pangolin.interstitialShow();
    }

    @Override
    public void nativeFeedLoad(Activity activity, AdConfig config, String slotId, InternalNativeFeedListener listener) {
        pangolin.nativeFeedLoad(activity, config, slotId, listener);
    }

    /**
     * Of the wrappers here, only GDT and Pangolin forward nativeFeedHide.
     */
    @Override
    public void nativeFeedHide() {
        pangolin.nativeFeedHide();
    }

    @Override
    public void rewardedVideoLoad(Activity activity, AdConfig config, String slotId, InternalRewardedVideosListener listener) {
        pangolin.rewardedVideoLoad(activity, config, slotId, listener);
    }

    /**
     * No slot id is passed, so the adapter decides which loaded video plays.
     */
    @Override
    public void rewardedVideoShow() {
        pangolin.rewardedVideoShow();
    }
}
