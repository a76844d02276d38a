/*
 * Connects the host's ad layer to the ByteDance openadsdk (TTAdSdk) for banner, full-screen
 * interstitial, rewarded video, splash and native feed ads, turning SDK callbacks into calls on
 * the host's internal listeners. Each public load method first runs ADBoxRandomTest.randomTest:
 * onNormal and onTimeout both go on to the matching normal_ method, while onError reports a fixed
 * failure code without calling the SDK. A normal_ load stores its activity in mActivity, builds an
 * AdSlot on the UI thread, and reports every outcome with an InternalAd carrying the slot id and
 * channel. Loaded ads stay in fields that the show, hide and onActivityDestroy methods act on
 * later, so a show only works after a load has succeeded. Splash views go into a full-screen
 * FrameLayout added to the activity's content, and backActivity removes it when the splash ends.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.tuyooads.R;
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
import com.ads.tuyooads.utils.Utils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

/**
 * Each ad type keeps only its latest ad in a field, so a new load of that type replaces the ad
 * from the previous load. Loads write these fields, SDK callbacks fill them in later, and the
 * show, hide and destroy methods read them.
 */
public class Pangolin {

    /**
     * Latest native feed ad. A native load destroys it and sets it to null before it requests a
     * new one; nativeFeedHide and onActivityDestroy destroy it but leave the reference set.
     */
    private TTNativeExpressAd nativeFeed;
    /**
     * Becomes true when the current banner request has reported its first load outcome, so a later
     * onError or onNativeExpressAdLoad for that request is dropped. Each normal_bannerLoad resets
     * it to false.
     */
    private boolean isBannerLoad;
    /**
     * Becomes true at the first onAdShow of the loaded banner, so the impression is reported once
     * per load even if onAdShow fires again.
     */
    private boolean isBannerShow;
    /**
     * Latest banner ad, set from the first element of the loaded list. It is destroyed before the
     * next banner request and by bannerHide and onActivityDestroy.
     */
    private TTNativeExpressAd bannerAd;
    /**
     * Splash container. deleteView creates it on first use, and it is then reused for every later
     * splash: its children are cleared and it is detached and attached again each time.
     */
    private FrameLayout frameLayout;
    /**
     * Latest loaded rewarded ad, played by rewardedVideoShow. A failed load does not clear it.
     */
    private TTRewardVideoAd rewardVideo;
    /**
     * Listener from the latest rewarded load. rewardedVideoShow uses it to report that no ad is
     * ready; while it is null, a show call with nothing loaded does nothing.
     */
    private InternalRewardedVideosListener rewardedVideosListener;
    /**
     * Latest loaded full-screen ad, which interstitialShow takes out of the field when it plays
     * it.
     */
    private TTFullScreenVideoAd fullScreenVideo;
    /**
     * Listener from the latest interstitial load, used only by interstitialShow for its "not
     * ready" report.
     */
    private InternalInterstitialListener interstitialListener;
    /**
     * Activity that show methods play ads in and that the banner request is built with.
     * onActivityCreate sets it, and so does every load that gets a non-null activity, so the most
     * recent of these wins.
     */
    private Activity mActivity;
    /**
     * Slot id of the latest rewarded load, placed in the InternalAd of the "not ready" report.
     */
    private String rewardedVideosSlotId;
    /**
     * Slot id of the latest interstitial load, placed in the InternalAd of the "not ready" report.
     */
    private String interstitialSlotId;
    /**
     * Provider app id, set by normal_init. It is only logged when a splash loads, and it is null
     * there if init has not run.
     */
    private String appid;

    /**
     * Only records the activity. Any later load with a non-null activity overwrites it.
     */
    public void onActivityCreate(Activity activity) {
        SDKLog.i("Third SDK Pangolin onActivityCreate: " + activity);
        mActivity = activity;
    }

    /**
     * Destroys only the banner and native feed ads; interstitial, rewarded and splash state stay
     * as they are. The references and mActivity stay set, so a later hide call calls destroy on
     * the same objects again.
     */
    public void onActivityDestroy(Activity activity){
        SDKLog.i("Third SDK Pangolin onActivityDestory");
        if(bannerAd != null){
            bannerAd.destroy();
        }
        if(nativeFeed != null){
            nativeFeed.destroy();
        }
    }

    /**
     * On the test's onError path, init fails with code 100011 and TTAdSdk.init is never called. On
     * the timeout path it initializes as on the normal path.
     */
    public void init (final ProviderConfig config, final ThirdSDKManager.HInitListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> init");
                normal_init(config, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> init error");
                listener.onInitializationFailed(100011, "Random test init failed.", AlriTraChannel.CHUANSANJIA);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> init time out");
                normal_init(config, listener);
            }
        });
    }

    /**
     * Reports success right after TTAdSdk.init returns. Only Resources.NotFoundException, which
     * the app_name lookup can throw, becomes an init failure; any other exception, including a
     * NullPointerException from a null config.getActivity(), goes up to whoever invoked the
     * randomTest callback.
     */
    private void normal_init (ProviderConfig config, ThirdSDKManager.HInitListener listener) {
        // Stored before the try, so appid is set even when init fails.
        appid = config.getAppId();
        try {
            AlriTraChannel thirdChannel = AlriTraChannel.CHUANSANJIA;
            // The versions are set before TTAdSdk.init, so they are already recorded if the
            // resource lookup then throws.
            thirdChannel.setSDKVersion(PangolinConstant.SDK_VERSION);
            thirdChannel.setAdapterVersion(PangolinConstant.ADAPTER_VERSION);
            SDKLog.i("Third SDK Pangolin init call Init()");
            // The app name comes from R.string.app_name of the provider's activity, and the debug
            // flag comes from the provider config. The other builder values are fixed.
            TTAdSdk.init(config.getActivity(), new TTAdConfig.Builder()
                    .appId(config.getAppId())
                    .useTextureView(true)
                    .appName(config.getActivity().getResources().getString(R.string.app_name))
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug(config.isDebug())
                    .directDownloadNetworkType(4, 5)
                    .supportMultiProcess(false)
                    .build());
            SDKLog.i("Third SDK Pangolin init success");
            // Success is reported synchronously, on the thread that ran the randomTest callback.
            listener.onInitializationSuccess(AlriTraChannel.CHUANSANJIA);
        } catch (Resources.NotFoundException e) {
            SDKLog.i("Third SDK Pangolin init failed");
            // Passes the exception's toString as the message, with the adapter's own init-failure
            // code.
            listener.onInitializationFailed(PangolinErrorCodeEnum.PANGOLIN_INIT_FAILED, e.toString(), AlriTraChannel.CHUANSANJIA);
            e.printStackTrace();
        }
    }

    /**
     * The test's onError path fails the banner with code 100012 and requests nothing from the SDK.
     */
    public void bannerLoad(final Activity activity, final AdConfig config, final String slotId, final InternalBannerListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load banner");
                normal_bannerLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load banner error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.CHUANSANJIA)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalBannerLoadFailure(internalAd, "Random test load banner failed.", 100012);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load banner time out");
                normal_bannerLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * The parameter named mActivity hides the field, which is why the field is written through
     * this. When the activity is null, nothing is posted and failure is reported at once on the
     * caller's thread.
     */
    private void normal_bannerLoad(final Activity mActivity, final AdConfig config, final String slotId, final InternalBannerListener listener) {
        SDKLog.i("Third SDK Pangolin banner interval time: " + config.getBannerIntervalTime());
        if (mActivity != null) {
            this.mActivity = mActivity;
            // Both flags are reset on the caller's thread before the UI work is posted, so the new
            // request's first outcome and first impression are the ones that get reported.
            isBannerLoad = false;
            isBannerShow = false;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The old banner is destroyed on the UI thread before the new request. Its
                    // reference stays in bannerAd until a successful load replaces it.
                    if (bannerAd != null) {
                        SDKLog.i("Third SDK Pangolin banner call destroy()");
                        bannerAd.destroy();
                    }
                    //设置期望的广告大小
                    int expectedWidth = (int) config.getWidth();
                    // The casts truncate toward zero, so a width of 320.7 becomes 320. A width of
                    // 0 or less becomes 690. A negative height becomes 0, and a height of 0 stays
                    // 0.
                    int expectedHeight = (int) config.getHeight();
                    if (expectedWidth <= 0) {
                        expectedWidth = 690;
                    }
                    if (expectedHeight <= 0)
                        expectedHeight = 0;

                    // The express view takes the size computed above, the image size is fixed at
                    // 640 by 320, and only one ad is requested.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(slotId)
                            .setImageAcceptedSize(640, 320)
                            .setExpressViewAcceptedSize(expectedWidth, expectedHeight)
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .build();
                    SDKLog.i("Third SDK Pangolin banner call Load()");
                    // Reads the mActivity field when the runnable runs, not the parameter. The two
                    // differ only if another load changed the field in the meantime.
                    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(Pangolin.this.mActivity);
                    mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            SDKLog.i("Third SDK Pangolin banner===>onError" + code + ";==>" + message);
                            // Reports the error only if this request has not reported an outcome
                            // yet; otherwise it is only logged.
                            if (!isBannerLoad) {
                                isBannerLoad = true;
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.CHUANSANJIA)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalBannerLoadFailure(internalAd, message, code);
                            }
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            SDKLog.i("Third SDK Pangolin banner onNativeExpressAdLoad");
                            // A second load delivery for the same request is ignored once an
                            // outcome has been reported.
                            if (isBannerLoad) {
                                return;
                            }
                            isBannerLoad = true;

                            // The flag is already set, so an empty or null list ends the request
                            // as a failure, and later callbacks for it are dropped.
                            if (ads == null || ads.size() == 0) {
                                SDKLog.i("Third SDK Pangolin banner load failed");
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.CHUANSANJIA)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalBannerLoadFailure(internalAd, "Pangolin banner failed to load", PangolinErrorCodeEnum.PANGOLIN_LOAD_BANNER_FAILED);
                                return;
                            }

                            // Only the first ad is used, which matches the count of 1 requested in
                            // the AdSlot.
                            bannerAd = ads.get(0);
                            SDKLog.i("Third SDK Pangolin banner========>onNativeExpressAdLoad");

                            if (config.getBannerIntervalTime() > 0) {
                                // Used only when the configured interval is above 0, and
                                // multiplied by 1000 first: a value of 30 becomes 30000.
                                bannerAd.setSlideIntervalTime(config.getBannerIntervalTime() * 1000);
                            }

                            bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    SDKLog.i("Third SDK Pangolin banner========>onAdClicked");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // Clicks are not gated, so each click is reported.
                                    listener.onInternalBannerClicked(internalAd);
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    SDKLog.i("Third SDK Pangolin banner========>onAdShow");
                                    // The first onAdShow of the load reports the impression; later
                                    // ones are only logged.
                                    if (!isBannerShow) {
                                        isBannerShow = true;
                                        InternalAd internalAd = new InternalAd.Builder()
                                                .withSlotId(slotId)
                                                .withChannel(AlriTraChannel.CHUANSANJIA)
                                                .withNetworkName("UNKNOWN")
                                                .build();
                                        listener.onInternalBannerImpression(internalAd);
                                    }
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    SDKLog.i("Third SDK Pangolin banner========>onRenderFail" + code + ";==>" + msg);
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // Render failures are reported as load failures and are not
                                    // gated by isBannerLoad, which is already true here. One load
                                    // can therefore report a failure after its load callback has
                                    // arrived.
                                    listener.onInternalBannerLoadFailure(internalAd, msg, code);
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    SDKLog.i("Third SDK Pangolin banner========>onRenderSuccess: " + ";width==>" + width + ";height==>" + height);
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // The rendered view goes to the listener; this adapter never
                                    // adds the banner view to a layout itself.
                                    listener.onInternalBannerLoadSuccess(internalAd, view);
                                }
                            });
                            // Render starts only after the interaction listener is set, so render
                            // success or failure reaches the handlers above.
                            bannerAd.render();
                        }
                    });
                }
            });
        } else {
            // Without an activity nothing is posted and the failure is reported at once.
            SDKLog.i("Third SDK Pangolin banner call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.CHUANSANJIA)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalBannerLoadFailure(internalAd, "Pangolin banner failed to load", PangolinErrorCodeEnum.PANGOLIN_LOAD_BANNER_FAILED);
        }
    }

    /**
     * Destroys the banner but keeps the reference, so a later bannerHide or onActivityDestroy
     * calls destroy on it again.
     */
    public void bannerHide(){
        SDKLog.i("Third SDK Pangolin bannerHide");
        if(bannerAd != null){
            bannerAd.destroy();
        }
    }

    /**
     * The test's onError path fails the interstitial with code 100013 and requests nothing from
     * the SDK.
     */
    public void interstitialLoad(final Activity activity, final AdConfig config, final String slotId, final InternalInterstitialListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load interstitial");
                normal_interstitialLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load interstitial error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.CHUANSANJIA)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalInterstitialLoadFailure(internalAd, "Random test load interstitial failed.", 100013);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * The listener and slot id are stored before the UI work is posted. From then on,
     * interstitialShow reports its "not ready" error to this listener, including when it is called
     * while the load is still pending.
     */
    private void normal_interstitialLoad(final Activity activity, final AdConfig config, final String slotId, final InternalInterstitialListener listener) {
        if (activity != null) {
            this.mActivity = activity;
            interstitialListener = listener;
            interstitialSlotId = slotId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 1 = vertical, 2 = horizontal
                    int orientation = 1;
                    // HORIZONTAL is the only value that selects 2; any other orientation keeps 1.
                    if (config.getOrientation().equals(AdConfig.Orientation.HORIZONTAL)) {
                        orientation = 2;
                    }
                    // The accepted image size is Utils.dp2px applied to the activity's
                    // Utils.screenWidth and Utils.screenHeight.
                    final AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(slotId)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(Utils.dp2px(activity, Utils.screenWidth(activity))
                                    , Utils.dp2px(activity, Utils.screenHeight(activity)))
                            .setOrientation(orientation)
                            .build();
                    SDKLog.i("Third SDK Pangolin interstitial call Load()");
                    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                    mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            // An error does not clear fullScreenVideo, so an ad from an earlier
                            // load can still be shown.
                            SDKLog.i("Third SDK Pangolin interstitial onError code：" + code + "， msg：" + message);
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.CHUANSANJIA)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalInterstitialLoadFailure(internalAd, message, code);
                        }

                        @Override
                        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                            // The ad is kept for interstitialShow, and success is reported before
                            // the interaction listener is attached. interstitialShow takes it out
                            // of this field, so it is shown once.
                            fullScreenVideo = ad;
                            SDKLog.i("Third SDK Pangolin interstitial load");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.CHUANSANJIA)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalInterstitialLoadSuccess(internalAd);
                            fullScreenVideo.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    SDKLog.i("Third SDK Pangolin interstitial onAdShow");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // Reports the display start when the SDK shows the ad, which
                                    // happens after interstitialShow has called
                                    // showFullScreenVideoAd.
                                    listener.onInternalInterstitialDisplayStarted(internalAd);
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    SDKLog.i("Third SDK Pangolin interstitial onAdVideoBarClick");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    listener.onInternalInterstitialClicked(internalAd);
                                }

                                @Override
                                public void onAdClose() {
                                    SDKLog.i("Third SDK Pangolin interstitial onAdClose");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // The close event carries the slot id captured by this load,
                                    // not interstitialSlotId, so it stays correct even if a newer
                                    // load has changed that field.
                                    listener.onInternalInterstitialClosed(internalAd);
                                }

                                @Override
                                public void onVideoComplete() {
                                    SDKLog.i("Third SDK Pangolin interstitial onVideoComplete");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // Completion is reported separately from close, so a listener
                                    // can see a completed ad followed by its close.
                                    listener.onInternalInterstitialDisplayCompleted(internalAd);
                                }

                                @Override
                                public void onSkippedVideo() {
                                    // A skip is only logged; no listener call follows it.
                                    SDKLog.i("Third SDK Pangolin interstitial onSkippedVideo");
                                }
                            });
                        }

                        @Override
                        public void onFullScreenVideoCached() {
                            // Caching is only logged, because success was already reported when
                            // the ad object arrived.
                            SDKLog.i("Third SDK Pangolin interstitial onFullScreenVideoCached");
                        }
                    });
                }
            });
        } else {
            SDKLog.i("Third SDK Pangolin interstitial call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.CHUANSANJIA)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalInterstitialLoadFailure(internalAd, "Pangolin interstitial failed to load", PangolinErrorCodeEnum.PANGOLIN_LOAD_INTERS_FAILED);
        }
    }

    /**
     * Shows the last loaded full-screen video in mActivity on the UI thread, once. If nothing was
     * loaded, or it was shown already, it reports display error 1100003, but only when a load has
     * stored a listener; otherwise the call does nothing at all.
     */
    public void interstitialShow() {
        if (fullScreenVideo != null && mActivity != null) {
            // The ad is copied to a local and the field cleared before posting, so a second call
            // made before the runnable runs already takes the "not ready" branch.
            final TTFullScreenVideoAd ad = fullScreenVideo;
            fullScreenVideo = null;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //在获取到广告后展示
                    SDKLog.i("Third SDK Pangolin interstitial call Show()");
                    // mActivity is read when the runnable runs, so it is the activity current at
                    // that moment, not at the time of the call.
                    ad.showFullScreenVideoAd(mActivity);
                }
            });
        } else if (interstitialListener != null) {
            SDKLog.i("Third SDK Pangolin interstitial not load(No Ready)");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(interstitialSlotId)
                    .withChannel(AlriTraChannel.CHUANSANJIA)
                    .withNetworkName("UNKNOWN")
                    .build();
            // Reports with the slot id of the latest load, using the adapter's "not loaded" code
            // for interstitials.
            interstitialListener.onInternalInterstitialDisplayError(internalAd, "Pangolin interstitial not load(No Ready)", PangolinErrorCodeEnum.PANGOLIN_SHOW_INTERS_NO_LOAD);
        }
    }

    /**
     * The test's onError path fails the rewarded load with code 100014 and requests nothing from
     * the SDK.
     */
    public void rewardedVideoLoad(final Activity activity, final AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load rewardedVideo");
                normal_rewardedVideoLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load rewardedVideo error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.CHUANSANJIA)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalRewardedVideoLoadFailure(internalAd, "Random test load rewardedVideo failed.", 100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load rewardedVideo time out");
                normal_rewardedVideoLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Like the interstitial path, it stores the listener and slot id before posting, so
     * rewardedVideoShow reports "not ready" to this listener while the load is pending.
     */
    private void normal_rewardedVideoLoad(final Activity activity, final AdConfig config, final String slotId, final InternalRewardedVideosListener listener) {
        if (activity != null) {
            this.mActivity = activity;
            rewardedVideosListener = listener;
            rewardedVideosSlotId = slotId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 1 = vertical, 2 = horizontal
                    int orientation = 1;
                    // Any orientation other than HORIZONTAL keeps 1.
                    if (config.getOrientation() == AdConfig.Orientation.HORIZONTAL) {
                        orientation = 2;
                    }
                    // Reward name, reward amount and user id are taken from the config and passed
                    // to the SDK with the slot.
                    final AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(slotId)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(Utils.dp2px(activity, Utils.screenWidth(activity))
                                    , Utils.dp2px(activity, Utils.screenHeight(activity)))
                            .setRewardName(config.getRewardName())//奖励的名称
                            .setRewardAmount(config.getRewardCount())//奖励的数量
                            .setUserID(config.getUserId())//用户id
                            .setMediaExtra("")//扩展参数
                            .setOrientation(orientation)//期望视频的播放方向
                            .build();
                    SDKLog.i("Third SDK Pangolin reward call Load()");
                    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                    mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            SDKLog.i("Third SDK Pangolin reward onError code：" + code + "， msg：" + message);
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.CHUANSANJIA)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            // The failure carries the SDK's own code and message. rewardVideo from
                            // an earlier load is left as it is.
                            listener.onInternalRewardedVideoLoadFailure(internalAd, message, code);
                        }

                        @Override
                        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                            // Stored before success is reported. The interaction listener is
                            // attached only after onInternalRewardedVideoLoadSuccess returns.
                            rewardVideo = ad;
                            SDKLog.i("Third SDK Pangolin reward onRewardVideoAdLoad");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.CHUANSANJIA)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoLoadSuccess(internalAd);
                            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    //视频广告的展示回调
                                    SDKLog.i("Third SDK Pangolin reward onAdShow");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // Reports display start when the SDK begins playback.
                                    listener.onInternalRewardedVideoDisplayStarted(internalAd);
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    //视频广告的点击回调
                                    SDKLog.i("Third SDK Pangolin reward onAdVideoBarClick");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    listener.onInternalRewardedVideoClicked(internalAd);
                                }

                                @Override
                                public void onAdClose() {
                                    //视频广告关闭回调
                                    SDKLog.i("Third SDK Pangolin reward onAdClose");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // Close is reported independently of completion, so a closed
                                    // video is not necessarily completed or rewarded.
                                    listener.onInternalRewardedVideoClosed(internalAd);
                                }

                                @Override
                                public void onVideoComplete() {
                                    //视频广告完成回调
                                    SDKLog.i("Third SDK Pangolin reward onVideoComplete");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // Completion reports two events in this order: display
                                    // completed, then rewarded. The reward is therefore tied to
                                    // the video finishing.
                                    listener.onInternalRewardedVideoDisplayCompleted(internalAd);
                                    listener.onInternalRewardedVideoRewarded(internalAd);
                                }

                                @Override
                                public void onVideoError() {
                                    //视频广告出错回调
                                    SDKLog.i("Third SDK Pangolin reward onVideoError");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // Playback errors are reported with the adapter's show-failure
                                    // code instead of an SDK code.
                                    listener.onInternalRewardedVideoDisplayError(internalAd, "Pangolin rewardedVideos failed to show", PangolinErrorCodeEnum.PANGOLIN_SHOW_REWARD_FAILED);
                                }

                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                                }

                                @Override
                                public void onSkippedVideo() {
                                    // A skip is only logged and does not report completion or a
                                    // reward.
                                    SDKLog.i("Third SDK Pangolin reward onSkippedVideo");
                                }
                            });
                        }

                        @Override
                        public void onRewardVideoCached() {
                            // Caching is only logged, because success was already reported when
                            // the ad object arrived.
                            SDKLog.i("Third SDK Pangolin reward onRewardVideoCached");
                        }
                    });
                }
            });
        } else {
            SDKLog.i("Third SDK Pangolin reward call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.CHUANSANJIA)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalRewardedVideoLoadFailure(internalAd, "Pangolin rewardedVideos failed to load", PangolinErrorCodeEnum.PANGOLIN_LOAD_REWARD_FAILED);
        }
    }

    /**
     * Plays rewardVideo in mActivity, reading both fields when the runnable runs. If nothing is
     * loaded and no rewarded load has stored a listener, the call does nothing.
     */
    public void rewardedVideoShow() {
        if (rewardVideo != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //在获取到广告后展示
                    SDKLog.i("Third SDK Pangolin reward call Show()");
                    rewardVideo.showRewardVideoAd(mActivity);
                }
            });
        } else if (rewardedVideosListener != null) {
            SDKLog.i("Third SDK Pangolin rewardedVideos not load(No Ready)");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(rewardedVideosSlotId)
                    .withChannel(AlriTraChannel.CHUANSANJIA)
                    .withNetworkName("UNKNOWN")
                    .build();
            // Uses the slot id from the latest rewarded load and the adapter's "not loaded" code
            // for rewarded videos.
            rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd, "Pangolin rewardedVideos not load(No Ready)", PangolinErrorCodeEnum.PANGOLIN_SHOW_REWARD_NO_LOAD);
        }
    }

    /**
     * The test's onError path reports a splash error with code 100015 and requests nothing from
     * the SDK.
     */
    public void splashLoad(final Activity activity, final AdConfig config, final String slotId, final InternalSplashListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load splash");
                normal_splashLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load splash error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.CHUANSANJIA)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalSplashError(internalAd, "Random test load splash failed.", 100015);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load splash time out");
                normal_splashLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * No listener is stored for splash ads; all reporting happens inside the SDK callbacks below.
     */
    private void normal_splashLoad(final Activity activity, final AdConfig config, final String slotId, final InternalSplashListener listener) {
        if (activity != null) {
            this.mActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //设置开屏广告参数
                    int expectedWidth = (int) config.getWidth();
                    // A width of 0 or less becomes 1080 and a height of 0 or less becomes 1920,
                    // each on its own: a config of 0 by 800 gives 1080 by 800.
                    int expectedHeight = (int) config.getHeight();
                    if (expectedWidth <= 0) {
                        expectedWidth = 1080;
                    }
                    if (expectedHeight <= 0) {
                        expectedHeight = 1920;
                    }
                    SDKLog.i("======>>>>>> slot " + slotId);
                    SDKLog.i("======>>>>>> appid " + appid);

                    // The width and height are passed only as the accepted image size; no express
                    // view size is set for splash ads.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(slotId)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(expectedWidth, expectedHeight)
                            .build();
                    // 加载开屏广告
                    SDKLog.i("Third SDK Pangolin splash call Load()");
                    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                    // The third argument, config.getSplashTimeOut(), is the timeout the SDK uses
                    // before it calls onTimeout.
                    mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            // 加载开屏广告错误
                            SDKLog.i("Third SDK Pangolin splash onError:" + code + ", msg:" + msg);
                            // The splash container is removed before the error is reported, so the
                            // listener sees the activity without the splash overlay.
                            backActivity();
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.CHUANSANJIA)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalSplashError(internalAd, msg, code);
                        }

                        @Override
                        public void onTimeout() {
                            // 开屏广告请求超时回调
                            SDKLog.i("Third SDK Pangolin splash onTimeout");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.CHUANSANJIA)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            // Reports the adapter's timeout code. The container is left as it is
                            // here.
                            listener.onInternalSplashError(internalAd, "Pangolin load splash time out", PangolinErrorCodeEnum.PANGOLIN_LOAD_SPLASH_TIMEOUT);
                        }

                        @Override
                        public void onSplashAdLoad(TTSplashAd ad) {
                            // 开屏广告加载成功回调
                            SDKLog.i("Third SDK Pangolin splash onSplashAdLoad");
                            // The splash view is put in the shared container and placed over the
                            // activity content before the interaction listener is attached.
                            View view = ad.getSplashView();
                            // 把SplashView添加到根布局中
                            addRootView(activity, view);
                            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    SDKLog.i("Third SDK Pangolin splash onAdClicked");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // A click is only reported; the splash container stays in
                                    // place.
                                    listener.onInternalSplashClick(internalAd);
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    SDKLog.i("Third SDK Pangolin splash onAdShow:" + type);
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    // The type parameter is only logged, and every onAdShow is
                                    // reported.
                                    listener.onInternalSplashShow(internalAd);
                                }

                                @Override
                                public void onAdSkip() {
                                    SDKLog.i("Third SDK Pangolin splash onAdSkip");
                                    // A skip removes the container first and then reports the
                                    // skip.
                                    backActivity();
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    listener.onInternalSplashSkip(internalAd);
                                }

                                @Override
                                public void onAdTimeOver() {
                                    SDKLog.i("Third SDK Pangolin splash onAdTimeOver");
                                    // When the time is over, the container is removed first and
                                    // the splash is reported as dismissed, not skipped.
                                    backActivity();
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.CHUANSANJIA)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    listener.onInternalSplashDismiss(internalAd);
                                }
                            });
                        }
                    }, config.getSplashTimeOut());
                }
            });
        } else {
            SDKLog.i("Third SDK Pangolin splash call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.CHUANSANJIA)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalSplashError(internalAd, "Pangolin splash failed to load", PangolinErrorCodeEnum.PANGOLIN_LOAD_SPLASH_FAILED);
        }
    }

    /**
     * Does nothing before the first splash load, while frameLayout is still null. Otherwise it
     * empties and detaches the container but keeps the object, so addRootView can reuse it.
     */
    private void backActivity() {
        // 移除开屏广告容器
        if (null != frameLayout) {
            if (frameLayout.getChildCount() > 0) {
                frameLayout.removeAllViews();
            }
            // The parent is cast to ViewGroup, so this works whatever layout holds the container.
            if (frameLayout.getParent() != null) {
                ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
            }
        }
    }

    /**
     * deleteView runs first because Android's addView throws IllegalStateException when the child
     * already has a parent. Detaching both the splash view and the container lets a splash load
     * again after an earlier one was never removed.
     */
    private void addRootView(Activity activity, View view) {
        deleteView(activity, view);
        frameLayout.addView(view);
        // addContentView adds the container on top of the existing content, filling the parent in
        // both directions.
        activity.addContentView(frameLayout,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Creates the container on first use, then detaches the splash view and clears and detaches
     * the container, so addRootView always starts from a container that is empty and has no
     * parent.
     */
    private void deleteView(Activity activity, View view) {
        if (frameLayout == null) {
            frameLayout = new FrameLayout(activity);
        }
        // The cast requires the splash view's current parent to be a FrameLayout.
        if (view != null && view.getParent() != null) {
            SDKLog.i("remove view from the parent");
            ((FrameLayout) view.getParent()).removeView(view);
        }
        if (frameLayout.getChildCount() > 0) {
            SDKLog.i("remove allViews from the parent");
            frameLayout.removeAllViews();
        }
        // This cast requires the container's parent to be a FrameLayout, which differs from
        // backActivity's cast to ViewGroup.
        if (frameLayout.getParent() != null) {
            SDKLog.i("remove frameLayout from the parent");
            ((FrameLayout) frameLayout.getParent()).removeView(frameLayout);
        }
    }

    /**
     * The test's onError path fails the native load with code 100039 and requests nothing from the
     * SDK.
     */
    public void nativeFeedLoad(final Activity activity, final AdConfig config, final String slotId, final InternalNativeFeedListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load nativeFeed");
                normal_nativeFeedLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load nativeFeed error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.CHUANSANJIA)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalNativeFeedLoadFailure(internalAd, "Random test load nativeFeed failed.", 100039);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load nativeFeed time out");
                normal_nativeFeedLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * No once-only flags here, unlike the banner: every SDK callback of the request is forwarded
     * to the listener.
     */
    private void normal_nativeFeedLoad(final Activity activity, final AdConfig config, final String slotId, final InternalNativeFeedListener listener) {
        SDKLog.i("Third SDK Pangolin nativeFeed start load: " + slotId);
        if (activity != null) {
            this.mActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //设置期望的广告大小
                    int expectedWidth = (int) config.getWidth();
                    // The config values are treated as pixels and converted with px2dip below. A
                    // width of 0 or less becomes 350 and a height of 0 or less becomes 0, so a 700
                    // by 0 config at density 2.0 requests 350 by 0.
                    int expectedHeight = (int) config.getHeight();
                    if (expectedWidth <= 0) {
                        expectedWidth = 350;
                    }
                    if (expectedHeight <= 0)
                        expectedHeight = 0;

                    // The previous native ad is destroyed and cleared on the UI thread before the
                    // new request, so nativeFeed is null until a new ad arrives.
                    if (nativeFeed != null) {
                        nativeFeed.destroy();
                        nativeFeed = null;
                    }
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(slotId)
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setExpressViewAcceptedSize(px2dip(activity, expectedWidth), px2dip(activity, expectedHeight))
                            .setImageAcceptedSize(640, 320)
                            .build();

                    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                    mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            SDKLog.i("Third SDK Pangolin nativeFeed onError: "+ code + ", " + message);
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.CHUANSANJIA)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalNativeFeedLoadFailure(internalAd, message, code);
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            // An empty or null list is reported as a load failure with the
                            // adapter's native-feed code.
                            if (ads == null || ads.size() == 0) {
                                SDKLog.i("Third SDK Pangolin nativeFeed onNativeExpressAdLoad empty ads list");
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.CHUANSANJIA)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalNativeFeedLoadFailure(internalAd, "Pangolin nativeFeed failed to load", PangolinErrorCodeEnum.PANGOLIN_LOAD_NATIVEFEED_FAILED);
                                return;
                            }
                            SDKLog.i("Third SDK Pangolin nativeFeed onNativeExpressAdLoad");
                            nativeFeed = ads.get(0);
                            // The first element can still be null; that case is reported
                            // separately with the null-ad code.
                            if (nativeFeed != null) {
                                nativeFeed.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        SDKLog.i("Third SDK Pangolin nativeFeed onAdClicked type: " + type);
                                        InternalAd internalAd = new InternalAd.Builder()
                                                .withSlotId(slotId)
                                                .withChannel(AlriTraChannel.CHUANSANJIA)
                                                .withNetworkName("UNKNOWN")
                                                .build();
                                        listener.onInternalNativeFeedClicked(internalAd);
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        SDKLog.i("Third SDK Pangolin nativeFeed onAdShow type: " + type);
                                        InternalAd internalAd = new InternalAd.Builder()
                                                .withSlotId(slotId)
                                                .withChannel(AlriTraChannel.CHUANSANJIA)
                                                .withNetworkName("UNKNOWN")
                                                .build();
                                        listener.onInternalNativeFeedImpression(internalAd);
                                    }

                                    @Override
                                    public void onRenderFail(View view, String msg, int code) {
                                        SDKLog.i("Third SDK Pangolin nativeFeed onRenderFail: " + code + ", " + msg);
                                        InternalAd internalAd = new InternalAd.Builder()
                                                .withSlotId(slotId)
                                                .withChannel(AlriTraChannel.CHUANSANJIA)
                                                .withNetworkName("UNKNOWN")
                                                .build();
                                        // Render failures are reported as load failures, just as
                                        // SDK load errors are.
                                        listener.onInternalNativeFeedLoadFailure(internalAd, msg, code);
                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {
                                        SDKLog.i("Third SDK Pangolin nativeFeed onRenderSuccess width: " + width + ", height: " + height);
                                        InternalAd internalAd = new InternalAd.Builder()
                                                .withSlotId(slotId)
                                                .withChannel(AlriTraChannel.CHUANSANJIA)
                                                .withNetworkName("UNKNOWN")
                                                .build();
                                        // Success is reported only after render, and hands the
                                        // rendered view to the listener.
                                        listener.onInternalNativeFeedLoadSuccess(internalAd, view);
                                    }
                                });
                                nativeFeed.render();
                                // Selecting a dislike reason reports the ad as closed. Cancel and
                                // refuse are only logged.
                                nativeFeed.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onSelected(int position, String value) {
                                        SDKLog.i("Third SDK Pangolin nativeFeed onSelected value: " + value);
                                        InternalAd internalAd = new InternalAd.Builder()
                                                .withSlotId(slotId)
                                                .withChannel(AlriTraChannel.CHUANSANJIA)
                                                .withNetworkName("UNKNOWN")
                                                .build();
                                        // Only reports the close: nativeFeed is neither destroyed
                                        // nor cleared here.
                                        listener.onInternalNativeFeedClosed(internalAd);
                                    }

                                    @Override
                                    public void onCancel() {
                                        SDKLog.i("Third SDK Pangolin nativeFeed onCancel");
                                    }

                                    @Override
                                    public void onRefuse() {
                                        SDKLog.i("Third SDK Pangolin nativeFeed onRefuse");
                                    }
                                });
                            } else {
                                SDKLog.i("Third SDK Pangolin nativeFeed onNativeExpressAdLoad get ad is null");
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.CHUANSANJIA)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalNativeFeedLoadFailure(internalAd, "Pangolin nativeFeed load ad is null", PangolinErrorCodeEnum.PANGOLIN_LOAD_NATIVEFEED_NULL_AD);
                            }
                        }
                    });
                }
            });
        } else {
            SDKLog.i("Third SDK Pangolin nativeFeed call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.CHUANSANJIA)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalNativeFeedLoadFailure(internalAd, "Pangolin nativeFeed failed to load", PangolinErrorCodeEnum.PANGOLIN_LOAD_NATIVEFEED_FAILED);
        }
    }

    /**
     * Destroys the ad but keeps the reference, so the next native load or onActivityDestroy calls
     * destroy on it again.
     */
    public void nativeFeedHide() {
        SDKLog.i("Third SDK Pangolin nativeFeedHide");
        if(nativeFeed != null){
            nativeFeed.destroy();
        }
    }

    /**
     * Multiplies by the display density and rounds to the nearest integer by adding 0.5 before
     * truncating: 10 dp at density 2.75 gives 27.5 + 0.5, so 28. Negative input skips the scaling
     * and is only truncated, so -1.7 returns -1.
     */
    public static int dip2px(Context context, float dpValue) {
        if (dpValue < 0) return (int) dpValue;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Divides by the display density with the same add-0.5 rounding: 700 px at density 2.0 gives
     * 350.5, so 350, and 0 stays 0. Negative input is only truncated, so -3 returns -3.
     */
    public static int px2dip(Context context, float pxValue) {
        if (pxValue < 0) return (int) pxValue;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
