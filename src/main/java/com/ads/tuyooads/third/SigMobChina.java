/*
 * Adapts the Sigmob Wind ad SDK to the host's internal listener interfaces. It handles init,
 * interstitial (full-screen video), rewarded video and splash ads, and reports banner and native
 * feed as unsupported. Each public init or load entry except nativeFeedLoad first runs
 * ADBoxRandomTest: onNormal and onTimeout go on to the private normal_ method, while onError
 * reports a failure at once with a fixed code. Interstitial and rewarded loads store the activity,
 * host listener and slot id in fields, then build a Wind listener on the UI thread, register it
 * with the host listener in the SigMobListenerMap singleton under the slot id, and call loadAd;
 * the matching show method reads those fields and that map back, so a load must come before its
 * show. Splash ads draw into a full-screen FrameLayout added to the activity, which is removed
 * when the splash closes or fails to present.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

/**
 * One instance holds one current interstitial slot and one current rewarded slot. Each load with a
 * non-null activity overwrites the fields for its type, so interstitialShow and rewardedVideoShow
 * target the most recent such load. Wind callbacks for other slots are routed through
 * SigMobListenerMap instead of these fields.
 */
public class SigMobChina {

    /**
     * Activity used by both show methods to reach the UI thread and to present the ad. It is set
     * by onActivityCreate and again by every interstitial, rewarded or splash load that gets a
     * non-null activity. While it is null, the show methods report a display error instead of
     * showing.
     */
    private Activity mActivity;
    /**
     * 插屏信息
     */
    private InternalInterstitialListener interstitialListener;
    /**
     * Slot id of the latest interstitial load. interstitialShow passes it to isReady and uses it
     * as the key to fetch the Wind listener from SigMobListenerMap. It stays null until the first
     * load that has an activity.
     */
    private String interstitialSlotId;
    /**
     * 激励视频信息
     */
    private InternalRewardedVideosListener rewardedVideosListener;
    /**
     * Rewarded counterpart of interstitialSlotId, read by rewardedVideoShow. The field names end
     * in "Videos", which sets them apart from the load method's parameters rewardedVideoSlotId and
     * rewardedVideoListener.
     */
    private String rewardedVideosSlotId;

    /**
     * Only records the activity; no SDK call is made here, since the SDK is started in
     * normal_init.
     */
    public void onActivityCreate(Activity activity) {
        SDKLog.i("Third SDK SigMobChina onActivityCreate: " + activity);
        this.mActivity = activity;
    }

    /**
     * Only logs; mActivity, the stored listeners and the SigMobListenerMap entries keep their
     * values after this call.
     */
    public void onActivityDestroy() {
        SDKLog.i("Third SDK SigMobChina onActivityDestory");
    }

    /**
     * Gates SDK start-up behind ADBoxRandomTest. Both onNormal and onTimeout go to normal_init, so
     * a timed-out test still starts the SDK. onError reports failure with code 100011 and never
     * touches the SDK.
     */
    public void init(final ProviderConfig providerConfig, final ThirdSDKManager.HInitListener initListener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> init");
                normal_init(providerConfig, initListener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> init error");
                // On this path normal_init does not run, so the SDK is not started and this
                // failure is the only callback initListener gets from it.
                initListener.onInitializationFailed(100011, "Random test init failed.", AlriTraChannel.SIGMOB);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> init time out");
                // A timeout is treated exactly like a normal result, not as a failure.
                normal_init(providerConfig, initListener);
            }
        });
    }

    /**
     * Records the SDK and adapter versions on the SIGMOB channel, requests permissions, sets debug
     * mode and starts the SDK with the configured app id and key, in that order. Success is
     * reported as soon as startWithOptions returns without throwing; no SDK callback is awaited.
     */
    private void normal_init(ProviderConfig providerConfig, ThirdSDKManager.HInitListener initListener) {
        try {
            AlriTraChannel.SIGMOB.setSDKVersion(SigMobChinaConstant.SDK_VERSION);
            AlriTraChannel.SIGMOB.setAdapterVersion(SigMobChinaConstant.ADAPTER_VERSION);

            // Both the permission request and startWithOptions take the activity from
            // providerConfig, not mActivity, so init does not depend on onActivityCreate having
            // run.
            WindAds.requestPermission(providerConfig.getActivity());
            WindAds windAds = WindAds.sharedAds();
            SDKLog.i("Third SDK SigMobChina setDebugEnable: " + providerConfig.isDebug());
            // The debug flag is set before startWithOptions, so it is already in effect when the
            // SDK starts.
            windAds.setDebugEnable(providerConfig.isDebug());//调试开关
            SDKLog.i("Third SDK SigMobChina init call Init()");
            // The app id and app key from providerConfig are handed to the SDK in WindAdOptions
            // without any change or check.
            windAds.startWithOptions(providerConfig.getActivity(), new WindAdOptions(providerConfig.getAppId(), providerConfig.getAppkey()));
            SDKLog.i("Third SDK SigMobChina init success");
            initListener.onInitializationSuccess(AlriTraChannel.SIGMOB);
        } catch (Exception error) {
            SDKLog.i("Third SDK SigMobChina init failed: " + error.getMessage());
            initListener.onInitializationFailed(SigMobChinaErrorCodeEnum.SIGMOBCHINA_INIT_FAILED, error.getMessage(), AlriTraChannel.SIGMOB);
            error.printStackTrace();
        }
    }

    /**
     * Banners are never served. onNormal and onTimeout call normal_bannerLoad, which reports code
     * 100037, and onError reports code 100012, so each of the three outcomes ends in exactly one
     * load failure.
     */
    public void bannerLoad(final Activity activity, final AdConfig adConfig, final String bannerSlotId, final InternalBannerListener bannerListener) {

        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load banner");
                normal_bannerLoad(activity, bannerSlotId, bannerListener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load banner error");
                // Every InternalAd in this class is built the same way: a slot id, the SIGMOB
                // channel and the network name "UNKNOWN". Only the slot id differs between calls.
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(bannerSlotId)
                        .withChannel(AlriTraChannel.SIGMOB)
                        .withNetworkName("UNKNOWN")
                        .build();
                bannerListener.onInternalBannerLoadFailure(internalAd, "Random test load banner failed.", 100012);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load banner time out");
                normal_bannerLoad(activity, bannerSlotId, bannerListener);
            }
        });
    }

    /**
     * Reports the banner type as unsupported with code 100037 and the message "No support Ad
     * type.", the same pair nativeFeedLoad uses.
     */
    private void normal_bannerLoad(Activity activity, String bannerSlotId, InternalBannerListener bannerListener) {
        SDKLog.i("Third SDK SigMobChina banner no support");
        InternalAd internalAd = new InternalAd.Builder()
                .withSlotId(bannerSlotId)
                .withChannel(AlriTraChannel.SIGMOB)
                .withNetworkName("UNKNOWN")
                .build();
        bannerListener.onInternalBannerLoadFailure(internalAd, "No support Ad type.", 100037);
    }

    public void interstitialLoad(Activity activity, AdConfig adConfig, String interstitialSlotId, InternalInterstitialListener interstitialListener) {

        // Same gate as init. onNormal and onTimeout load through normal_interstitialLoad, and
        // onError fails at once with code 100013. adConfig is not handed on to the load.
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load interstitial");
                normal_interstitialLoad(activity, interstitialSlotId, interstitialListener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load interstitial error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(interstitialSlotId)
                        .withChannel(AlriTraChannel.SIGMOB)
                        .withNetworkName("UNKNOWN")
                        .build();
                interstitialListener.onInternalInterstitialLoadFailure(internalAd, "Random test load interstitial failed.", 100013);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, interstitialSlotId, interstitialListener);
            }
        });
    }

    /**
     * With a non-null activity, this stores the activity, listener and slot id in fields on the
     * calling thread, then does all SDK work on the UI thread. Results come later through the Wind
     * listener, and nothing is reported synchronously on that path. With a null activity, it
     * reports a load failure at once and leaves the fields unchanged.
     */
    private void normal_interstitialLoad(Activity activity, String interstitialSlotId, InternalInterstitialListener interstitialListener) {
        if (activity != null) {
            // The fields are set before the Runnable is posted, so a show call made right after
            // this returns already looks at this slot.
            this.mActivity = activity;
            this.interstitialListener = interstitialListener;
            this.interstitialSlotId = interstitialSlotId;
            // runOnUiThread runs the Runnable at once if the caller is already on the UI thread;
            // otherwise it posts the Runnable to run later.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 获取插屏广告对象
                     */
                    final WindFullScreenVideoAd fullScreenAd = WindFullScreenVideoAd.sharedInstance();
                    /**
                     * 设置插屏事件监听
                     */
                    final WindFullScreenVideoAdListener fullScreenAdListener = new WindFullScreenVideoAdListener() {

                        /**
                         * 返回广告预加载的广告信息Id成功事件回调
                         */
                        @Override
                        public void onFullScreenVideoAdPreLoadSuccess(String placementId) {
                            // Inside this listener, interstitialSlotId and interstitialListener
                            // are the method parameters captured when it was built, not the
                            // fields. They stay fixed even after later loads change the fields.
                            // The Wind ad object is shared, so a callback can name another
                            // placement. A matching id goes to the captured host listener; preload
                            // success is only logged for either case and never forwarded.
                            if (placementId.equals(interstitialSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdPreLoadSuccess 插屏广告开始缓存加载成功: " + placementId);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdPreLoadSuccess 插屏广告错误回调: " + placementId + " 进入 " + interstitialSlotId + " 回调中");
                            }
                        }

                        /**
                         * 返回广告预加载的广告信息Id失败事件回调
                         */
                        @Override
                        public void onFullScreenVideoAdPreLoadFail(String placementId) {
                            // Preload failure is forwarded as a load failure with
                            // SIGMOBCHINA_LOAD_INTERS_FAILED_START. For a matching placement it
                            // goes to the captured listener; otherwise it goes to the host
                            // listener stored for that placement.
                            if (placementId.equals(interstitialSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdPreLoadFail 插屏广告开始缓存加载错误: " + placementId);
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(interstitialSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                // The message is the fixed text, then "::", then the placement id.
                                // For example, slot "abc" gives "SigMobChina interstitial failed
                                // to start load::abc".
                                interstitialListener.onInternalInterstitialLoadFailure(internalAd, "SigMobChina interstitial failed to start load::" + placementId, SigMobChinaErrorCodeEnum.SIGMOBCHINA_LOAD_INTERS_FAILED_START);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdPreLoadFail 插屏广告错误回调: " + placementId + " 进入 " + interstitialSlotId + " 回调中");
                                // This is the routing step for a foreign placement, repeated in
                                // each callback below. It looks up the host listener that
                                // placement's own load stored in SigMobListenerMap and calls it
                                // with an InternalAd carrying that placement id. If no listener is
                                // stored, the event is dropped after the log.
                                if (SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId).onInternalInterstitialLoadFailure(internalAd, "SigMobChina interstitial failed to start load::" + placementId, SigMobChinaErrorCodeEnum.SIGMOBCHINA_LOAD_INTERS_FAILED_START);
                                }
                            }
                        }

                        /**
                         * 返回指定广告信息Id已准备成功事件回调
                         */
                        @Override
                        public void onFullScreenVideoAdLoadSuccess(String placementId) {
                            // Load success is the only signal the host gets that this interstitial
                            // can now be shown.
                            if (placementId.equals(interstitialSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdLoadSuccess 插屏广告数据返回成功: " + placementId);
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(interstitialSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                interstitialListener.onInternalInterstitialLoadSuccess(internalAd);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdLoadSuccess 插屏广告错误回调: " + placementId + " 进入 " + interstitialSlotId + " 回调中");
                                // A load success for another slot's placement still reaches that
                                // slot's host listener through the map. This is how a slot whose
                                // Wind listener was replaced on the shared ad object still learns
                                // its load finished.
                                if (SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId).onInternalInterstitialLoadSuccess(internalAd);
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id广告数据错误回调
                         */
                        @Override
                        public void onFullScreenVideoAdLoadError(WindAdError error, String placementId) {
                            // Load errors pass the SDK's error code through unchanged. The message
                            // is error.toString() plus "::" and the placement id.
                            if (placementId.equals(interstitialSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdLoadError 插屏广告数据返回错误: " + placementId + " ,ErrorCode: " + error.getErrorCode() + " ,ErrorMsg: " + error.toString());
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(interstitialSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                interstitialListener.onInternalInterstitialLoadFailure(internalAd, error.toString() + "::" + placementId, error.getErrorCode());
                            } else {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdLoadError 插屏广告错误回调: " + placementId + " 进入 " + interstitialSlotId + " 回调中 ,ErrorCode: " + error.getErrorCode() + " ,ErrorMsg: " + error.toString());
                                if (SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId).onInternalInterstitialLoadFailure(internalAd, error.toString() + "::" + placementId, error.getErrorCode());
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id开始播放回调
                         */
                        @Override
                        public void onFullScreenVideoAdPlayStart(String placementId) {
                            // Play start becomes DisplayStarted, routed to the captured listener
                            // or through the map like the other events.
                            if (placementId.equals(interstitialSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdPlayStart 插屏广告播放开始: " + placementId);
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(interstitialSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                interstitialListener.onInternalInterstitialDisplayStarted(internalAd);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdPlayStart 插屏广告错误回调: " + placementId + " 进入 " + interstitialSlotId + " 回调中");
                                if (SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId).onInternalInterstitialDisplayStarted(internalAd);
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id播放结束回调
                         */
                        @Override
                        public void onFullScreenVideoAdPlayEnd(String placementId) {
                            // Play end becomes DisplayCompleted for interstitials. The rewarded
                            // listener below only logs play end and reports completion on close
                            // instead.
                            if (placementId.equals(interstitialSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdPlayEnd 插屏广告播放结束: " + placementId);
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(interstitialSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                interstitialListener.onInternalInterstitialDisplayCompleted(internalAd);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdPlayEnd 插屏广告错误回调: " + placementId + " 进入 " + interstitialSlotId + " 回调中");
                                if (SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId).onInternalInterstitialDisplayCompleted(internalAd);
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id广告CTA点击事件监听回调
                         */
                        @Override
                        public void onFullScreenVideoAdClicked(String placementId) {
                            // A click becomes onInternalInterstitialClicked with the same
                            // matching-or-routed choice.
                            if (placementId.equals(interstitialSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdClicked 插屏广告CTA点击事件监听: " + placementId);
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(interstitialSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                interstitialListener.onInternalInterstitialClicked(internalAd);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdClicked 插屏广告错误回调: " + placementId + " 进入 " + interstitialSlotId + " 回调中");
                                if (SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId).onInternalInterstitialClicked(internalAd);
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id广告关闭回调
                         */
                        @Override
                        public void onFullScreenVideoAdClosed(String placementId) {
                            // Close becomes onInternalInterstitialClosed. This class removes no
                            // map entry on close, so the listener pair for the slot stays
                            // registered until the same slot is loaded again.
                            if (placementId.equals(interstitialSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdClosed 插屏广告关闭: " + placementId);
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(interstitialSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                interstitialListener.onInternalInterstitialClosed(internalAd);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdClosed 插屏广告错误回调: " + placementId + " 进入 " + interstitialSlotId + " 回调中");
                                if (SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId).onInternalInterstitialClosed(internalAd);
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id广告播放错误回调
                         */
                        @Override
                        public void onFullScreenVideoAdPlayError(WindAdError error, String placementId) {
                            // Play errors become display errors, not load errors. They carry the
                            // SDK error code and the message error.toString() plus "::" and the
                            // placement id.
                            if (placementId.equals(interstitialSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdPlayError 插屏广告播放错误: " + placementId + " ,ErrorCode: " + error.getErrorCode() + " ,ErrorMsg: " + error.toString());
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(interstitialSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                interstitialListener.onInternalInterstitialDisplayError(internalAd, error.toString() + "::" + placementId, error.getErrorCode());
                            } else {
                                SDKLog.i("Third SDK SigMobChina Interstitial onFullScreenVideoAdPlayError 插屏广告错误回调: " + placementId + " 进入 " + interstitialSlotId + " 回调中 ,ErrorCode: " + error.getErrorCode() + " ,ErrorMsg: " + error.toString());
                                if (SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getInterstitialListenerMap(placementId).onInternalInterstitialDisplayError(internalAd, error.toString() + "::" + placementId, error.getErrorCode());
                                }
                            }
                        }
                    };
                    /**
                     * 设置插屏事件监听
                     */
                    SDKLog.i("Third SDK SigMobChina Interstitial listener map: " + SigMobListenerMap.getInstance().getSigMobInterstitialMap(interstitialSlotId));
                    // If an earlier load stored a Wind listener for this slot, both of that slot's
                    // map entries are cleared before the new pair is stored. Each slot then holds
                    // only the pair from its latest load.
                    if (SigMobListenerMap.getInstance().getSigMobInterstitialMap(interstitialSlotId) != null) {
                        SigMobListenerMap.getInstance().setSigMobInterstitialMap(interstitialSlotId, null);
                        SigMobListenerMap.getInstance().setInterstitialListenerMap(interstitialSlotId, null);
                    }
                    // Both maps are keyed by slot id. interstitialShow reads back the Wind
                    // listener, and the Wind listeners of other slots use the host listener to
                    // route callbacks for this slot.
                    SigMobListenerMap.getInstance().setSigMobInterstitialMap(interstitialSlotId, fullScreenAdListener);
                    SigMobListenerMap.getInstance().setInterstitialListenerMap(interstitialSlotId, interstitialListener);
                    // The listener is installed on the shared ad object before loadAd so that load
                    // callbacks reach it. A later load for any slot replaces it, which is why
                    // every callback checks the placement id.
                    fullScreenAd.setWindFullScreenVideoAdListener(fullScreenAdListener);
                    //构建插屏广告请求对象
                    /**
                     * 插屏加载参数
                     *
                     * @param placementId 广告信息Id
                     * @param userId      用户ID
                     * @param options     请求参数
                     */
                    WindFullScreenAdRequest fullScreenAdRequest = new WindFullScreenAdRequest(interstitialSlotId, null, null);
                    SDKLog.i("Third SDK SigMobChina Interstitial call Load()");
                    // Returns without waiting; the outcome arrives only through
                    // fullScreenAdListener.
                    fullScreenAd.loadAd(fullScreenAdRequest);
                }
            });
        } else {
            // With a null activity, the load fails at once with SIGMOBCHINA_LOAD_INTERS_FAILED.
            // The fields keep their earlier values, so a later interstitialShow still targets the
            // previously loaded slot.
            SDKLog.i("Third SDK SigMobChina Interstitial call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(interstitialSlotId)
                    .withChannel(AlriTraChannel.SIGMOB)
                    .withNetworkName("UNKNOWN")
                    .build();
            interstitialListener.onInternalInterstitialLoadFailure(internalAd, "SigMobChina interstitial failed to load", SigMobChinaErrorCodeEnum.SIGMOBCHINA_LOAD_INTERS_FAILED);
        }
    }

    /**
     * Shows the interstitial of the latest load. It needs a non-null mActivity and the SDK to
     * report interstitialSlotId ready; then, on the UI thread, it reinstalls the Wind listener
     * stored for that slot and calls show. If either check fails, the stored host listener gets a
     * display error with SIGMOBCHINA_SHOW_INTERS_NO_LOAD; if no load has stored a listener yet,
     * nothing is reported.
     */
    public void interstitialShow() {
        try {
            // The catch below covers this check. When the caller is already on the UI thread,
            // runOnUiThread runs the Runnable at once, so an IllegalArgumentException thrown
            // inside it is also caught; a posted Runnable runs outside this try.
            if (mActivity != null && WindFullScreenVideoAd.sharedInstance().isReady(interstitialSlotId)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 插屏事件监听
                         */
                        WindFullScreenVideoAdListener fullScreenAdListener = SigMobListenerMap.getInstance().getSigMobInterstitialMap(interstitialSlotId);
                        // The Wind listener is read from the map by slot id rather than from a
                        // field, so it is the one registered by the latest load of this slot.
                        if (fullScreenAdListener != null) {
                            /**
                             * 插屏加载参数
                             *
                             * @param placementId 广告信息Id
                             * @param userId      用户ID
                             * @param options     请求参数
                             */
                            WindFullScreenAdRequest fullScreenAdRequest = new WindFullScreenAdRequest(interstitialSlotId, null, null);
                            // The listener is reinstalled before show because a load for another
                            // slot may have replaced it on the shared ad object. Without this
                            // step, show callbacks would reach that other slot's listener and take
                            // its map-routing branch.
                            WindFullScreenVideoAd.sharedInstance().setWindFullScreenVideoAdListener(fullScreenAdListener);
                            SDKLog.i("Third SDK SigMobChina Interstitial call Show()");
                            WindFullScreenVideoAd.sharedInstance().show(mActivity, fullScreenAdRequest);
                        } else {
                            // With no registered Wind listener, the call is only logged; the host
                            // listener gets no callback and show is not called.
                            SDKLog.i("Third SDK SigMobChina interstitial 插屏广告没有回调");
                        }
                    }
                });
            } else {
                // This null check covers a show called before any load with an activity has stored
                // a listener.
                if (interstitialListener != null) {
                    SDKLog.i("Third SDK SigMobChina interstitial not load(No Ready)");
                    InternalAd internalAd = new InternalAd.Builder()
                            .withSlotId(interstitialSlotId)
                            .withChannel(AlriTraChannel.SIGMOB)
                            .withNetworkName("UNKNOWN")
                            .build();
                    interstitialListener.onInternalInterstitialDisplayError(internalAd, "SigMobChina interstitial not load(No Ready)", SigMobChinaErrorCodeEnum.SIGMOBCHINA_SHOW_INTERS_NO_LOAD);
                }
            }
        } catch (IllegalArgumentException error) {
            // The exception's message becomes the display error message, with code
            // SIGMOBCHINA_SHOW_INTERS_EXCEPTION.
            SDKLog.i("Third SDK SigMobChina interstitial 插屏广告异常");
            if (interstitialListener != null) {
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(interstitialSlotId)
                        .withChannel(AlriTraChannel.SIGMOB)
                        .withNetworkName("UNKNOWN")
                        .build();
                interstitialListener.onInternalInterstitialDisplayError(internalAd, error.getMessage(), SigMobChinaErrorCodeEnum.SIGMOBCHINA_SHOW_INTERS_EXCEPTION);
            }
            error.printStackTrace();
        }
    }

    public void rewardedVideoLoad(Activity activity, AdConfig adConfig, String rewardedVideoSlotId, InternalRewardedVideosListener rewardedVideoListener) {

        // Same gate as the other loads. onNormal and onTimeout go to normal_rewardedVideoLoad, and
        // onError fails at once with code 100014.
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load rewardedVideo");
                normal_rewardedVideoLoad(activity, rewardedVideoSlotId, rewardedVideoListener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load rewardedVideo error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(rewardedVideoSlotId)
                        .withChannel(AlriTraChannel.SIGMOB)
                        .withNetworkName("UNKNOWN")
                        .build();
                rewardedVideoListener.onInternalRewardedVideoLoadFailure(internalAd, "Random test load rewardedVideo failed.", 100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load rewardedVideo time out");
                normal_rewardedVideoLoad(activity, rewardedVideoSlotId, rewardedVideoListener);
            }
        });
    }

    /**
     * Mirrors normal_interstitialLoad for the shared WindRewardedVideoAd, with the same field
     * storage, map registration, UI-thread load and null-activity failure. It differs in two ways:
     * play end is only logged, and completion and reward are decided when the ad closes.
     */
    private void normal_rewardedVideoLoad(Activity activity, String rewardedVideoSlotId, InternalRewardedVideosListener rewardedVideoListener) {
        if (activity != null) {
            this.mActivity = activity;
            this.rewardedVideosListener = rewardedVideoListener;
            this.rewardedVideosSlotId = rewardedVideoSlotId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One shared rewarded ad object holds a single Wind listener at a time, so the
                    // placement checks below are needed here as well.
                    final WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();

                    /**
                     * 设置激励视频事件监听
                     */
                    final WindRewardedVideoAdListener rewardedVideoAdListener = new WindRewardedVideoAdListener() {

                        /**
                         * 返回广告预加载的广告信息Id成功事件回调
                         */
                        @Override
                        public void onVideoAdPreLoadSuccess(String placementId) {
                            // rewardedVideoSlotId and rewardedVideoListener here are the
                            // parameters captured when this listener was built. The fields are
                            // rewardedVideosSlotId and rewardedVideosListener, so later loads do
                            // not change what this listener compares against.
                            if (placementId.equals(rewardedVideoSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdPreLoadSuccess 激励视频广告缓存加载成功: " + placementId);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdPreLoadSuccess 激励视频广告错误回调: " + placementId + " 进入 " + rewardedVideoSlotId + " 回调中");
                            }
                        }

                        /**
                         * 返回广告预加载的广告信息Id失败事件回调；
                         */
                        @Override
                        public void onVideoAdPreLoadFail(String placementId) {
                            // Preload failure becomes a load failure with
                            // SIGMOBCHINA_LOAD_REWARD_FAILED_START. For another placement it goes
                            // through that placement's host listener from the map, if one is
                            // stored.
                            if (placementId.equals(rewardedVideoSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdPreLoadFail 激励视频广告缓存加载错误: " + placementId);
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(rewardedVideoSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                // The message is the fixed text plus "::" and the placement id,
                                // for example "SigMobChina rewardedVideo failed to start
                                // load::abc".
                                rewardedVideoListener.onInternalRewardedVideoLoadFailure(internalAd, "SigMobChina rewardedVideo failed to start load::" + placementId, SigMobChinaErrorCodeEnum.SIGMOBCHINA_LOAD_REWARD_FAILED_START);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdPreLoadFail 激励视频广告错误回调: " + placementId + " 进入 " + rewardedVideoSlotId + " 回调中");
                                if (SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId).onInternalRewardedVideoLoadFailure(internalAd, "SigMobChina rewardedVideo failed to start load::" + placementId, SigMobChinaErrorCodeEnum.SIGMOBCHINA_LOAD_REWARD_FAILED_START);
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id已准备成功回调。
                         */
                        @Override
                        public void onVideoAdLoadSuccess(String placementId) {
                            // Load success is forwarded so the host knows the video can be shown.
                            if (placementId.equals(rewardedVideoSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdLoadSuccess 激励视频广告数据返回成功: " + placementId);
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(rewardedVideoSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                rewardedVideoListener.onInternalRewardedVideoLoadSuccess(internalAd);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdLoadSuccess 激励视频广告错误回调: " + placementId + " 进入 " + rewardedVideoSlotId + " 回调中");
                                if (SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId).onInternalRewardedVideoLoadSuccess(internalAd);
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id广告数据错误回调
                         */
                        @Override
                        public void onVideoAdLoadError(WindAdError error, String placementId) {
                            // Load errors keep the SDK error code; the message is error.toString()
                            // plus "::" and the placement id.
                            if (placementId.equals(rewardedVideoSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdLoadError 激励视频广告数据返回错误: " + placementId + " ,ErrorCode: " + error.getErrorCode() + " ,ErrorMsg: " + error.toString());
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(rewardedVideoSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                rewardedVideoListener.onInternalRewardedVideoLoadFailure(internalAd, error.toString() + "::" + placementId, error.getErrorCode());
                            } else {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdLoadError 激励视频广告错误回调: " + placementId + " 进入 " + rewardedVideoSlotId + " 回调中 ,ErrorCode: " + error.getErrorCode() + " ,ErrorMsg: " + error.toString());
                                if (SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId).onInternalRewardedVideoLoadFailure(internalAd, error.toString() + "::" + placementId, error.getErrorCode());
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id广告开始播放回调
                         */
                        @Override
                        public void onVideoAdPlayStart(String placementId) {
                            // Play start becomes DisplayStarted for the matching or routed
                            // listener.
                            if (placementId.equals(rewardedVideoSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdPlayStart 激励视频广告播放开始: " + placementId);
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(rewardedVideoSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                rewardedVideoListener.onInternalRewardedVideoDisplayStarted(internalAd);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdPlayStart 激励视频广告错误回调: " + placementId + " 进入 " + rewardedVideoSlotId + " 回调中");
                                if (SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId).onInternalRewardedVideoDisplayStarted(internalAd);
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id播放结束回调
                         */
                        @Override
                        public void onVideoAdPlayEnd(String placementId) {
                            // Only logs, for both matching and foreign placements.
                            // DisplayCompleted and Rewarded come from onVideoAdClosed, based on
                            // WindRewardInfo.
                            if (placementId.equals(rewardedVideoSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdPlayEnd 激励视频广告播放结束: " + placementId);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdPlayEnd 激励视频广告错误回调: " + placementId + " 进入 " + rewardedVideoSlotId + " 回调中");
                            }
                        }

                        /**
                         * 指定广告信息Id广告CTA点击事件监听回调
                         */
                        @Override
                        public void onVideoAdClicked(String placementId) {
                            // A click becomes onInternalRewardedVideoClicked with the usual
                            // matching-or-routed choice.
                            if (placementId.equals(rewardedVideoSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdClicked 激励视频广告CTA点击事件监听: " + placementId);
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(rewardedVideoSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                rewardedVideoListener.onInternalRewardedVideoClicked(internalAd);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdClicked 激励视频广告错误回调: " + placementId + " 进入 " + rewardedVideoSlotId + " 回调中");
                                if (SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId).onInternalRewardedVideoClicked(internalAd);
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id广告关闭回调
                         */
                        @Override
                        public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                            // On close, a complete view (info.isComplete() true) gives
                            // DisplayCompleted, then Rewarded, then Closed; an incomplete view
                            // gives only Closed. For example, a video skipped early sends one
                            // callback, while a full view sends three in that order.
                            if (placementId.equals(rewardedVideoSlotId)) {
                                // Completion is judged only by the SDK's flag; this code checks no
                                // duration or reward amount.
                                if (info.isComplete()) {
                                    SDKLog.i("Third SDK SigMobChina Reward onVideoAdClosed 激励视频广告完整播放，给予奖励: " + placementId);
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(rewardedVideoSlotId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    rewardedVideoListener.onInternalRewardedVideoDisplayCompleted(internalAd);
                                    rewardedVideoListener.onInternalRewardedVideoRewarded(internalAd);
                                }
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdClosed 激励视频广告关闭: " + placementId);
                                // A separate InternalAd is built for Closed with the same slot,
                                // channel and network name as the one above. Closed is sent
                                // whether or not the view was complete.
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(rewardedVideoSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                rewardedVideoListener.onInternalRewardedVideoClosed(internalAd);
                            } else {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdClosed 激励视频广告错误回调: " + placementId + " 进入 " + rewardedVideoSlotId + " 回调中");
                                // For a foreign placement, the order is the same: completion and
                                // reward first, then close, each through the host listener stored
                                // for that placement. If none is stored, every one of them is
                                // dropped.
                                if (info.isComplete()) {
                                    SDKLog.i("Third SDK SigMobChina Reward onVideoAdClosed 激励视频广告错误回调完整播放，给予奖励: " + placementId);
                                    if (SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId) != null) {
                                        InternalAd internalAd = new InternalAd.Builder()
                                                .withSlotId(placementId)
                                                .withChannel(AlriTraChannel.SIGMOB)
                                                .withNetworkName("UNKNOWN")
                                                .build();
                                        SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId).onInternalRewardedVideoDisplayCompleted(internalAd);
                                        SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId).onInternalRewardedVideoRewarded(internalAd);
                                    }
                                }
                                if (SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId).onInternalRewardedVideoClosed(internalAd);
                                }
                            }
                        }

                        /**
                         * 指定广告信息Id广告播放错误回调
                         */
                        @Override
                        public void onVideoAdPlayError(WindAdError error, String placementId) {
                            // Play errors become display errors with the SDK error code and the
                            // message error.toString() plus "::" and the placement id.
                            if (placementId.equals(rewardedVideoSlotId)) {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdPlayError 激励视频广告播放错误: " + placementId + " ,ErrorCode: " + error.getErrorCode() + " ,ErrorMsg: " + error.toString());
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(rewardedVideoSlotId)
                                        .withChannel(AlriTraChannel.SIGMOB)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                rewardedVideoListener.onInternalRewardedVideoDisplayError(internalAd, error.toString() + "::" + placementId, error.getErrorCode());
                            } else {
                                SDKLog.i("Third SDK SigMobChina Reward onVideoAdPlayError 激励视频广告错误回调: " + placementId + " 进入 " + rewardedVideoSlotId + " 回调中 ,ErrorCode: " + error.getErrorCode() + " ,ErrorMsg: " + error.toString());
                                if (SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId) != null) {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(placementId)
                                            .withChannel(AlriTraChannel.SIGMOB)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    SigMobListenerMap.getInstance().getRewardedVideosListenerMap(placementId).onInternalRewardedVideoDisplayError(internalAd, error.toString() + "::" + placementId, error.getErrorCode());
                                }
                            }
                        }
                    };
                    /**
                     * 设置激励视频事件监听
                     */
                    SDKLog.i("Third SDK SigMobChina RewardedVideo listener map: " + SigMobListenerMap.getInstance().getSigMobRewardedVideosMap(rewardedVideoSlotId));
                    // Clears any earlier pair for this slot before storing the new one, so the
                    // slot keeps only its latest load's Wind and host listeners.
                    if (SigMobListenerMap.getInstance().getSigMobRewardedVideosMap(rewardedVideoSlotId) != null) {
                        SigMobListenerMap.getInstance().setSigMobRewardedVideosMap(rewardedVideoSlotId, null);
                        SigMobListenerMap.getInstance().setRewardedVideosListenerMap(rewardedVideoSlotId, null);
                    }
                    // rewardedVideoShow reads back the Wind listener stored here, and the other
                    // slots' Wind listeners use the host listener stored here to route callbacks
                    // for this slot.
                    SigMobListenerMap.getInstance().setSigMobRewardedVideosMap(rewardedVideoSlotId, rewardedVideoAdListener);
                    SigMobListenerMap.getInstance().setRewardedVideosListenerMap(rewardedVideoSlotId, rewardedVideoListener);
                    //设置激励视频事件监听
                    rewardedVideoAd.setWindRewardedVideoAdListener(rewardedVideoAdListener);
                    //构建激励视频广告请求对象
                    /**
                     * 激励视频加载参数
                     *
                     * @param placementId 广告信息Id
                     * @param userId      用户ID
                     * @param options     请求参数
                     */
                    WindRewardAdRequest rewardedVideoAdRequest = new WindRewardAdRequest(rewardedVideoSlotId, null, null);
                    SDKLog.i("Third SDK SigMobChina RewardedVideo call Load()");
                    // Returns without waiting; the outcome arrives only through
                    // rewardedVideoAdListener.
                    rewardedVideoAd.loadAd(rewardedVideoAdRequest);
                }
            });
        } else {
            // With a null activity, the load fails at once with SIGMOBCHINA_LOAD_REWARD_FAILED,
            // and the fields keep the previous slot and listener.
            SDKLog.i("Third SDK SigMobChina Reward call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(rewardedVideoSlotId)
                    .withChannel(AlriTraChannel.SIGMOB)
                    .withNetworkName("UNKNOWN")
                    .build();
            rewardedVideoListener.onInternalRewardedVideoLoadFailure(internalAd, "SigMobChina rewardedVideo failed to load", SigMobChinaErrorCodeEnum.SIGMOBCHINA_LOAD_REWARD_FAILED);
        }
    }

    /**
     * Shows the rewarded video of the latest load once mActivity is set and the SDK reports
     * rewardedVideosSlotId ready. On the UI thread it reinstalls the stored Wind listener and
     * calls show. Otherwise, it reports SIGMOBCHINA_SHOW_REWARD_NO_LOAD to the stored host
     * listener, if there is one.
     */
    public void rewardedVideoShow() {
        try {
            // As in interstitialShow, the catch covers this check, and it covers the Runnable only
            // when runOnUiThread runs it at once on the UI thread.
            if (mActivity != null && WindRewardedVideoAd.sharedInstance().isReady(rewardedVideosSlotId)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         *
                         *  设置激励视频事件监听
                         */
                        WindRewardedVideoAdListener rewardedVideoAdListener = SigMobListenerMap.getInstance().getSigMobRewardedVideosMap(rewardedVideosSlotId);
                        // The Wind listener comes from the map under the latest slot id, so it is
                        // the one registered by that slot's most recent load.
                        if (rewardedVideoAdListener != null) {
                            /**
                             * 激励视频加载参数
                             *
                             * @param placementId 广告信息Id
                             * @param userId      用户ID
                             * @param options     请求参数
                             */
                            WindRewardAdRequest rewardedVideoAdRequest = new WindRewardAdRequest(rewardedVideosSlotId, null, null);
                            // The listener is reinstalled because another slot's load may have
                            // replaced it on the shared rewarded ad object since this slot was
                            // loaded.
                            WindRewardedVideoAd.sharedInstance().setWindRewardedVideoAdListener(rewardedVideoAdListener);
                            SDKLog.i("Third SDK SigMobChina RewardedVideo call Show()");
                            WindRewardedVideoAd.sharedInstance().show(mActivity, rewardedVideoAdRequest);
                        } else {
                            // With no registered Wind listener, the call is only logged; show is
                            // not called and the host gets no callback.
                            SDKLog.i("Third SDK SigMobChina RewardedVideo 激励视频没有回调");
                        }
                    }
                });
            } else {
                // The host listener is null until a load with an activity has run, and in that
                // case no error can be delivered.
                if (rewardedVideosListener != null) {
                    SDKLog.i("Third SDK SigMobChina rewardedVideos not load(No Ready)");
                    InternalAd internalAd = new InternalAd.Builder()
                            .withSlotId(rewardedVideosSlotId)
                            .withChannel(AlriTraChannel.SIGMOB)
                            .withNetworkName("UNKNOWN")
                            .build();
                    rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd, "SigMobChina rewardedVideos not load(No Ready)", SigMobChinaErrorCodeEnum.SIGMOBCHINA_SHOW_REWARD_NO_LOAD);
                }
            }
        } catch (IllegalArgumentException error) {
            // The exception's message becomes the display error message, with code
            // SIGMOBCHINA_SHOW_REWARD_EXCEPTION.
            SDKLog.i("Third SDK SigMobChina RewardedVideo 激励视频异常");
            if (rewardedVideosListener != null) {
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(rewardedVideosSlotId)
                        .withChannel(AlriTraChannel.SIGMOB)
                        .withNetworkName("UNKNOWN")
                        .build();
                rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd, error.getMessage(), SigMobChinaErrorCodeEnum.SIGMOBCHINA_SHOW_REWARD_EXCEPTION);
            }
            error.printStackTrace();
        }
    }

    public void splashLoad(final Activity activity, final AdConfig adConfig, final String splashSlotId, final InternalSplashListener splashListener) {

        // Same gate as the other loads. onNormal and onTimeout go to normal_splashLoad with
        // adConfig, and onError reports code 100015 through onInternalSplashError.
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load splash");
                normal_splashLoad(activity, adConfig, splashSlotId, splashListener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load splash error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(splashSlotId)
                        .withChannel(AlriTraChannel.SIGMOB)
                        .withNetworkName("UNKNOWN")
                        .build();
                splashListener.onInternalSplashError(internalAd, "Random test load splash failed.", 100015);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK SigMobChina ADBoxRandomTest >> load splash time out");
                normal_splashLoad(activity, adConfig, splashSlotId, splashListener);
            }
        });
    }

    /**
     * Unlike the interstitial and rewarded loads, nothing is stored in SigMobListenerMap and no
     * slot or listener field is kept. The splash uses this call's own listener and a new container
     * view, and the only SDK call is the WindSplashAD constructor at the end.
     */
    private void normal_splashLoad(Activity activity, AdConfig adConfig, String splashSlotId, InternalSplashListener splashListener) {
        if (activity != null) {
            // mActivity is updated here as well, so a later interstitialShow or rewardedVideoShow
            // runs on the splash's activity.
            this.mActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //构建开屏请求参数对象
                    WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(splashSlotId, null, null);
                    // Request setup passes false to setDisableAutoHideAd, takes the fetch delay
                    // from adConfig with 0 falling back to 5, and sets an empty title and
                    // description. For the delay, 3 stays 3, 0 becomes 5, and a negative value is
                    // passed as it is.
                    splashAdRequest.setDisableAutoHideAd(false);
                    //未配置超时时间时默认为5
                    splashAdRequest.setFetchDelay(adConfig.getSplashTimeOut() == 0 ? 5 : adConfig.getSplashTimeOut());
                    splashAdRequest.setAppTitle("");
                    splashAdRequest.setAppDesc("");
                    //开屏实例化的监听
                    WindSplashADListener splashAdListener = new WindSplashADListener() {

                        /**
                         * 开屏广告开始展示
                         */
                        @Override
                        public void onSplashAdSuccessPresentScreen() {
                            // The splash appearing on screen becomes onInternalSplashShow.
                            SDKLog.i("Third SDK SigMobChina splash onSplashAdSuccessPresentScreen 开屏广告开始展示");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(splashSlotId)
                                    .withChannel(AlriTraChannel.SIGMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            splashListener.onInternalSplashShow(internalAd);
                        }

                        /**
                         * 开屏广告展示失败
                         */
                        @Override
                        public void onSplashAdFailToPresent(WindAdError error, String placementId) {
                            // backActivity runs before the error is reported, so the container is
                            // already detached when the host reacts to the failure.
                            SDKLog.i("Third SDK SigMobChina splash onSplashAdFailToPresent 开屏广告展示失败: " + placementId + " ,ErrorCode: " + error.getErrorCode() + " ,ErrorMsg: " + error.toString());
                            backActivity();
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(splashSlotId)
                                    .withChannel(AlriTraChannel.SIGMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            // The SDK error code is passed through, and the message is
                            // error.toString() plus "::" and the placement id.
                            splashListener.onInternalSplashError(internalAd, error.toString() + "::" + placementId, error.getErrorCode());
                        }

                        /**
                         * 开屏广告点击
                         */
                        @Override
                        public void onSplashAdClicked() {
                            // A click becomes onInternalSplashClick; the container is left in
                            // place.
                            SDKLog.i("Third SDK SigMobChina splash onSplashAdClicked 开屏广告点击");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(splashSlotId)
                                    .withChannel(AlriTraChannel.SIGMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            splashListener.onInternalSplashClick(internalAd);
                        }

                        /**
                         * 开屏广告关闭
                         */
                        @Override
                        public void onSplashClosed() {
                            // Closing follows the same order as a failure: the container is
                            // removed first, then onInternalSplashDismiss is sent.
                            SDKLog.i("Third SDK SigMobChina splash onSplashClosed 开屏广告关闭");
                            backActivity();
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(splashSlotId)
                                    .withChannel(AlriTraChannel.SIGMOB)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            splashListener.onInternalSplashDismiss(internalAd);
                        }
                    };

                    SDKLog.i("Third SDK SigMobChina splash call Load()");
                    // addRootView puts a new full-screen FrameLayout into the activity's content
                    // and stores it in frameLayout. The splash is drawn into it, and backActivity
                    // later removes it. The WindSplashAD object itself is not kept.
                    new WindSplashAD(activity, addRootView(activity), splashAdRequest, splashAdListener);
                }
            });
        } else {
            // A null activity is reported through onInternalSplashError, the same callback used
            // for presentation failures and for the gate's onError case.
            SDKLog.i("Third SDK SigMobChina splash call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(splashSlotId)
                    .withChannel(AlriTraChannel.SIGMOB)
                    .withNetworkName("UNKNOWN")
                    .build();
            // With no activity, the splash fails at once with code 2200011.
            splashListener.onInternalSplashError(internalAd, "SigMobChina splash failed to load", SigMobChinaErrorCodeEnum.SIGMOBCHINA_LOAD_SPLASH_FAILED);
        }
    }

    /**
     * Empties and detaches the container made by addRootView, so the activity's own content is no
     * longer covered. It does nothing before any splash load, and a second call changes nothing,
     * because the view by then has no children and no parent.
     */
    private void backActivity() {
        if (frameLayout != null) {
            if (frameLayout.getChildCount() > 0) {
                frameLayout.removeAllViews();
            }
            // The view is removed from whatever parent it currently has, so this method needs no
            // activity reference.
            ViewGroup viewGroup = (ViewGroup) frameLayout.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(frameLayout);
            }
        }
    }

    /**
     * The container of the most recent splash. Each addRootView replaces it, so backActivity only
     * ever removes the latest one.
     */
    private FrameLayout frameLayout;

    /**
     * Changes the view hierarchy, so it must run on the UI thread, as it does inside
     * normal_splashLoad's Runnable. MATCH_PARENT in both directions makes the container cover the
     * whole content area.
     */
    private FrameLayout addRootView(Activity activity) {
        frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams rootparam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // addContentView adds the container on top of the existing content rather than replacing
        // it, which is why backActivity has to remove it explicitly.
        activity.addContentView(frameLayout, rootparam);
        return frameLayout;
    }

    //******************************************************* NativeFeed *******************************************************
    public void nativeFeedLoad(Activity activity, AdConfig adConfig, String nativeFeedSlotId, InternalNativeFeedListener nativeFeedListener) {
        // Native feed has no ADBoxRandomTest gate and no SDK call. It fails at once with code
        // 100037 and the same message normal_bannerLoad uses.
        SDKLog.i("Third SDK SigMobChina nativeFeed error: not support adtype");
        InternalAd internalAd = new InternalAd.Builder()
                .withSlotId(nativeFeedSlotId)
                .withChannel(AlriTraChannel.SIGMOB)
                .withNetworkName("UNKNOWN")
                .build();
        nativeFeedListener.onInternalNativeFeedLoadFailure(internalAd, "No support Ad type.", 100037);
    }
}
