/*
 * Connects the Mintegral ad SDK to the mediation layer's internal listener interfaces for banners
 * and for interstitial and rewarded videos, each loaded either plainly or from a header-bidding
 * token. Splash and native feed requests get an immediate unsupported error. The SDK is started
 * from manifest metadata in onApplicationCreate, while init only stamps versions and reports
 * success. Each public load first passes through ADBoxRandomTest, then a private normal_ method
 * builds a Mintegral handler on the UI thread and turns its callbacks into InternalAd events. Show
 * methods later reuse the handler fields, the last load's Activity and the saved listeners and
 * configs, so a type's load must come before its show.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InternalBannerListener;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.listener.InternalNativeFeedListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.listener.InternalSplashListener;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.ADBoxRandomTest;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGBidInterstitialVideoHandler;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.mtgbid.out.BidListennning;
import com.mintegral.msdk.mtgbid.out.BidLossCode;
import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGBidRewardVideoHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.Map;

/* Third SDK Controller - MintegralChina */
public class MintegralChina {

    /**
     * Activity passed to the latest load of any ad type that received a non-null Activity. Every
     * show method posts its SDK call to this Activity's UI thread, so a banner load made after an
     * interstitial load also changes which Activity the interstitial is shown from.
     */
    private Activity mActivity;
    /**
     * Written only by onActivityCreate; the load and show paths use their own Activity arguments
     * and mActivity instead.
     */
    private Activity activity;
    /**
     * Filled from manifest metadata in onApplicationCreate; both values must be non-empty or the
     * Mintegral SDK is not started there.
     */
    private String appId;
    private String appSign;

    /**
     * Slot of the latest plain interstitial load. It is used to tag the not-ready error in
     * normal_interstitialShow and in the slot log line of interstitialShow.
     */
    private String interstitialSlotId;
    /**
     * Slot of the latest plain rewarded load, used the same way by normal_rewardedVideoShow and
     * rewardedVideoShow.
     */
    private String rewardedVideosSlotId;

    private boolean isBannerLoad; // 防止重复回调加载结果
    /**
     * One-shot guard for impressions, reset together with isBannerLoad at each banner load, so at
     * most one impression per load reaches the listener even while the view keeps refreshing.
     */
    private boolean isBannerShow;

    /**
     * Slots of the latest bidding loads. The show routers look these slots up in the saved
     * config's token map to choose between the bidding and the plain show path.
     */
    private String bidInterstitialSlotId;
    private String bidRewardedVideosSlotId;

    /**
     * Listeners kept from the last load that had a non-null Activity, so the show methods can
     * report not-ready errors. Nothing here clears them, so after a hide the next show still
     * reports its not-ready error to them.
     */
    private InternalInterstitialListener interstitialListener;
    private InternalRewardedVideosListener rewardedVideosListener;
    private InternalInterstitialListener bidInterstitialListener;
    private InternalRewardedVideosListener bidRewardedVideosListener;

    /**
     * Config of the latest interstitial or rewarded load call. It is stored before the random test
     * runs, so it is replaced even when that load then fails, and the show routers read its
     * bidding token map.
     */
    private AdConfig interstitialConfig;
    private AdConfig rewardedVideosConfig;

    /**
     * Current banner view. Each banner load releases it on the UI thread and replaces it, and the
     * release-only calls leave the reference in place.
     */
    private MTGBannerView mtgBannerView;
    /**
     * Created anew by each plain interstitial load. It is set to null by interstitialHide, or by a
     * failed video load while it is still the handler of that load.
     */
    private MTGInterstitialVideoHandler mtgInterstitialVideoHandler; // Mintegral API 广告接口
    /**
     * Plain rewarded handler, with the same lifecycle as the plain interstitial handler: created
     * per load, dropped on hide or on its own failed load.
     */
    private MTGRewardVideoHandler mtgRewardVideoHandler; // Mintegral API 广告接口
    /**
     * Bidding rewarded handler, loaded with loadFromBid. rewardedVideoShow takes the bidding path
     * only while this is non-null.
     */
    private MTGBidRewardVideoHandler mtgBidRewardVideoHandler; // Mintegral API 广告接口
    /**
     * Bidding interstitial handler, loaded with loadFromBid. interstitialShow takes the bidding
     * path only while this is non-null.
     */
    private MTGBidInterstitialVideoHandler mtgBidInterstitialVideoHandler; // Mintegral API 广告接口

    /**
     * Starts the Mintegral SDK from the app's manifest metadata. Neither init nor the load methods
     * start it themselves, so this must run before any ad request is expected to fill.
     */
    public void onApplicationCreate(Application application) {
        SDKLog.i("Third SDK MintegralChina onApplicationCreate: " + application);
        appId = Utils.getValueFromMeta(application, "mintegral.sdk.appId");
        appSign = Utils.getValueFromMeta(application, "mintegral.sdk.appSignature");
        SDKLog.i("Third SDK MintegralChina init: AppId: " + appId);
        // When either value is missing or empty, the log line is the only effect. init still
        // reports success and the loads still go ahead.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSign)) {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            // getMTGConfigurationMap turns the id and signature into the map that sdk.init takes,
            // with the Application as context.
            Map<String, String> map = sdk.getMTGConfigurationMap(appId, appSign);
            SDKLog.i("Third SDK MintegralChina init call Init()");
            sdk.init(map, application);
        } else {
            SDKLog.i("Third SDK MintegralChina appId is null or appSign is null");
        }
    }

    public void onActivityCreate(Activity activity) {
        SDKLog.i("Third SDK MintegralChina onActivityCreate: " + activity);
        this.activity = activity;
    }

    /**
     * Releases the banner view whichever Activity is being destroyed, because the argument is not
     * compared with the banner's Activity. The field is not set to null, so a later bannerLoad or
     * bannerHide still finds a non-null view.
     */
    public void onActivityDestroy(Activity activity) {
        SDKLog.i("Third SDK Mintegral onActivityDestory");
        if (mtgBannerView != null) {
            mtgBannerView.release();
        }
    }

    /* 中介基础初始化操作 */
    public void init(ProviderConfig providerConfig, ThirdSDKManager.HInitListener listener) {
        // ADBoxRandomTest picks one of three callbacks. onNormal and onTimeout both run
        // normal_init. onError reports failure with a fixed code and makes no version or SDK
        // calls.
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {

            @Override
            public void onNormal() {
                SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> init");
                normal_init(providerConfig, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> init error");
                listener.onInitializationFailed(100011, "Random test init failed.", AlriTraChannel.MINTEGRAL);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> init time out");
                normal_init(providerConfig, listener);
            }
        });
    }

    /**
     * Makes no Mintegral call. It records the SDK and adapter versions on the channel and reports
     * success. The catch covers exceptions from these three calls, so if the success listener
     * itself throws, that listener then also receives a failure callback with the init-failed
     * code.
     */
    private void normal_init(ProviderConfig providerConfig, ThirdSDKManager.HInitListener listener) {
        try {
            SDKLog.i("Third SDK MintegralChina init success");
            AlriTraChannel.MINTEGRAL.setSDKVersion(MintegralChinaConstant.SDK_VERSION);
            AlriTraChannel.MINTEGRAL.setAdapterVersion(MintegralChinaConstant.ADAPTER_VERSION);
            listener.onInitializationSuccess(AlriTraChannel.MINTEGRAL);
        } catch (Exception e) {
            SDKLog.i("Third SDK MintegralChina init failed: " + e.getMessage());
            listener.onInitializationFailed(MintegralChinaErrorCodeEnum.MINTEGRALCHINA_INIT_FAILED, e.getMessage(), AlriTraChannel.MINTEGRAL);
            e.printStackTrace();
        }
    }

    /* Banner 接口 */
    public void bannerLoad(Activity activity, AdConfig adConfig, String slotId, InternalBannerListener listener) {
        // Uses the same three-way dispatch as init. onError fails the banner at once with a fixed
        // code and builds no view. The normal and timeout outcomes both go to normal_bannerLoad.
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {

            @Override
            public void onNormal() {
                SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load banner");
                normal_bannerLoad(activity, adConfig, slotId, listener);
            }

            @Override
            public void onError() {
                // The InternalAd carries only slot, channel and the network name "UNKNOWN", like
                // every plain-path event in this adapter.
                SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load banner error");
                InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                        .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                listener.onInternalBannerLoadFailure(ad, "Random test load banner failed.", 100012);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load banner time out");
                normal_bannerLoad(activity, adConfig, slotId, listener);
            }
        });
    }

    /**
     * Builds a fresh MTGBannerView on the UI thread for every call. The listener receives this
     * view together with the first load result. The interval time from the config becomes the
     * view's refresh time, so the same view may load again without another call here.
     */
    private void normal_bannerLoad(Activity activity, AdConfig adConfig, String slotId, InternalBannerListener listener) {
        SDKLog.i("Third SDK MintegralChina banner interval time: " + adConfig.getBannerIntervalTime());
        if (activity != null) {
            // mActivity and both guards are set on the calling thread before the UI work is
            // posted. This way the new view's first result is not swallowed by a guard left set by
            // the previous load.
            mActivity = activity;
            isBannerLoad = false;
            isBannerShow = false;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The previous view is released before the field is overwritten, so only one
                    // banner view is held at a time. Release and creation both run on the UI
                    // thread.
                    if (mtgBannerView != null) {
                        SDKLog.i("Third SDK MintegralChina banner call release()");
                        mtgBannerView.release();
                    }

                    mtgBannerView = new MTGBannerView(activity);
                    mtgBannerView.setAllowShowCloseBtn(false); // 设置不能关闭广告

                    // Sizes are truncated to int, for example 320.0 by 50.9 becomes 320 by 50.
                    // When both are positive, bannerSize is 5 and the layout is full width and 50
                    // px tall. When width or height is 0, bannerSize is 4 with a fixed 120 px
                    // height, and the raw values still go to BannerSize.
                    int width = (int) adConfig.getWidth();
                    int height = (int) adConfig.getHeight();
                    int bannerSize;
                    if (width > 0 && height > 0) {
                        bannerSize = 5;
                        mtgBannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                    } else {
                        bannerSize = 4;
                        mtgBannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 120));
                    }
                    SDKLog.i("Third SDK MintegralChina bannerSize: " + bannerSize);
                    // Size and slot are bound first, and the listener is attached before load() is
                    // called, so the callbacks of this load reach the listener below.
                    mtgBannerView.init(new BannerSize(bannerSize, width, height), slotId); // 设置广告位ID
                    mtgBannerView.setBannerAdListener(new BannerAdListener() {
                        @Override
                        public void onLoadSuccessed() {
                            SDKLog.i("Third SDK MintegralChina banner onLoadSuccessed");

                            // A refreshing banner can report several load results. Only the first
                            // success or failure after this bannerLoad is forwarded, and the
                            // reported view is the field's current value.
                            if (!isBannerLoad) {
                                isBannerLoad = true;

                                InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                        .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                                listener.onInternalBannerLoadSuccess(ad, mtgBannerView);
                            }
                        }

                        @Override
                        public void onLoadFailed(String errorMsg) {
                            SDKLog.i("Third SDK MintegralChina banner onLoadFailed: " + errorMsg);
                            // Shares the guard with onLoadSuccessed. A failure after an earlier
                            // success, such as a failed refresh, is logged but not forwarded, and
                            // the same holds the other way round.
                            if (!isBannerLoad) {
                                isBannerLoad = true;

                                InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                        .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                                listener.onInternalBannerLoadFailure(ad, errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_LOAD_BANNER_FAILED);
                            }
                        }

                        @Override
                        public void onLogImpression() {
                            SDKLog.i("Third SDK MintegralChina banner onLogImpression");
                            if (!isBannerShow) {
                                isBannerShow = true;

                                InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                        .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                                listener.onInternalBannerImpression(ad);
                            }
                        }

                        // Clicks are not guarded: each click the SDK reports becomes one
                        // onInternalBannerClicked call.
                        @Override
                        public void onClick() {
                            SDKLog.i("Third SDK MintegralChina banner onClick");
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalBannerClicked(ad);
                        }

                        // Leaving the app and the full-screen events are only logged; no listener
                        // method is called for them.
                        @Override
                        public void onLeaveApp() {
                            SDKLog.i("Third SDK MintegralChina banner onLeaveApp");
                        }

                        @Override
                        public void showFullScreen() {
                            SDKLog.i("Third SDK MintegralChina banner showFullScreen");
                        }

                        @Override
                        public void closeFullScreen() {
                            SDKLog.i("Third SDK MintegralChina banner closeFullScreen");
                        }

                        // Forwards every close the SDK reports, although the close button was
                        // turned off when the view was created.
                        @Override
                        public void onCloseBanner() {
                            SDKLog.i("Third SDK MintegralChina banner onCloseBanner");
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalBannerClosed(ad);
                        }
                    });
                    mtgBannerView.setRefreshTime(adConfig.getBannerIntervalTime()); // 设置自动刷新时间
                    SDKLog.i("Third SDK MintegralChina banner call Load()");
                    mtgBannerView.load(); // 调用load方法，请求广告数据
                }
            });
        } else {
            // Without an Activity no view can be built. The failure is reported synchronously on
            // the caller's thread, and mActivity and the guards keep their previous values.
            SDKLog.i("Third SDK MintegralChina banner call Load() but activity is null");
            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
            listener.onInternalBannerLoadFailure(ad, "MintegralChina banner failed to load", MintegralChinaErrorCodeEnum.MINTEGRALCHINA_LOAD_BANNER_FAILED);
        }
    }

    /**
     * Releases the view but keeps the reference and the guards as they are. The next bannerLoad
     * releases the reference again and then replaces it.
     */
    public void bannerHide() {
        SDKLog.i("Third SDK MintegralChina bannerHide");
        if (mtgBannerView != null) {
            mtgBannerView.release();
        }
    }

    /* Interstitial 接口 */
    public void interstitialLoad(Activity activity, AdConfig adConfig, String slotId, InternalInterstitialListener listener) {
        // Stored before the random test, so interstitialShow checks this config's token map even
        // if this load ends in the onError failure.
        interstitialConfig = adConfig;
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {

            @Override
            public void onNormal() {
                // Bidding is chosen only when the config holds a non-empty token for this exact
                // slot. With map {"A": "tok"}, slot "A" bids, while slot "B" or an empty token
                // loads plainly. Only the slot field of the chosen path is updated.
                if (adConfig.getBiddingTokenMap() != null && !TextUtils.isEmpty(adConfig.getBiddingTokenMap().get(slotId))) {
                    SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load bidding interstitial");
                    bidInterstitialSlotId = slotId;
                    normal_bidInterstitialLoad(activity, adConfig, slotId, listener);
                } else {
                    SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load interstitial");
                    interstitialSlotId = slotId;
                    normal_interstitialLoad(activity, slotId, listener);
                }
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load interstitial error");
                // Fails without creating a handler. Any earlier handler, listener and slot stay as
                // they were, so a later show can still display an ad from an earlier successful
                // load.
                InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                        .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                listener.onInternalInterstitialLoadFailure(ad, "Random test load interstitial failed.", 100013);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load interstitial time out");
                // The timeout path always takes the plain load and skips the bidding-token check
                // made in onNormal. bidInterstitialSlotId is left unchanged here.
                interstitialSlotId = slotId;
                normal_interstitialLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Creates a new MTGInterstitialVideoHandler on the UI thread for each load and maps its video
     * callbacks to the interstitial listener. The previous handler is overwritten without
     * clearVideoCache.
     */
    private void normal_interstitialLoad(Activity activity, String slotId, InternalInterstitialListener listener) {
        if (activity != null) {
            mActivity = activity;
            // Saved on the caller's thread for the not-ready path of normal_interstitialShow. The
            // callbacks below use the captured listener parameter, so each handler reports to the
            // listener of its own load.
            interstitialListener = listener;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mtgInterstitialVideoHandler = new MTGInterstitialVideoHandler(activity, slotId);
                    final MTGInterstitialVideoHandler handler = mtgInterstitialVideoHandler;
                    mtgInterstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {

                        // Only logged. The listener learns of a successful load from
                        // onVideoLoadSuccess and nowhere else.
                        @Override
                        public void onLoadSuccess(String adId) {
                            SDKLog.i("Third SDK MintegralChina interstitial start onLoadSuccess: " + adId);
                        }

                        @Override
                        public void onVideoLoadSuccess(String adId) {
                            SDKLog.i("Third SDK MintegralChina interstitial onVideoLoadSuccess: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialLoadSuccess(ad);
                        }

                        @Override
                        public void onVideoLoadFail(String errorMsg) {
                            SDKLog.i("Third SDK MintegralChina interstitial onVideoLoadFail: " + errorMsg);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialLoadFailure(ad, errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_LOAD_INTERS_FAILED);
                            // After a failed video load the handler is cleared and set to null, so
                            // a later show takes the not-ready branch until the next load builds a
                            // new handler; a newer load's handler is left alone.
                            if (mtgInterstitialVideoHandler == handler) {
                                mtgInterstitialVideoHandler.clearVideoCache();
                                mtgInterstitialVideoHandler = null;
                            }
                        }

                        @Override
                        public void onAdShow() {
                            SDKLog.i("Third SDK MintegralChina interstitial onAdShow");
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialDisplayStarted(ad);
                        }

                        // Display errors raised by the SDK after show() use the show-failed code.
                        // The not-ready case in normal_interstitialShow uses the separate no-load
                        // code.
                        @Override
                        public void onShowFail(String errorMsg) {
                            SDKLog.i("Third SDK MintegralChina interstitial onShowFail: " + errorMsg);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialDisplayError(ad, errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_SHOW_INTERS_FAILED);
                        }

                        // The converted flag is ignored; every close is forwarded the same way.
                        @Override
                        public void onAdClose(boolean converted) {
                            SDKLog.i("Third SDK MintegralChina interstitial onAdClose");
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialClosed(ad);
                        }

                        // Completion maps to display-completed. An interstitial never reaches the
                        // listener's reward path.
                        @Override
                        public void onVideoComplete(String adId) {
                            SDKLog.i("Third SDK MintegralChina interstitial onVideoComplete: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialDisplayCompleted(ad);
                        }

                        @Override
                        public void onEndcardShow(String adId) {
                            SDKLog.i("Third SDK MintegralChina interstitial onEndcardShow: " + adId);
                        }

                        @Override
                        public void onVideoAdClicked(String adId) {
                            SDKLog.i("Third SDK MintegralChina interstitial onVideoAdClicked: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalInterstitialClicked(ad);
                        }

                        // Only logged; no listener event is sent for the reward status of an
                        // interstitial.
                        @Override
                        public void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus) {
                            SDKLog.i("Third SDK Mintegral interstitial onAdCloseWithIVReward: isComplete: " + isComplete + ", rewardAlertStatus" + rewardAlertStatus);
                        }
                    });

                    SDKLog.i("Third SDK MintegralChina interstitial call Load()");
                    mtgInterstitialVideoHandler.load(); // 调用load方法，请求广告数据
                }
            });
        } else {
            // Without an Activity the failure is sent at once. No handler is created and
            // interstitialListener is not replaced.
            SDKLog.i("Third SDK MintegralChina interstitial call Load() but activity is null");
            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
            listener.onInternalInterstitialLoadFailure(ad, "MintegralChina interstitial failed to load", MintegralChinaErrorCodeEnum.MINTEGRALCHINA_LOAD_INTERS_FAILED);
        }
    }

    /**
     * Takes the bidding show only when all of these hold: a config was saved, its map has a
     * non-empty token for bidInterstitialSlotId, and the bid handler exists. For example, a bid
     * load of slot A followed by a plain load of slot B, whose config has no token for A, makes
     * show go plain, even though A's bid handler is still held.
     */
    public void interstitialShow() {
        if (interstitialConfig != null && interstitialConfig.getBiddingTokenMap() != null
                && !TextUtils.isEmpty(interstitialConfig.getBiddingTokenMap().get(bidInterstitialSlotId))
                && mtgBidInterstitialVideoHandler != null) {
            SDKLog.i("Third SDK MintegralChina bidding interstitial show interstitialSlotId : " + bidInterstitialSlotId);
            biddingInterstitialShow();
        } else {
            SDKLog.i("Third SDK MintegralChina interstitial show interstitialSlotId : " + interstitialSlotId);
            normal_interstitialShow();
        }
    }

    /**
     * Calls show only after isReady, posting the call to the UI thread of the last load's
     * Activity. Otherwise the not-ready display error goes to the last plain listener and is
     * tagged with interstitialSlotId.
     */
    public void normal_interstitialShow() {
        if (mActivity != null && mtgInterstitialVideoHandler != null && mtgInterstitialVideoHandler.isReady()) { // mActivity 记录load透传的activity
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    SDKLog.i("Third SDK MintegralChina interstitial call Show()");
                    mtgInterstitialVideoHandler.show();
                }
            });
        } else {
            if (interstitialListener != null) { // 没有 interstitialListener 的情况无需抛错，因为当前没有请求
                SDKLog.i("Third SDK MintegralChina interstitial not load(No Ready)");
                InternalAd ad = new InternalAd.Builder().withSlotId(interstitialSlotId)
                        .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                interstitialListener.onInternalInterstitialDisplayError(ad, "MintegralChina interstitial not load(No Ready)", MintegralChinaErrorCodeEnum.MINTEGRALCHINA_SHOW_INTERS_NO_LOAD);
            }
        }
    }

    /**
     * Clears the video cache of both the plain and the bidding handler and drops them. Until the
     * next load, interstitialShow therefore takes the plain path and reports not ready. Listeners,
     * slots and the saved config are kept.
     */
    public void interstitialHide() {
        SDKLog.i("Third SDK MintegralChina interstitialHide");
        if (mtgInterstitialVideoHandler != null) {
            mtgInterstitialVideoHandler.clearVideoCache();
            mtgInterstitialVideoHandler = null;
        }

        if (mtgBidInterstitialVideoHandler != null) {
            mtgBidInterstitialVideoHandler.clearVideoCache();
            mtgBidInterstitialVideoHandler = null;
        }
    }

    /* RewardedVideo 接口 */
    public void rewardedVideoLoad(Activity activity, AdConfig adConfig, String slotId, InternalRewardedVideosListener listener) {
        // Stored first, as interstitialConfig is; rewardedVideoShow routes on this config's token
        // map.
        rewardedVideosConfig = adConfig;
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {

            @Override
            public void onNormal() {
                // Uses the same token test, keyed by slot, as interstitialLoad. Only the slot
                // field of the chosen path is updated.
                if (adConfig.getBiddingTokenMap() != null && !TextUtils.isEmpty(adConfig.getBiddingTokenMap().get(slotId))) {
                    SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load bidding rewardedVideo " + adConfig.getBiddingTokenMap());
                    bidRewardedVideosSlotId = slotId;
                    normal_bidRewardedVideoLoad(activity, adConfig, slotId, listener);
                } else {
                    SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load rewardedVideo");
                    rewardedVideosSlotId = slotId;
                    normal_rewardedVideoLoad(activity, slotId, listener);
                }
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load rewardedVideo error");
                // Fails with a fixed code and creates no handler, leaving earlier handlers and
                // listeners usable by rewardedVideoShow.
                InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                        .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                listener.onInternalRewardedVideoLoadFailure(ad, "Random test load rewardedVideo failed.", 100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK MintegralChina ADBoxRandomTest >> load rewardedVideo time out");
                // Like the interstitial timeout path, this always loads the plain rewarded video,
                // whatever tokens the config holds.
                rewardedVideosSlotId = slotId;
                normal_rewardedVideoLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Rewarded counterpart of normal_interstitialLoad. It creates a new MTGRewardVideoHandler per
     * load on the UI thread and maps its callbacks to the rewarded listener captured for this
     * load.
     */
    private void normal_rewardedVideoLoad(Activity activity, String slotId, InternalRewardedVideosListener listener) {
        if (activity != null) {
            mActivity = activity;
            rewardedVideosListener = listener;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mtgRewardVideoHandler = new MTGRewardVideoHandler(activity, slotId);
                    final MTGRewardVideoHandler handler = mtgRewardVideoHandler;
                    mtgRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

                        // Only logged; onVideoLoadSuccess is what reports the load to the
                        // listener.
                        @Override
                        public void onLoadSuccess(String adId) {
                            SDKLog.i("Third SDK MintegralChina reward start onLoadSuccess: " + adId);
                        }

                        @Override
                        public void onVideoLoadSuccess(String adId) {
                            SDKLog.i("Third SDK MintegralChina reward onVideoLoadSuccess: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalRewardedVideoLoadSuccess(ad);
                        }

                        @Override
                        public void onVideoLoadFail(String errorMsg) {
                            SDKLog.i("Third SDK MintegralChina reward onVideoLoadFail: " + errorMsg);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalRewardedVideoLoadFailure(ad, errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_LOAD_REWARD_FAILED);
                            // The handler is dropped after a failed load, so rewardedVideoShow
                            // reports not ready until the next load; a newer load's handler stays.
                            if (mtgRewardVideoHandler == handler) {
                                mtgRewardVideoHandler.clearVideoCache();
                                mtgRewardVideoHandler = null;
                            }
                        }

                        @Override
                        public void onAdShow() {
                            SDKLog.i("Third SDK MintegralChina reward onAdShow");
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalRewardedVideoDisplayStarted(ad);
                        }

                        @Override
                        public void onShowFail(String errorMsg) {
                            SDKLog.i("Third SDK MintegralChina reward onShowFail: " + errorMsg);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalRewardedVideoDisplayError(ad, errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_SHOW_REWARD_FAILED);
                        }

                        // The rewarded flag, reward name and amount are not used to decide
                        // anything; the name is logged and the close is forwarded.
                        @Override
                        public void onAdClose(boolean rewarded, String rewardName, float rewardAmount) {
                            SDKLog.i("Third SDK MintegralChina reward onAdClose: " + rewardName);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalRewardedVideoClosed(ad);
                        }

                        // Completion is the only point that grants the reward. Display-completed
                        // is sent first, then rewarded, both with the same InternalAd. If the SDK
                        // never reports completion, no reward event is sent.
                        @Override
                        public void onVideoComplete(String adId) {
                            SDKLog.i("Third SDK MintegralChina reward onVideoComplete: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalRewardedVideoDisplayCompleted(ad);
                            listener.onInternalRewardedVideoRewarded(ad);
                        }

                        @Override
                        public void onEndcardShow(String adId) {
                            SDKLog.i("Third SDK MintegralChina reward onEndcardShow: " + adId);
                        }

                        @Override
                        public void onVideoAdClicked(String adId) {
                            SDKLog.i("Third SDK MintegralChina reward onVideoAdClicked: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                            listener.onInternalRewardedVideoClicked(ad);
                        }
                    });

                    SDKLog.i("Third SDK MintegralChina reward call Load()");
                    mtgRewardVideoHandler.load();
                }
            });
        } else {
            // Without an Activity the failure is reported at once and rewardedVideosListener keeps
            // its previous value.
            SDKLog.i("Third SDK MintegralChina reward call Load() but activity is null");
            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
            listener.onInternalRewardedVideoLoadFailure(ad, "MintegralChina rewardedVideo failed to load", MintegralChinaErrorCodeEnum.MINTEGRALCHINA_LOAD_REWARD_FAILED);
        }
    }

    /**
     * Uses the same routing rule as interstitialShow. It needs the saved config, a non-empty token
     * for bidRewardedVideosSlotId and a live bid handler. If any of these is missing, the plain
     * show runs and may report not ready.
     */
    public void rewardedVideoShow() {
        if (rewardedVideosConfig != null && rewardedVideosConfig.getBiddingTokenMap() != null
                && !TextUtils.isEmpty(rewardedVideosConfig.getBiddingTokenMap().get(bidRewardedVideosSlotId))
                && mtgBidRewardVideoHandler != null) {
            SDKLog.i("Third SDK MintegralChina show bidding rewardedVideo rewardedSlotId : " + bidRewardedVideosSlotId);
            biddingRewardedVideoShow();
        } else {
            SDKLog.i("Third SDK MintegralChina show rewardedVideo rewardedSlotId : " + rewardedVideosSlotId);
            normal_rewardedVideoShow();
        }
    }

    /**
     * Drops both rewarded handlers after clearing their video cache. Until the next load,
     * rewardedVideoShow takes the plain path and reports not ready.
     */
    public void rewardedVideoHide() {
        SDKLog.i("Third SDK MintegralChina rewardedVideoHide");
        if (mtgRewardVideoHandler != null) {
            mtgRewardVideoHandler.clearVideoCache();
            mtgRewardVideoHandler = null;
        }

        if (mtgBidRewardVideoHandler != null) {
            mtgBidRewardVideoHandler.clearVideoCache();
            mtgBidRewardVideoHandler = null;
        }
    }

    /**
     * Works like normal_interstitialShow but is gated on the rewarded handler's isReady. The
     * not-ready error goes to the last plain rewarded listener and is tagged with
     * rewardedVideosSlotId.
     */
    public void normal_rewardedVideoShow() {
        if (mActivity != null && mtgRewardVideoHandler != null && mtgRewardVideoHandler.isReady()) { // mActivity 记录load透传的activity
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    SDKLog.i("Third SDK MintegralChina reward call Show()");
                    mtgRewardVideoHandler.show("1"); // 奖励名称
                }
            });
        } else {
            if (rewardedVideosListener != null) { // 没有 rewardedVideosListener 的情况无需抛错，因为当前没有请求
                SDKLog.i("Third SDK MintegralChina rewardedVideos not load(No Ready)");
                InternalAd ad = new InternalAd.Builder().withSlotId(rewardedVideosSlotId)
                        .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
                rewardedVideosListener.onInternalRewardedVideoDisplayError(ad, "MintegralChina rewardedVideos not load(No Ready)", MintegralChinaErrorCodeEnum.MINTEGRALCHINA_SHOW_REWARD_NO_LOAD);
            }
        }
    }

    /* BiddingRequest 接口 */
    public void biddingRequest(final BiddingRequest biddingRequest) {
        // Dispatches on the exact, case-sensitive ad type string. Only "interstitial" and
        // "rewardedVideo" start a bid; any other type fails at once through the request's
        // header-bidding listener.
        if (biddingRequest.getAdType().equals("interstitial")) {
            SDKLog.i("Third SDK MintegralChina bidding interstitial");
            interstitialBiddingRequest(biddingRequest);
        } else if (biddingRequest.getAdType().equals("rewardedVideo")) {
            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo");
            rewardedVideoBiddingRequest(biddingRequest);
        } else {
            SDKLog.i("Third SDK MintegralChina not match adtype for bidding");
            biddingRequest.getHeaderBiddingRequestListener().onFailed("Mintegral not match adtype for bidding", MintegralChinaErrorCodeEnum.MINTEGRALCHINA_NOT_MATCH_ADTYPE_FOR_BIDDING);
        }
    }

    /**
     * Runs one Mintegral bid for the request's slot, with the floor price passed as a string:
     * floor 1.5 becomes "1.5". The BidManager is local and not stored, results go only to the
     * request's listener, and no ad handler or field of this adapter is touched.
     */
    private void interstitialBiddingRequest(final BiddingRequest biddingRequest) {
        BidManager bidManager = new BidManager(biddingRequest.getSlotId(), String.valueOf(biddingRequest.getFloorPrice()));
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String errorMsg) {
                SDKLog.i("Third SDK MintegralChina biddingRequest failed: " + errorMsg);
                // A bid failure is forwarded with the bidding-request failure code; nothing here
                // retries it.
                biddingRequest.getHeaderBiddingRequestListener().onFailed(errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_BIDDING_REQUEST_FAILED);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                SDKLog.i("Third SDK MintegralChina biddingRequest successeful");
                String token = bidResponsed.getBidToken();
                // The price arrives as a string and is parsed to a double, which is used both for
                // the floor comparison and in the response.
                double price = Double.parseDouble(bidResponsed.getPrice());
                SDKLog.i("Third SDK MintegralChina biddingRequest token: " + token);
                SDKLog.i("Third SDK MintegralChina biddingRequest price: " + price);

                // Compares the price with the floor. Price 2.0 against floor 1.5 sends a win
                // notice, and price 1.0 sends a loss notice with BidLossCode.bidTimeOut(). Either
                // way onSuccess follows with the token and the price, so the listener also
                // receives bids below the floor.
                if (price >= biddingRequest.getFloorPrice()) {
                    bidResponsed.sendWinNotice(biddingRequest.getActivity());
                } else {
                    bidResponsed.sendLossNotice(biddingRequest.getActivity(), BidLossCode.bidTimeOut());
                }

                // The token built into the response is the value that interstitialLoad and
                // rewardedVideoLoad later look up by slot in an AdConfig token map.
                BiddingResponsed biddingResponsed = new BiddingResponsed.Builder()
                        .setBiddingToken(token).setBiddingPrice(price).build();
                biddingRequest.getHeaderBiddingRequestListener().onSuccess(biddingResponsed);
            }
        });
        SDKLog.i("Third SDK MintegralChina bidding call Bid()");
        bidManager.bid();
    }

    /**
     * Has the same flow as interstitialBiddingRequest. The Mintegral bid itself receives only slot
     * and floor, not the ad type.
     */
    private void rewardedVideoBiddingRequest(final BiddingRequest biddingRequest) {
        BidManager bidManager = new BidManager(biddingRequest.getSlotId(), String.valueOf(biddingRequest.getFloorPrice()));
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String errorMsg) {
                SDKLog.i("Third SDK MintegralChina biddingRequest failed: " + errorMsg);
                biddingRequest.getHeaderBiddingRequestListener().onFailed(errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_BIDDING_REQUEST_FAILED);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                SDKLog.i("Third SDK MintegralChina biddingRequest successeful");
                String token = bidResponsed.getBidToken();
                double price = Double.parseDouble(bidResponsed.getPrice());
                SDKLog.i("Third SDK MintegralChina biddingRequest token: " + token);
                SDKLog.i("Third SDK MintegralChina biddingRequest price: " + price);
                // Same floor rule: a price equal to the floor, such as 1.5 against 1.5, counts as
                // a win.
                if (price >= biddingRequest.getFloorPrice()) {
                    bidResponsed.sendWinNotice(biddingRequest.getActivity());
                } else {
                    bidResponsed.sendLossNotice(biddingRequest.getActivity(), BidLossCode.bidTimeOut());
                }

                BiddingResponsed biddingResponsed = new BiddingResponsed.Builder()
                        .setBiddingToken(token).setBiddingPrice(price).build();
                biddingRequest.getHeaderBiddingRequestListener().onSuccess(biddingResponsed);
            }
        });
        SDKLog.i("Third SDK MintegralChina bidding call Bid()");
        bidManager.bid();
    }

    /* BiddingInterstitial 接口 */
    private void normal_bidInterstitialLoad(Activity activity, AdConfig adConfig, String slotId, InternalInterstitialListener listener) {
        // Bidding counterpart of normal_interstitialLoad. It builds an
        // MTGBidInterstitialVideoHandler loaded with the slot's token, tags events with the
        // channel name instead of "UNKNOWN", and uses the bidding error codes.
        if (activity != null) {
            mActivity = activity;
            // Kept for the not-ready path of biddingInterstitialShow; the callbacks below report
            // to the captured listener.
            bidInterstitialListener = listener;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mtgBidInterstitialVideoHandler = new MTGBidInterstitialVideoHandler(activity, slotId);
                    final MTGBidInterstitialVideoHandler handler = mtgBidInterstitialVideoHandler;
                    mtgBidInterstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {

                        @Override
                        public void onLoadSuccess(String adId) {
                            SDKLog.i("Third SDK MintegralChina bidding interstitial start onLoadSuccess: " + adId);
                        }

                        @Override
                        public void onVideoLoadSuccess(String adId) {
                            SDKLog.i("Third SDK MintegralChina bidding interstitial onVideoLoadSuccess: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalInterstitialLoadSuccess(ad);
                        }

                        @Override
                        public void onVideoLoadFail(String errorMsg) {
                            SDKLog.i("Third SDK MintegralChina bidding interstitial onVideoLoadFail: " + errorMsg);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalInterstitialLoadFailure(ad, errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_LOAD_BIDDING_INTERS_FAILED);
                            // Applies the same check for a replaced handler as the plain path, so
                            // biddingInterstitialShow reports not ready after this failure unless
                            // a newer bid load has replaced the handler.
                            if (mtgBidInterstitialVideoHandler == handler) {
                                mtgBidInterstitialVideoHandler.clearVideoCache();
                                mtgBidInterstitialVideoHandler = null;
                            }
                        }

                        @Override
                        public void onAdShow() {
                            SDKLog.i("Third SDK MintegralChina bidding interstitial onAdShow");
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalInterstitialDisplayStarted(ad);
                        }

                        @Override
                        public void onShowFail(String errorMsg) {
                            SDKLog.i("Third SDK MintegralChina bidding interstitial onShowFail: " + errorMsg);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalInterstitialDisplayError(ad, errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_SHOW_BIDDING_INTERS_FAILED);
                        }

                        @Override
                        public void onAdClose(boolean converted) {
                            SDKLog.i("Third SDK MintegralChina bidding interstitial onAdClose");
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalInterstitialClosed(ad);
                        }

                        @Override
                        public void onVideoComplete(String adId) {
                            SDKLog.i("Third SDK MintegralChina bidding interstitial onVideoComplete: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalInterstitialDisplayCompleted(ad);
                        }

                        @Override
                        public void onEndcardShow(String adId) {
                            SDKLog.i("Third SDK MintegralChina bidding interstitial onEndcardShow: " + adId);
                        }

                        @Override
                        public void onVideoAdClicked(String adId) {
                            SDKLog.i("Third SDK MintegralChina bidding interstitial onVideoAdClicked: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalInterstitialClicked(ad);
                        }

                        @Override
                        public void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus) {
                            SDKLog.i("Third SDK Mintegral interstitial onAdCloseWithIVReward: isComplete: " + isComplete + ", rewardAlertStatus" + rewardAlertStatus);
                        }
                    });
                    // The token is read from the config again inside the posted task; onNormal had
                    // already found it non-empty for this slot.
                    SDKLog.i("Third SDK MintegralChina bidding interstitial call Load()");
                    mtgBidInterstitialVideoHandler.loadFromBid(adConfig.getBiddingTokenMap().get(slotId)); // 通过bidding token加载出价广告素材
                }
            });
        } else {
            // This synchronous failure is tagged "UNKNOWN", unlike the handler callbacks, which
            // carry the channel name.
            SDKLog.i("Third SDK MintegralChina bidding interstitial call Load() but activity is null");
            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
            listener.onInternalInterstitialLoadFailure(ad, "Mintegral bidding interstitial failed to load", MintegralChinaErrorCodeEnum.MINTEGRALCHINA_LOAD_BIDDING_INTERS_FAILED);
        }
    }

    /**
     * Gated on isBidReady and shown with showFromBid, which pairs with loadFromBid. The method is
     * public and skips interstitialShow's token check when it is called directly.
     */
    public void biddingInterstitialShow() {
        if (mActivity != null && mtgBidInterstitialVideoHandler != null && mtgBidInterstitialVideoHandler.isBidReady()) { // mActivity 记录load透传的activity
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    SDKLog.i("Third SDK MintegralChina bidding interstitial call Show()");
                    mtgBidInterstitialVideoHandler.showFromBid();
                }
            });
        } else {
            if (bidInterstitialListener != null) { // 没有 bidInterstitialListener 的情况无需抛错，因为当前没有请求
                SDKLog.i("Third SDK MintegralChina bidding interstitial not load(No Ready)");
                InternalAd ad = new InternalAd.Builder().withSlotId(bidInterstitialSlotId)
                        .withChannel(AlriTraChannel.MINTEGRAL)
                        .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                bidInterstitialListener.onInternalInterstitialDisplayError(ad, "MintegralChina bidding interstitial not load(No Ready)", MintegralChinaErrorCodeEnum.MINTEGRALCHINA_SHOW_BIDDING_INTERS_NO_LOAD);
            }
        }
    }

    /* BiddingRewardedVideo 接口 */
    private void normal_bidRewardedVideoLoad(Activity activity, AdConfig adConfig, String slotId, InternalRewardedVideosListener listener) {
        // Bidding counterpart of normal_rewardedVideoLoad: an MTGBidRewardVideoHandler is loaded
        // from the slot's token, and events carry the channel name and the bidding error codes.
        if (activity != null) {
            mActivity = activity;
            bidRewardedVideosListener = listener;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mtgBidRewardVideoHandler = new MTGBidRewardVideoHandler(activity, slotId);
                    final MTGBidRewardVideoHandler handler = mtgBidRewardVideoHandler;
                    mtgBidRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

                        @Override
                        public void onLoadSuccess(String adId) {
                            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo start onLoadSuccess: " + adId);
                        }

                        @Override
                        public void onVideoLoadSuccess(String adId) {
                            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo onVideoLoadSuccess: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalRewardedVideoLoadSuccess(ad);
                        }

                        @Override
                        public void onVideoLoadFail(String errorMsg) {
                            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo onVideoLoadFail: " + errorMsg);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalRewardedVideoLoadFailure(ad, errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_LOAD_BIDDING_REWARD_FAILED);
                            // Drops the handler only if it is still this load's handler; after
                            // that, biddingRewardedVideoShow reports not ready.
                            if (mtgBidRewardVideoHandler == handler) {
                                mtgBidRewardVideoHandler.clearVideoCache();
                                mtgBidRewardVideoHandler = null;
                            }
                        }

                        @Override
                        public void onAdShow() {
                            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo onAdShow");
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalRewardedVideoDisplayStarted(ad);
                        }

                        @Override
                        public void onShowFail(String errorMsg) {
                            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo onShowFail: " + errorMsg);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalRewardedVideoDisplayError(ad, errorMsg, MintegralChinaErrorCodeEnum.MINTEGRALCHINA_SHOW_BIDDING_REWARD_FAILED);
                        }

                        @Override
                        public void onAdClose(boolean rewarded, String rewardName, float rewardAmount) {
                            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo onAdClose: " + rewardName);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalRewardedVideoClosed(ad);
                        }

                        // As on the plain path, completion sends display-completed and then
                        // rewarded. No other callback grants the reward.
                        @Override
                        public void onVideoComplete(String adId) {
                            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo onVideoComplete: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalRewardedVideoDisplayCompleted(ad);
                            listener.onInternalRewardedVideoRewarded(ad);
                        }

                        @Override
                        public void onEndcardShow(String adId) {
                            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo onEndcardShow: " + adId);
                        }

                        @Override
                        public void onVideoAdClicked(String adId) {
                            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo onVideoAdClicked: " + adId);
                            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                                    .withChannel(AlriTraChannel.MINTEGRAL)
                                    .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                            listener.onInternalRewardedVideoClicked(ad);
                        }
                    });

                    SDKLog.i("Third SDK MintegralChina bidding rewardedVideo call Load()");
                    // The token is looked up again by slot inside the posted task; onNormal has
                    // already checked that it is non-empty.
                    mtgBidRewardVideoHandler.loadFromBid(adConfig.getBiddingTokenMap().get(slotId)); // 通过bidding token加载出价广告素材
                }
            });
        } else {
            // The failure is reported synchronously with the bidding reward load code and is
            // tagged "UNKNOWN".
            SDKLog.i("Third SDK MintegralChina bidding rewardedVideo call Load() but activity is null");
            InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                    .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
            listener.onInternalRewardedVideoLoadFailure(ad, "Mintegral bidding rewardedVideo failed to load", MintegralChinaErrorCodeEnum.MINTEGRALCHINA_LOAD_BIDDING_REWARD_FAILED);
        }
    }

    /**
     * Gated on isBidReady and shown with showFromBid on the last load's Activity. The not-ready
     * error goes to the last bidding rewarded listener and is tagged with bidRewardedVideosSlotId.
     */
    public void biddingRewardedVideoShow() {
        if (mActivity != null && mtgBidRewardVideoHandler != null && mtgBidRewardVideoHandler.isBidReady()) { // mActivity 记录load透传的activity
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    SDKLog.i("Third SDK MintegralChina bidding rewardedVideo call Show()");
                    mtgBidRewardVideoHandler.showFromBid("1"); // 奖励名称
                }
            });
        } else {
            if (bidRewardedVideosListener != null) { // 没有 bidRewardedVideosListener 的情况无需抛错，因为当前没有请求
                SDKLog.i("Third SDK MintegralChina bidding rewardedVideos not load(No Ready)");
                InternalAd ad = new InternalAd.Builder().withSlotId(bidRewardedVideosSlotId)
                        .withChannel(AlriTraChannel.MINTEGRAL)
                        .withNetworkName(AlriTraChannel.MINTEGRAL.getChannel()).build();
                bidRewardedVideosListener.onInternalRewardedVideoDisplayError(ad, "MintegralChina bidding rewardedVideos not load(No Ready)", MintegralChinaErrorCodeEnum.MINTEGRALCHINA_SHOW_BIDDING_REWARD_NO_LOAD);
            }
        }
    }

    /* Splash 接口 */
    public void splashLoad(Activity activity, AdConfig adConfig, String slotId, InternalSplashListener listener) {
        // Splash is not supported: the request fails synchronously with a fixed code, and the
        // activity and config are not used.
        SDKLog.i("Third SDK MintegralChina splash error: not support adtype");
        InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
        listener.onInternalSplashError(ad, "No support Ad type.", 100037);
    }

    /* NativeFeed 接口 */
    public void nativeFeedLoad(Activity activity, AdConfig adConfig, String slotId, InternalNativeFeedListener listener) {
        // Native feed is not supported either: the request fails synchronously with the same fixed
        // code, and no SDK call or field change happens.
        SDKLog.i("Third SDK MintegralChina nativeFeed error: not support adtype");
        InternalAd ad = new InternalAd.Builder().withSlotId(slotId)
                .withChannel(AlriTraChannel.MINTEGRAL).withNetworkName("UNKNOWN").build();
        listener.onInternalNativeFeedLoadFailure(ad, "No support Ad type.", 100037);
    }
}
