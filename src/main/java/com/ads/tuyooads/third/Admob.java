/*
 * Wraps the Google Mobile Ads SDK behind this library's internal listener interfaces for banner,
 * interstitial and rewarded video ads, and reports splash and native feed requests as unsupported.
 * Each public load method first goes through ADBoxRandomTest: its onError callback reports a
 * failure with a fixed code, while onNormal and onTimeout both continue to the matching normal_
 * method. Those methods build the SDK ad object on the activity's UI thread and turn SDK callbacks
 * into InternalAd events. Show and hide reuse the activity kept in mActivity, so a load must come
 * before a show.
 */
package com.ads.tuyooads.third;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InternalBannerListener;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalNativeFeedListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.listener.InternalSplashListener;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.ADBoxRandomTest;
import com.ads.tuyooads.utils.SDKLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.List;

/**
 * One instance holds at most one banner and one interstitial at a time; each new load replaces the
 * object in adView or interstitialAd, while rewarded ads live in the AdmobAdMap singleton keyed by
 * slot id.
 */
public class Admob {
    /**
     * Set by onActivityCreate and by any normal_ load that receives a non-null activity; show and
     * hide post their work through it, so they do nothing useful until it is set.
     */
    private Activity mActivity;

    /**
     * Current banner view, rebuilt on every banner load and destroyed by onActivityDestroy and
     * bannerHide.
     */
    private AdView adView;

    private InterstitialAd interstitialAd;
    /**
     * Kept from the last interstitial load so interstitialShow can report a display error even
     * when no loaded ad exists.
     */
    private InternalInterstitialListener interstitialListener;
    private String interstitialSlotId;

    /**
     * Slot id of the most recent rewarded load; rewardedVideoShow looks up the ad and listener in
     * AdmobAdMap with this key, so a show targets the last slot loaded.
     */
    private String rewardedVideosSlotId;

    /**
     * Per-banner flags that let only the first load result and the first impression reach the
     * listener; normal_bannerLoad clears them before building the next banner.
     */
    private boolean isBannerLoad, isBannerShow;

    public Admob() {
    }

    /**
     * Only stores the activity; no SDK call happens until init and a load method run.
     */
    public void onActivityCreate(Activity activity) {
        SDKLog.i("Third SDK AdMob onActivityCreate: " + activity);
        this.mActivity = activity;
    }

    /**
     * Destroys only the banner; interstitial and rewarded objects are left untouched.
     */
    public void onActivityDestroy() {
        SDKLog.i("Third SDK AdMob onActivityDestory");
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * The outcome reaches the listener from an ADBoxRandomTest callback: onError reports failure
     * code 100011 without calling the SDK, and onTimeout proceeds exactly like onNormal.
     */
    public void init(final ProviderConfig config, final ThirdSDKManager.HInitListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> init");
                normal_init(config, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> init error");
                listener.onInitializationFailed(100011, "Random test init failed.", AlriTraChannel.ADMOB);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> init time out");
                normal_init(config, listener);
            }
        });
    }

    private void normal_init(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        try {
            // Versions are recorded on the channel first, so they are set even if a later step
            // throws.
            AlriTraChannel.ADMOB.setSDKVersion(AdmobConstant.SDK_VERSION);
            AlriTraChannel.ADMOB.setAdapterVersion(AdmobConstant.ADAPTER_VERSION);

            // Test device ids are used only when the config is in debug mode and returns a
            // non-null list; in every other case null is handed to setTestDeviceIds.
            List<String> ids = null;
            if (config.isDebug()) {
                if (config.getGLTestDeviceIds() != null) {
                    ids = config.getGLTestDeviceIds();
                }
            }
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(ids).build();
            SDKLog.i("Third SDK AdMob init TestDeviceIds: " + configuration.getTestDeviceIds());
            // Set before initialize, so the configuration is in place before this class makes any
            // ad request.
            MobileAds.setRequestConfiguration(configuration);

            SDKLog.i("Third SDK AdMob init call Init()");

            // Called with the config's activity and no completion callback, so success below is
            // reported as soon as this call returns, not when the SDK finishes its own startup.
            MobileAds.initialize(config.getActivity());

            SDKLog.i("Third SDK AdMob init success");
            listener.onInitializationSuccess(AlriTraChannel.ADMOB);
        } catch (Exception ex) {
            SDKLog.i("Third SDK AdMob init failed: " + ex.getMessage());
            listener.onInitializationFailed(200001, ex.getMessage(), AlriTraChannel.ADMOB);
            ex.printStackTrace();
        }
    }

    /**
     * onError reports code 100012 with network name UNKNOWN; the other two outcomes run the real
     * load. The result arrives through the listener, never as a return value.
     */
    public void bannerLoad(final Activity activity, final AdConfig config, final String slotId, final InternalBannerListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> load banner");
                normal_bannerLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> load banner error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.ADMOB)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalBannerLoadFailure(internalAd, "Random test load banner failed.", 100012);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> load banner time out");
                normal_bannerLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Every call destroys the current banner and builds a new one. Listeners from an older banner
     * still hold their own slotId and listener, but they share the isBannerLoad and isBannerShow
     * flags with the new banner, so the flags are reset only once the older banner is destroyed.
     */
    private void normal_bannerLoad(final Activity activity, AdConfig config, final String slotId, final InternalBannerListener listener) {
        // The interval is only logged; nothing in this class schedules a refresh from it.
        SDKLog.i("Third SDK AdMob banner interval time: " + config.getBannerIntervalTime());

        // With a null activity the failure is reported synchronously with code 200004; otherwise
        // all banner work is posted to the UI thread and this method returns before the view
        // exists.
        if (activity != null) {
            this.mActivity = activity;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Destroying the previous view first keeps a single live banner per instance.
                    if (adView != null) {
                        SDKLog.i("Third SDK AdMob banner call destroy()");
                        adView.destroy();
                    }
                    // Cleared here on the UI thread, after the old banner can no longer call back,
                    // so they are reset when the new banner's callbacks fire.
                    isBannerLoad = false;
                    isBannerShow = false;
                    adView = new AdView(activity);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Size and ad unit id are set before loadAd, as the SDK requires both before a
                    // banner request.
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(slotId);

                    // Each callback wraps the slotId of this load in a new InternalAd with network
                    // name UNKNOWN.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            SDKLog.i("Third SDK AdMob banner onAdLoaded");
                            // Report only the first load result of this banner
                            if (!isBannerLoad) {
                                isBannerLoad = true;
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.ADMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                // Hands over the adView field as read when the callback runs,
                                // which is this run's view unless a newer load has replaced it.
                                listener.onInternalBannerLoadSuccess(internalAd, adView);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            SDKLog.i("Third SDK AdMob banner onAdFailedToLoad: " + errorCode);
                            // Shares isBannerLoad with onAdLoaded, so at most one load result is
                            // reported per banner: after a failure, a later successful refresh of
                            // the same view reaches the listener as nothing.
                            if (!isBannerLoad) {
                                isBannerLoad = true;
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.ADMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalBannerLoadFailure(internalAd, "Admob banner failed to load", errorCode);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            SDKLog.i("Third SDK AdMob banner onAdClosed");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalBannerClosed(internalAd);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            SDKLog.i("Third SDK AdMob banner onAdClicked");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalBannerClicked(internalAd);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            SDKLog.i("Third SDK AdMob banner onAdImpression");
                            // Report only the first impression of this banner
                            if (!isBannerShow) {
                                isBannerShow = true;
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.ADMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalBannerImpression(internalAd);
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            SDKLog.i("Third SDK AdMob banner onAdLeftApplication");
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdOpened() {
                            SDKLog.i("Third SDK AdMob banner onAdOpened");
                            super.onAdOpened();
                        }
                    });

                    SDKLog.i("Third SDK AdMob banner call Load()");
                    // The request is issued last, after the listener is attached, so no early
                    // callback is missed.
                    adView.loadAd(adRequest);
                }
            });
        } else {
            SDKLog.i("Third SDK AdMob banner call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.ADMOB)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalBannerLoadFailure(internalAd, "Admob banner failed to load", 200004);
        }
    }

    /**
     * Posts destroy to the UI thread. Nothing here detaches the view from a layout, and when
     * either mActivity or adView is null the call does nothing and tells no listener.
     */
    public void bannerHide() {
        SDKLog.i("Third SDK AdMob bannerHide");
        if (mActivity != null && adView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.destroy();
                }
            });
        }
    }

    /**
     * config is accepted but not passed on; onError reports code 100013.
     */
    public void interstitialLoad(final Activity activity, AdConfig config, final String slotId, final InternalInterstitialListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> load interstitial");
                normal_interstitialLoad(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> load interstitial error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.ADMOB)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalInterstitialLoadFailure(internalAd, "Random test load interstitial failed.", 100013);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Listener and slot are stored before the UI post, so a show call made while the ad is still
     * loading can report that it is not ready.
     */
    private void normal_interstitialLoad(final Activity activity, final String slotId, final InternalInterstitialListener listener) {
        if (activity != null) {
            this.interstitialListener = listener;
            this.interstitialSlotId = slotId;
            this.mActivity = activity;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each load replaces interstitialAd, so interstitialShow only ever sees the
                    // newest object.
                    interstitialAd = new InterstitialAd(activity);
                    interstitialAd.setAdUnitId(slotId);
                    interstitialAd.setAdListener(new AdListener() {
                        // No flags here, unlike the banner: each load success or failure is
                        // forwarded whenever the SDK calls back.
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            SDKLog.i("Third SDK AdMob interstitial onAdLoaded");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalInterstitialLoadSuccess(internalAd);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            SDKLog.i("Third SDK AdMob interstitial onAdFailedToLoad: " + errorCode);
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalInterstitialLoadFailure(internalAd, "Admob interstitial failed to load", errorCode);
                        }

                        @Override
                        public void onAdOpened() {
                            // Opened is reported as display started; impression and
                            // left-application below are only logged.
                            super.onAdOpened();
                            SDKLog.i("Third SDK AdMob interstitial onAdOpened");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalInterstitialDisplayStarted(internalAd);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            SDKLog.i("Third SDK AdMob interstitial onAdClosed");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalInterstitialClosed(internalAd);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            SDKLog.i("Third SDK AdMob interstitial onAdClicked");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalInterstitialClicked(internalAd);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            SDKLog.i("Third SDK AdMob interstitial onAdLeftApplication");
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            SDKLog.i("Third SDK AdMob interstitial onAdImpression");
                        }
                    });
                    SDKLog.i("Third SDK AdMob interstitial call Load()");
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        } else {
            // On this path the saved listener and slot keep the values of any earlier load.
            SDKLog.i("Third SDK AdMob interstitial call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.ADMOB)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalInterstitialLoadFailure(internalAd, "Admob interstitial failed to load", 200005);
        }
    }

    /**
     * Shows only when the current object reports isLoaded; otherwise display error 200002 goes to
     * the listener saved at load time. If no load ever reached normal_interstitialLoad with an
     * activity, that listener is null and the call does nothing.
     */
    public void interstitialShow() {
        if (mActivity != null && interstitialAd != null && interstitialAd.isLoaded()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK AdMob interstitial call Show()");
                    interstitialAd.show();
                }
            });
        } else if (interstitialListener != null) {
            SDKLog.i("Third SDK AdMob interstitial not load(No Ready)");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(interstitialSlotId)
                    .withChannel(AlriTraChannel.ADMOB)
                    .withNetworkName("UNKNOWN")
                    .build();
            interstitialListener.onInternalInterstitialDisplayError(internalAd, "Admob interstitial not load(No Ready)", 200002);
        }
    }

    /**
     * config is not used; onError reports code 100014.
     */
    public void rewardedVideoLoad(final Activity activity, AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> load rewardedVideo");
                normal_rewardedVideoLoad(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> load rewardedVideo error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.ADMOB)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalRewardedVideoLoadFailure(internalAd, "Random test load rewardedVideo failed.", 100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK AdMob ADBoxRandomTest >> load rewardedVideo time out");
                normal_rewardedVideoLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Unlike interstitials, each rewarded ad and its listener are stored in AdmobAdMap by slot id,
     * so several slots can hold ads while rewardedVideosSlotId remembers only the latest.
     */
    private void normal_rewardedVideoLoad(final Activity activity, final String slotId, final InternalRewardedVideosListener listener) {
        if (activity != null) {
            this.rewardedVideosSlotId = slotId;
            this.mActivity = activity;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new RewardedAd per load, kept only in AdmobAdMap and not in a field.
                    RewardedAd rewardedAd = new RewardedAd(activity, slotId);
                    RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                        @Override
                        public void onRewardedAdLoaded() {
                            SDKLog.i("Third SDK AdMob rewarded onRewardedAdLoaded " + slotId);
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoLoadSuccess(internalAd);
                        }

                        @Override
                        public void onRewardedAdFailedToLoad(int errorCode) {
                            SDKLog.i("Third SDK AdMob rewarded onRewardedAdFailedToLoad " + slotId + ", errorCode: " + errorCode);
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoLoadFailure(internalAd, "Admob rewardedVideo failed to load", errorCode);
                            // Only the listener entry is cleared here; the ad stays stored. A
                            // later rewardedVideoShow then finds an ad that is not loaded and a
                            // null listener, and reports nothing.
                            AdmobAdMap.getInstance().setRewardedVideosListener(slotId, null);
                        }
                    };
                    SDKLog.i("Third SDK AdMob rewarded call Load() " + slotId);
                    // Listener and ad are stored before loadAd, so both are in the map when the
                    // load callbacks fire.
                    AdmobAdMap.getInstance().setRewardedVideosListener(slotId, listener);
                    AdmobAdMap.getInstance().setRewardedVideoAd(slotId, rewardedAd);
                    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                }
            });
        } else {
            // Reported synchronously with code 200006; the map and rewardedVideosSlotId keep their
            // earlier entries.
            SDKLog.i("Third SDK AdMob rewarded call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.ADMOB)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalRewardedVideoLoadFailure(internalAd, "Admob rewardedVideo failed to load", 200006);
        }
    }

    public void rewardedVideoShow() {
        // Marks the slot as playing in the shared map before lookup; every show callback reads
        // that shared slot id when it fires, not a value captured here.
        AdmobAdMap.getInstance().setRewardedVideoPlaySlotId(rewardedVideosSlotId);

        final RewardedAd rewardedAd = AdmobAdMap.getInstance().getRewardedVideoAd(rewardedVideosSlotId);
        // Captured once, so the callbacks keep notifying this listener even after its map entry is
        // cleared.
        final InternalRewardedVideosListener rewardedVideosListener = AdmobAdMap.getInstance().getRewardedVideosListener(rewardedVideosSlotId);
        // When there is no activity, no ad, or an ad that is not loaded yet, display error 200003
        // goes to the stored listener if one exists; otherwise nothing is reported.
        if (mActivity != null && rewardedAd != null && rewardedAd.isLoaded()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK AdMob rewarded call Show() " + AdmobAdMap.getInstance().getRewardedVideoPlaySlotId());
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            SDKLog.i("Third SDK AdMob rewarded onRewardedAdOpened " + AdmobAdMap.getInstance().getRewardedVideoPlaySlotId());
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(AdmobAdMap.getInstance().getRewardedVideoPlaySlotId())
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            // Opened is reported as display started for the playing slot.
                            rewardedVideosListener.onInternalRewardedVideoDisplayStarted(internalAd);
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            SDKLog.i("Third SDK AdMob rewarded onRewardedAdClosed " + AdmobAdMap.getInstance().getRewardedVideoPlaySlotId());
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(AdmobAdMap.getInstance().getRewardedVideoPlaySlotId())
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            rewardedVideosListener.onInternalRewardedVideoClosed(internalAd);
                            // After close, the listener, ad and playing slot are cleared, so
                            // another show for this slot finds no ad and no listener and reports
                            // nothing until a new load.
                            AdmobAdMap.getInstance().setRewardedVideosListener(AdmobAdMap.getInstance().getRewardedVideoPlaySlotId(), null);
                            AdmobAdMap.getInstance().setRewardedVideoAd(AdmobAdMap.getInstance().getRewardedVideoPlaySlotId(), null);
                            AdmobAdMap.getInstance().setRewardedVideoPlaySlotId(null);
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            SDKLog.i("Third SDK AdMob rewarded onUserEarnedReward " + AdmobAdMap.getInstance().getRewardedVideoPlaySlotId());
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(AdmobAdMap.getInstance().getRewardedVideoPlaySlotId())
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            // A reward is reported as display completed and then rewarded, in that
                            // order, using the same InternalAd.
                            rewardedVideosListener.onInternalRewardedVideoDisplayCompleted(internalAd);
                            rewardedVideosListener.onInternalRewardedVideoRewarded(internalAd);
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            SDKLog.i("Third SDK AdMob rewarded onRewardedAdFailedToShow " + AdmobAdMap.getInstance().getRewardedVideoPlaySlotId() + ", errorCode: " + errorCode);
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(AdmobAdMap.getInstance().getRewardedVideoPlaySlotId())
                                    .withChannel(AlriTraChannel.ADMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd, "Admob rewardedVideos show failed", errorCode);
                            // A failed show clears the same map state as a close.
                            AdmobAdMap.getInstance().setRewardedVideosListener(AdmobAdMap.getInstance().getRewardedVideoPlaySlotId(), null);
                            AdmobAdMap.getInstance().setRewardedVideoAd(AdmobAdMap.getInstance().getRewardedVideoPlaySlotId(), null);
                            AdmobAdMap.getInstance().setRewardedVideoPlaySlotId(null);
                        }
                    };
                    // Shown on mActivity, the activity from the most recent load or
                    // onActivityCreate.
                    rewardedAd.show(mActivity, adCallback);
                }
            });
        } else if (rewardedVideosListener != null) {
            SDKLog.i("Third SDK AdMob rewardedVideos not load(No Ready)");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(rewardedVideosSlotId)
                    .withChannel(AlriTraChannel.ADMOB)
                    .withNetworkName("UNKNOWN")
                    .build();
            rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd, "Admob rewardedVideos not load(No Ready)", 200003);
        }
    }

    public void splashLoad(final Activity activity, AdConfig config, final String slotId, final InternalSplashListener listener) {
        // Splash is not supported: error 100037 is reported synchronously without calling the SDK,
        // and activity and config are ignored.
        SDKLog.i("Third SDK AdMob splash error: not support adtype");
        InternalAd internalAd =new InternalAd.Builder()
                .withSlotId(slotId)
                .withChannel(AlriTraChannel.ADMOB)
                .withNetworkName("UNKNOWN")
                .build();
        listener.onInternalSplashError(internalAd, "No support Ad type.", 100037);
    }

    public void nativeFeedLoad(final Activity activity, AdConfig config, final String slotId, final InternalNativeFeedListener listener) {
        // Native feed gets the same immediate unsupported error, 100037, and the SDK is not
        // called.
        SDKLog.i("Third SDK AdMob nativeFeed error: not support adtype");
        InternalAd internalAd =new InternalAd.Builder()
                .withSlotId(slotId)
                .withChannel(AlriTraChannel.ADMOB)
                .withNetworkName("UNKNOWN")
                .build();
        listener.onInternalNativeFeedLoadFailure(internalAd, "No support Ad type.", 100037);
    }

}
