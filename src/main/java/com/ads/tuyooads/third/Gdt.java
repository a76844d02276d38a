/*
 * Connects the GDT ad SDK to this program's internal ad listeners for five formats: banner,
 * interstitial, rewarded video, splash and native feed. Each public load method first runs
 * ADBoxRandomTest. Its error outcome reports a failure with a fixed code. Its normal and timeout
 * outcomes both go on to a private normal_ method with the same arguments. Those methods store the
 * activity, build the SDK object on the activity's UI thread, and turn each SDK callback into an
 * InternalAd that carries the slot id, the GUANGDIANTONG channel and the network name "UNKNOWN".
 * Loaded SDK objects, the interstitial and rewarded listeners and slot ids, and the splash
 * container all live in fields, so each show or hide method acts on whatever the latest load left
 * there.
 */
package com.ads.tuyooads.third;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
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
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通Adapter
 */
public class Gdt {

    /**
     * Holds the most recent activity handed in by onActivityCreate, by initSdk's config or by any
     * load that had a non-null activity. The show methods post their SDK calls to this activity's
     * UI thread, and they treat a null value as not ready.
     */
    private Activity mActivity;
    /**
     * Set only by an interstitial load that had a non-null activity. interstitialShow uses it to
     * report a not-ready error. While it is null, a failed show produces no callback at all.
     */
    private InternalInterstitialListener interstitialListener;
    /**
     * Slot id of the latest interstitial load that reached the SDK path. It is copied into the
     * InternalAd of a not-ready report from interstitialShow.
     */
    private String interstitialSlotId;
    /**
     * Set only by a rewarded load that had a non-null activity. rewardedVideoShow sends its
     * expired, already-shown and not-ready errors here.
     */
    private InternalRewardedVideosListener rewardedVideosListener;
    /**
     * Slot id of the latest rewarded load that reached the SDK path. It is used to build the
     * InternalAd for each display error sent from rewardedVideoShow.
     */
    private String rewardedVideosSlotId;
    /**
     * Latest rewarded ad object. It is only ever assigned by normal_rewardedVideoLoad and is never
     * set back to null. rewardedVideoShow therefore judges it by hasShown and by its expiry time,
     * not by whether it is null.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * First view returned by the latest native feed request. The next load destroys it before
     * asking for a new ad. nativeFeedHide destroys it and sets it to null. The video-cached
     * callback reads this field to decide whether to render.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Current banner view. Each banner load destroys the previous view and puts a fresh one here.
     * bannerHide and onActivityDestroy destroy it.
     */
    private UnifiedBannerView unifiedBannerView;
    /**
     * Current interstitial object. It is set to null only when a load fails through onNoAD, and
     * that null is what later makes interstitialShow report not ready.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD;
    /**
     * Full-screen container that the latest splash load added over the activity content.
     * backActivity empties it and detaches it from its parent.
     */
    private FrameLayout frameLayout;
    /**
     * Makes a banner view report only its first load result, success or failure. If the SDK calls
     * onADReceive or onNoAD again for the same view, the listener is not told a second time.
     */
    private boolean isBannerLoad;
    /**
     * Makes only the first exposure of a banner view count as an impression. It is reset together
     * with isBannerLoad when a new view is created.
     */
    private boolean isBannerShow;

    /**
     * Only records the activity; no SDK work happens here. initSdk and every load with a non-null
     * activity overwrite it later.
     */
    public void onActivityCreate(Activity mActivity) {
        SDKLog.i("Third SDK guangdiantong onActivityCreate: " + mActivity);
        this.mActivity = mActivity;
    }

    /**
     * Destroys the banner and interstitial objects if they exist. The native feed view, the
     * rewarded ad and the splash container are not touched here.
     */
    public void onActivityDestroy() {
        SDKLog.i("Third SDK guangdiantong onActivityDestory");
        if (this.unifiedBannerView != null )
        {
            this.unifiedBannerView.destroy();
        }
        if ( this.unifiedInterstitialAD != null)
        {
            this.unifiedInterstitialAD.destroy();
        }
    }


    /**
     * Asks, in one batch with request code 1024, for only those of the three permissions the
     * activity does not yet hold; nothing is requested when all three are granted.
     * requestPermissions returns at once and the user answers later, so initialisation carries on
     * without waiting for a grant. The annotation holds because the only caller runs this under an
     * SDK_INT check for M.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        SDKLog.i("Third SDK guangdiantong checkAndRequestPermission");
        List<String> lackedPermission = new ArrayList<>();
        if (!(mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(mActivity
                .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(mActivity
                .checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // An empty list skips the request entirely, so no permission dialog is shown.
        if (lackedPermission.size() != 0) {
            // toArray into an array of exactly the right size keeps the order of the checks: phone
            // state, then storage, then location, skipping any that are granted.
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            mActivity.requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * The random test's normal and timeout outcomes both run the real initialisation. Only its
     * error outcome fails init, with the fixed code 100011, and in that case the SDK is never
     * touched.
     */
    public void initSdk(final ProviderConfig config ,final ThirdSDKManager.HInitListener listener ) {
        ADBoxRandomTest.randomTest( new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> init");
                normal_initSdk(config, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> init error");
                listener.onInitializationFailed(100011 ,  "Random test init failed." , AlriTraChannel.GUANGDIANTONG);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> init time out");
                normal_initSdk(config, listener);
            }
        });
    }

    /**
     * Reports success as soon as initWith returns without throwing. An exception anywhere in the
     * try block is caught and reported as GDT_INIT_FAILED, with the exception's toString as the
     * message.
     */
    private void normal_initSdk(final ProviderConfig config ,final ThirdSDKManager.HInitListener listener ) {
        // Overrides any activity recorded by onActivityCreate. The same config activity also
        // supplies the application context that the SDK is initialised with below.
        this.mActivity = config.getActivity();

        try {
            // Versions are written to the channel before any SDK call, so they are set even when
            // initialisation then fails.
            AlriTraChannel.GUANGDIANTONG.setSDKVersion(GdtConstant.SDK_VERSION);
            AlriTraChannel.GUANGDIANTONG.setAdapterVersion(GdtConstant.ADAPTER_VERSION);
            // The guard keeps the permission-check APIs, which exist from API level M onward, from
            // running on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
            }
            SDKLog.i("Third SDK guangdiantong init success");
            // Set before initWith, so the multi-process flag is already in place when the SDK
            // starts.
            MultiProcessFlag.setMultiProcess(true);//多进程使用
            // Passes the application context rather than the activity, together with the app id
            // from the provider config.
            GDTADManager.getInstance().initWith(config.getActivity().getApplicationContext(), config.getAppId());
            listener.onInitializationSuccess( AlriTraChannel.GUANGDIANTONG);
        } catch (Exception e) {
            SDKLog.i("Third SDK guangdiantong init failed: " + e.getMessage());
            listener.onInitializationFailed(GdtErrorCodeEnum.GDT_INIT_FAILED ,  e.toString() , AlriTraChannel.GUANGDIANTONG);
            e.printStackTrace();
        }
    }

    /**
     * The random test's error outcome reports a banner load failure with fixed code 100012 and
     * builds no view. The normal and timeout outcomes go straight on to normal_bannerLoad.
     */
    public void bannerLoad(final Activity activity, final AdConfig config, final String slotId, final InternalBannerListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load banner");
                normal_bannerLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load banner error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalBannerLoadFailure( internalAd,  "Random test load banner failed.", 100012 );
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load banner time out");
                normal_bannerLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Builds a fresh banner view on every call. With a null activity it fails at once, on the
     * calling thread, with GDT_LOAD_BANNER_FAILED. Otherwise it records the activity and does all
     * view creation and loading inside runOnUiThread.
     */
    private void normal_bannerLoad(final Activity activity, final AdConfig config, final String slotId, final InternalBannerListener listener) {
        SDKLog.i("Third SDK guangdiantong banner2.0 interval time: " + config.getBannerIntervalTime());
        if (activity != null) {
            this.mActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Destroying the previous view before replacing it keeps unifiedBannerView the
                    // only banner this adapter holds.
                    if ( unifiedBannerView != null )
                    {
                        unifiedBannerView.destroy();
                    }
                    // Both flags are cleared once the old banner is gone, on the UI thread where
                    // its callbacks arrive, so the new load can report its own result and
                    // impression again.
                    isBannerLoad = false;
                    isBannerShow = false;
                    // Each callback builds a new InternalAd from the captured slot id. On success
                    // the listener also gets the view itself; this class never adds it to a
                    // layout, so the caller must place it.
                    unifiedBannerView = new UnifiedBannerView(activity, slotId, new UnifiedBannerADListener() {
                        @Override
                        public void onADReceive() {
                            SDKLog.i("Third SDK guangdiantong banner2.0 onADReceiv");
                            // First result wins. After a success, later receipts or failures for
                            // the same view are only logged, until the next load resets the flag.
                            if ( ! isBannerLoad )
                            {
                                isBannerLoad = true;
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalBannerLoadSuccess( internalAd ,unifiedBannerView );
                            }
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            SDKLog.i("Third SDK guangdiantong banner2.0 onNoAD :" + adError.getErrorMsg());
                            // Shares isBannerLoad with onADReceive. A failure after a success, or
                            // a second failure, is therefore only logged and never reaches the
                            // listener.
                            if ( ! isBannerLoad )
                            {
                                isBannerLoad = true;
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalBannerLoadFailure( internalAd, adError.getErrorMsg(), adError.getErrorCode());
                            }
                        }

                        @Override
                        public void onADExposure() {
                            SDKLog.i("Third SDK guangdiantong banner2.0 onADExposure");
                            // Only the first exposure of each view counts as an impression. The
                            // close and click callbacks below have no such guard and are reported
                            // every time they arrive.
                            if ( ! isBannerShow )
                            {
                                isBannerShow = true;
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalBannerImpression(internalAd);
                            }
                        }

                        @Override
                        public void onADClosed() {
                            // A close is passed on, but the view is not destroyed here;
                            // bannerHide, onActivityDestroy or the next load does that.
                            SDKLog.i("Third SDK guangdiantong banner2.0 onADClosed");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalBannerClosed(internalAd);
                        }

                        @Override
                        public void onADClicked() {
                            SDKLog.i("Third SDK guangdiantong banner2.0 onADClicked");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalBannerClicked(internalAd);
                        }

                        // Leaving the app and the overlay open and close events below are only
                        // logged; the listener is never told of them.
                        @Override
                        public void onADLeftApplication() {
                            SDKLog.i("Third SDK guangdiantong banner2.0 onADLeftApplication");
                        }

                        @Override
                        public void onADOpenOverlay() {
                            SDKLog.i("Third SDK guangdiantong banner2.0 onADOpenOverlay");
                        }

                        @Override
                        public void onADCloseOverlay() {
                            SDKLog.i("Third SDK guangdiantong banner2.0 onADCloseOverlay");
                        }
                    } );
                    // 设置广告轮播时间
                    unifiedBannerView.setRefresh(config.getBannerIntervalTime());
                    // 发起广告请求
                    SDKLog.i("Third SDK guangdiantong banner2.0 call Load()");
                    // The request starts only after the listener and the refresh interval are set
                    // on the view, so the first result is handled by the flag logic above.
                    unifiedBannerView.loadAD();
                }
            });
        } else {
            // A null activity fails synchronously. No view is created and any earlier banner is
            // left exactly as it was.
            SDKLog.i("Third SDK guangdiantong banner2.0 call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalBannerLoadFailure( internalAd , "GDT banner failed to load", GdtErrorCodeEnum.GDT_LOAD_BANNER_FAILED  );
        }
    }

    /**
     * Destroys the current banner view if there is one. The field still points at it afterwards,
     * and the next load replaces it.
     */
    public void bannerHide() {
        SDKLog.i("Third SDK guangdiantong bannerHide");
        if ( unifiedBannerView != null )
        {
            unifiedBannerView.destroy();
        }
    }


    /**
     * The random test's error outcome reports an interstitial load failure with fixed code 100013.
     * The normal and timeout outcomes go on to normal_interstitialLoad with the activity, slot id
     * and listener.
     */
    public void interstitialLoad(final Activity activity, final AdConfig config,
                                 String slotId, final InternalInterstitialListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load interstitial");
                normal_interstitialLoad(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load interstitial error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalInterstitialLoadFailure( internalAd,  "Random test load interstitial failed.", 100013 );
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Records the activity, listener and slot id on the calling thread. This lets interstitialShow
     * report errors against this load even before the UI-thread work has run. The SDK object
     * itself is created and loaded inside runOnUiThread.
     */
    private void normal_interstitialLoad(final Activity activity, String slotId,
                                         final InternalInterstitialListener listener) {

        if (activity != null) {
            mActivity = activity;
            interstitialListener = listener;
            interstitialSlotId = slotId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The previous interstitial is destroyed so its listener fires no more.
                    if ( unifiedInterstitialAD != null )
                    {
                        unifiedInterstitialAD.destroy();
                    }
                    unifiedInterstitialAD = new UnifiedInterstitialAD(activity, slotId,
                            new UnifiedInterstitialADListener() {
                                @Override
                                public void onADReceive() {
                                    // Load success is reported as soon as the ad is received.
                                    // onVideoCached below only logs, so a video interstitial can
                                    // be reported ready before its video has been cached.
                                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADReceive");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.GUANGDIANTONG)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    listener.onInternalInterstitialLoadSuccess(internalAd);
                                }

                                @Override
                                public void onVideoCached() {
                                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onVideoCached");
                                }

                                @Override
                                public void onNoAD(AdError adError) {
                                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onNoAD :" + adError.getErrorMsg());
                                    // The failed ad is destroyed and dropped before the failure is
                                    // reported, so a show reports not ready.
                                    if ( unifiedInterstitialAD != null )
                                    {
                                        unifiedInterstitialAD.destroy();
                                        unifiedInterstitialAD = null;
                                    }
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.GUANGDIANTONG)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    listener.onInternalInterstitialLoadFailure( internalAd, adError.getErrorMsg(), adError.getErrorCode());
                                }

                                @Override
                                public void onADOpened() {
                                    // Opening maps to display started. onADExposure below is only
                                    // logged, so no separate impression is sent for interstitials.
                                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADOpened");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.GUANGDIANTONG)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    listener.onInternalInterstitialDisplayStarted(internalAd);
                                }

                                @Override
                                public void onADExposure() {
                                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADExposure");
                                }

                                @Override
                                public void onADClicked() {
                                    // Every click is passed on; there is no first-only guard here,
                                    // unlike the banner impression.
                                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADClicked");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.GUANGDIANTONG)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    listener.onInternalInterstitialClicked(internalAd);
                                }

                                @Override
                                public void onADClosed() {
                                    // A close is reported but the object is kept; the next load or
                                    // interstitialHide destroys it.
                                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADClosed");
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withSlotId(slotId)
                                            .withChannel(AlriTraChannel.GUANGDIANTONG)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    listener.onInternalInterstitialClosed(internalAd);
                                }

                                @Override
                                public void onADLeftApplication() {
                                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 onADLeftApplication");
                                }
                            });
                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 call Load()");
                    unifiedInterstitialAD.loadAD();
                }
            });
        } else {
            // A null activity fails synchronously with GDT_LOAD_INTERS_FAILED. The stored
            // listener, slot id and object are left unchanged, so a later show still acts on the
            // previous load.
            SDKLog.i("Third SDK guangdiantong Interstitial2.0 call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalInterstitialLoadFailure( internalAd , "GDT interstitial failed to load", GdtErrorCodeEnum.GDT_LOAD_INTERS_FAILED  );
        }
    }

    /**
     * Shows on the UI thread of the stored activity whenever an interstitial object exists.
     * Otherwise it sends GDT_SHOW_INTERS_NO_LOAD to the listener of the last load. If no load has
     * stored a listener yet, the call does nothing.
     */
    public void interstitialShow() {
        if (mActivity != null && unifiedInterstitialAD != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKLog.i("Third SDK guangdiantong Interstitial2.0 call Show()");
                    unifiedInterstitialAD.show();
                }
            });
        } else {
            if ( interstitialListener != null )
            {
                SDKLog.i("Third SDK guangdiantong interstitial not load(No Ready)");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(interstitialSlotId)
                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                        .withNetworkName("UNKNOWN")
                        .build();
                interstitialListener.onInternalInterstitialDisplayError(internalAd,  "GDT interstitial not load(No Ready)" , GdtErrorCodeEnum.GDT_SHOW_INTERS_NO_LOAD );
            }
        }
    }

    /**
     * Destroys the current interstitial if one exists. The field is not cleared here; only a
     * failed load clears it.
     */
    public void interstitialHide() {
        SDKLog.i("Third SDK guangdiantong interstitialHide");
        if ( unifiedInterstitialAD != null )
        {
            unifiedInterstitialAD.destroy();
        }
    }

    /**
     * The random test's error outcome reports a rewarded load failure with fixed code 100014. The
     * normal and timeout outcomes go on to normal_rewardedVideoLoad; config is not passed along.
     */
    public void rewardedVideoLoad(final Activity activity, AdConfig config,
                                  String slotId, final InternalRewardedVideosListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load rewardedVideo");
                normal_rewardedVideoLoad(activity, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load rewardedVideo error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId )
                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalRewardedVideoLoadFailure( internalAd, "Random test load rewardedVideo failed.", 100014 );
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load rewardedVideo time out");
                normal_rewardedVideoLoad(activity, slotId, listener);
            }
        });
    }

    /**
     * Records the activity, listener and slot id on the calling thread for rewardedVideoShow. It
     * then creates and loads a new RewardVideoAD on the UI thread and puts it in the field in
     * place of the previous one.
     */
    private void normal_rewardedVideoLoad(final Activity activity, final String slotId,
                                          final InternalRewardedVideosListener listener) {
        if (activity != null) {
            mActivity = activity;
            rewardedVideosListener = listener;
            rewardedVideosSlotId = slotId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideoAD = new RewardVideoAD(activity, slotId, new RewardVideoADListener() {
                        @Override
                        public void onADLoad() {
                            // Only logged here. Load success is reported from onVideoCached, so
                            // the listener hears of readiness only after the video-cached callback
                            // fires.
                            SDKLog.i("Third SDK guangdiantong reward start onADLoad");
                        }

                        @Override
                        public void onVideoCached() {
                            SDKLog.i("Third SDK guangdiantong reward onVideoCached");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoLoadSuccess(internalAd);
                        }

                        @Override
                        public void onError(AdError adError) {
                            // Every SDK error, whenever it arrives, is reported as a load failure
                            // with the SDK's own message and code.
                            SDKLog.i("Third SDK guangdiantong reward adError :" + adError.getErrorMsg());
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoLoadFailure( internalAd, adError.getErrorMsg(), adError.getErrorCode() );
                        }

                        @Override
                        public void onADShow() {
                            SDKLog.i("Third SDK guangdiantong reward onADShow");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoDisplayStarted(internalAd);
                        }

                        @Override
                        public void onVideoComplete() {
                            // Completing the video grants the reward. The listener gets display
                            // completed and then rewarded, in that order. onReward below only
                            // logs, so a video closed before it completes produces no reward
                            // callback.
                            SDKLog.i("Third SDK guangdiantong reward onVideoComplete");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoDisplayCompleted(internalAd);
                            listener.onInternalRewardedVideoRewarded(internalAd);
                        }

                        @Override
                        public void onADExpose() {
                            // Exposure is only logged; onADShow above is what reports the start of
                            // display.
                            SDKLog.i("Third SDK guangdiantong reward onADExpose");
                        }

                        @Override
                        public void onReward() {
                            SDKLog.i("Third SDK guangdiantong reward onReward");
                        }

                        @Override
                        public void onADClick() {
                            SDKLog.i("Third SDK guangdiantong reward onADClick");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoClicked(internalAd);
                        }

                        @Override
                        public void onADClose() {
                            SDKLog.i("Third SDK guangdiantong reward onADClose");
                            // A close is reported. The ad object stays in the field, and hasShown
                            // then makes any further show report already shown.
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalRewardedVideoClosed(internalAd);
                        }
                    });
                    SDKLog.i("Third SDK guangdiantong reward call Load()");
                    rewardVideoAD.loadAD();
                }
            });
        } else {
            // A null activity fails synchronously with GDT_LOAD_REWARD_FAILED. The stored listener
            // and ad from any earlier load are left unchanged.
            SDKLog.i("Third SDK guangdiantong reward call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalRewardedVideoLoadFailure( internalAd,  "GDT rewardedVideos failed to load", GdtErrorCodeEnum.GDT_LOAD_REWARD_FAILED  );
        }
    }

    /**
     * Chooses among four outcomes: show, expired, already shown or not ready. Showing needs a
     * stored activity and ad, an ad not yet shown, and more than one second left before the ad's
     * expiry timestamp.
     */
    public void rewardedVideoShow() {
        if (mActivity != null && rewardVideoAD != null )
        {
            // hasShown is checked before the expiry, so a used ad is reported as already shown
            // rather than as expired.
            if ( !rewardVideoAD.hasShown() )
            {
                SDKLog.i("Third SDK guangdiantong reward 激励视频广告到期时间: " + rewardVideoAD.getExpireTimestamp());
                SDKLog.i("Third SDK guangdiantong reward 当前时间: " + SystemClock.elapsedRealtime());
                // Requires more than a 1000 ms margin, reading the expiry on the elapsedRealtime
                // clock. Example: with expiry 60000, a current time of 58500 gives 58500 < 59000,
                // so the ad shows. At 59200 the test fails and the expired error below is sent.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SDKLog.i("Third SDK guangdiantong reward call Show()");
                            rewardVideoAD.showAD();
                        }
                    });
                    // Returning here skips the expired report. showAD itself runs later, once the
                    // posted runnable reaches the UI thread.
                    return;
                }
                SDKLog.i("Third SDK guangdiantong reward error : 激励视频广告已过期，请再次请求广告后进行广告展示");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(rewardedVideosSlotId)
                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                        .withNetworkName("UNKNOWN")
                        .build();
                // An expired ad reports GDT_SHOW_REWARD_INVALID. The ad is kept, so only a fresh
                // load can make a later show succeed.
                rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd, "GDT rewardedVideos ad invalid", GdtErrorCodeEnum.GDT_SHOW_REWARD_INVALID );
            }
            else
            {
                // An ad that has already been shown reports GDT_SHOW_REWARD_HAS_SHOWN, but only
                // when a listener has been stored.
                if ( rewardedVideosListener != null)
                {
                    SDKLog.i("Third SDK guangdiantong reward error : 此条广告已经展示过，请再次请求广告后进行广告展示");
                    InternalAd internalAd = new InternalAd.Builder()
                            .withSlotId(rewardedVideosSlotId)
                            .withChannel(AlriTraChannel.GUANGDIANTONG)
                            .withNetworkName("UNKNOWN")
                            .build();
                    rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd, "GDT rewardedVideos has shown", GdtErrorCodeEnum.GDT_SHOW_REWARD_HAS_SHOWN );
                }
            }
            // Both branches above end here, so the not-ready report below is reached only when the
            // activity or the ad is missing.
            return;
        }

        // Not-ready goes to the listener of the last load that had an activity. With no such
        // listener, the call has no effect.
        if (rewardedVideosListener != null) {
            SDKLog.i("Third SDK guangdiantong rewardedVideos not load(No Ready)");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(rewardedVideosSlotId)
                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                    .withNetworkName("UNKNOWN")
                    .build();
            rewardedVideosListener.onInternalRewardedVideoDisplayError(internalAd, "GDT rewardedVideos not load(No Ready)", GdtErrorCodeEnum.GDT_SHOW_REWARD_NO_LOAD );
        }
    }

    /**
     * The random test's error outcome reports a splash error with fixed code 100015. The normal
     * and timeout outcomes go on to normal_splashLoad.
     */
    public void splashLoad(final Activity activity, final AdConfig config,
                           final String slotId, final InternalSplashListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load splash");
                normal_splashLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load splash error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalSplashError(internalAd,  "Random test load splash failed." ,  100015 );
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load splash time out");
                normal_splashLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * On the UI thread, adds a full-screen container and lets the SDK fetch and show the splash in
     * it. The container is removed again on dismiss or on no ad. The listener hears of show,
     * click, dismiss and errors. A null activity fails synchronously with GDT_LOAD_SPLASH_FAILED.
     */
    private void normal_splashLoad(final Activity activity, final AdConfig config,
                                   final String slotId, final InternalSplashListener listener) {

        if( activity != null){
            mActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The container is created before the SDK object so it can be passed in.
                    // addRootView also stores it in the frameLayout field that backActivity later
                    // takes down.
                    FrameLayout frameLayout = addRootView(activity);
                    SplashADListener adListener =new SplashADListener() {
                        @Override
                        public void onADDismissed() {
                            SDKLog.i("Third SDK guangdiantong splash onADDismissed");
                            // The container is removed before the dismiss is reported, so the
                            // activity's own content is visible again by the time the listener
                            // runs.
                            backActivity();
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalSplashDismiss( internalAd);
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            SDKLog.i("Third SDK guangdiantong splash adError :" + adError.getErrorMsg());
                            // A failed fetch also removes the container first, so a failed splash
                            // leaves no empty full-screen layer covering the activity.
                            backActivity();
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalSplashError( internalAd, adError.getErrorMsg(), adError.getErrorCode());
                        }

                        @Override
                        public void onADPresent() {
                            // onADPresent is the only callback that reports the show; onADExposure
                            // below is only logged.
                            SDKLog.i("Third SDK guangdiantong splash onADPresent");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalSplashShow(internalAd);
                        }

                        @Override
                        public void onADClicked() {
                            SDKLog.i("Third SDK guangdiantong splash onADClicked");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalSplashClick(internalAd);
                        }

                        // Countdown ticks are only logged. The remaining time never reaches the
                        // listener.
                        @Override
                        public void onADTick(long millisUntilFinished) {
                            SDKLog.i("Third SDK guangdiantong splash onADTick");
                        }

                        @Override
                        public void onADExposure() {
                            SDKLog.i("Third SDK guangdiantong splash onADExposure");
                        }

                        @Override
                        public void onADLoaded(long expireTimestamp) {
                            SDKLog.i("Third SDK guangdiantong splash onADLoaded expireTimestamp: " + expireTimestamp);
                        }
                    };
                    // The splash time-out from config is handed to the SDK constructor as its
                    // fetch delay.
                    int fetchDelay =config.getSplashTimeOut();
                    SplashAD splash = new SplashAD(activity, frameLayout,slotId,  adListener, fetchDelay);
                    SDKLog.i("Third SDK guangdiantong splash call Load()");
                    // Gdt.this.frameLayout is the container addRootView just returned, so the
                    // fetch shows its ad in the same view the constructor received.
                    splash.fetchAndShowIn(Gdt.this.frameLayout);
                }
            });
        }else{
            SDKLog.i("Third SDK guangdiantong splash call Load() but activity is null");
            InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalSplashError( internalAd , "GDT splash failed to load", GdtErrorCodeEnum.GDT_LOAD_SPLASH_FAILED  );
        }
    }

    /**
     * Empties the splash container and detaches it from its parent. It does nothing if no splash
     * load has created a container yet. The field keeps pointing at the detached container until
     * the next splash load replaces it.
     */
    private void backActivity() {
        if(frameLayout != null){
            if(frameLayout.getChildCount() > 0){
                frameLayout.removeAllViews();
            }
            // After a first removal getParent is null, so a second call from a later callback
            // changes nothing.
            ViewGroup parent = (ViewGroup) frameLayout.getParent();
            if (parent != null) {
                parent.removeView(frameLayout);
            }
        }
    }

    /**
     * Creates a container with size -1 by -1 (MATCH_PARENT both ways) and adds it over the
     * activity's existing content. It stores the container in the field and returns it. Each call
     * overwrites the field, so backActivity can only remove the latest one.
     */
    private FrameLayout addRootView(Activity activity){
        this.frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(-1, -1);
        activity.addContentView(frameLayout, fl);
        return this.frameLayout;
    }

    /**
     * The random test's error outcome reports a native feed load failure with fixed code 100039.
     * The normal and timeout outcomes go on to normal_nativeFeedLoad.
     */
    public void nativeFeedLoad(final Activity activity, final AdConfig config,
                               final String slotId, final InternalNativeFeedListener listener) {
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load nativeFeed");
                normal_nativeFeedLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load nativeFeed error");
                InternalAd internalAd = new InternalAd.Builder()
                        .withSlotId(slotId)
                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                        .withNetworkName("UNKNOWN")
                        .build();
                listener.onInternalNativeFeedLoadFailure( internalAd, "Random test load nativeFeed failed.", 100039 );
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK guangdiantong ADBoxRandomTest >> load nativeFeed time out");
                normal_nativeFeedLoad(activity, config, slotId, listener);
            }
        });
    }

    /**
     * Requests one express ad sized from config, then renders it: a video ad after its video is
     * cached, any other ad at once. Success is reported only from onRenderSuccess, together with
     * the rendered view. An empty result, a null ad, a render failure or a video error each
     * reports a load failure with its own code.
     */
    private void normal_nativeFeedLoad(final Activity activity, final AdConfig config, final String slotId,
                                       final InternalNativeFeedListener listener) {
        if (activity != null)
        {
            this.mActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Destroys the previous view before the new request. The field keeps that
                    // destroyed view until onADLoaded stores the new one.
                    if (nativeExpressADView != null) {
                        nativeExpressADView.destroy();
                    }
                    // Config sizes are treated as pixels and cast to int. A non-positive width
                    // becomes -1 and a non-positive height becomes -2, and px2dip passes both
                    // through unchanged.
                    int showWidth = (int) config.getWidth();
                    int showHeight = (int) config.getHeight();

                    if (showWidth <= 0){
                        showWidth = -1;
                    }
                    if (showHeight <= 0){
                        showHeight = -2;
                    }
                    // Example: at density 3.0, a config of 1080 by 0 px becomes 1080 by -2, and
                    // then 360 by -2 after conversion.
                    int dpWidth = px2dip(activity, showWidth);
                    int dpHeight = px2dip(activity, showHeight);
                    ADSize adSize = new ADSize(dpWidth,  dpHeight);
                    SDKLog.i("Third SDK guangdiantong nativeFeed call Load()");
                    NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, slotId, new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded");

                            // A null or empty list is treated as a failure even though it arrives
                            // through the SDK's success callback.
                            if ( list == null || list.size() == 0 )
                            {
                                SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded empty ads list");
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalNativeFeedLoadFailure( internalAd, "GDT nativeFeed failed to load", GdtErrorCodeEnum.GDT_LOAD_NATIVEFEED_FAILED );
                                return;
                            }

                            // Only the first ad is used; loadAD(1) below asks for a single one.
                            nativeExpressADView = list.get(0);
                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded info: " + getAdInfo(nativeExpressADView));

                            // A null first element reports GDT_LOAD_NATIVEFEED_NULL_AD instead of
                            // rendering.
                            if (nativeExpressADView != null)
                            {
                                // 2 为视频广告
                                if (nativeExpressADView.getBoundData().getAdPatternType() == 2 ){
                                    // 设置媒体相关事件监听
                                    nativeExpressADView.setMediaListener(new NativeExpressMediaListener(){
                                        @Override
                                        public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                            // Video player details are only logged here; the
                                            // player state is never passed to the listener.
                                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded-NATIVE_VIDEO onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                                        }

                                        @Override
                                        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded-NATIVE_VIDEO onVideoLoading");
                                        }

                                        @Override
                                        public void onVideoCached(NativeExpressADView nativeExpressADView) {
                                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded-NATIVE_VIDEO onVideoCached");
                                            // This reads the field, not the callback parameter.
                                            // After nativeFeedHide the field is null and the
                                            // failure is reported; after a newer load the render
                                            // goes to the view the field now holds.
                                            if ( Gdt.this.nativeExpressADView != null )
                                            {
                                                Gdt.this.nativeExpressADView.render();
                                            }
                                            else
                                            {
                                                InternalAd internalAd = new InternalAd.Builder()
                                                        .withSlotId(slotId)
                                                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                                                        .withNetworkName("UNKNOWN")
                                                        .build();
                                                listener.onInternalNativeFeedLoadFailure( internalAd, "GDT nativeFeed video cache success but nativeExpressADView is null", GdtErrorCodeEnum.GDT_LOAD_NATIVEFEED_VIDEO_SUCCESS_BUT_VIEW_NULL );
                                            }
                                        }

                                        @Override
                                        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
                                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded-NATIVE_VIDEO onVideoReady");
                                        }

                                        @Override
                                        public void onVideoStart(NativeExpressADView nativeExpressADView) {
                                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded-NATIVE_VIDEO onVideoStart: "+ getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                                        }

                                        @Override
                                        public void onVideoPause(NativeExpressADView nativeExpressADView) {
                                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded-NATIVE_VIDEO onVideoPause: "+ getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                                        }

                                        @Override
                                        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded-NATIVE_VIDEO onVideoComplete: "+getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                                        }

                                        @Override
                                        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                                            // A video error during preload or playback is reported
                                            // as a load failure, carrying the SDK's own message
                                            // and code.
                                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded-NATIVE_VIDEO onVideoError errorMsg: " + adError.getErrorMsg() + ", errorCode: "+ adError.getErrorCode());
                                            InternalAd internalAd = new InternalAd.Builder()
                                                    .withSlotId(slotId)
                                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                                    .withNetworkName("UNKNOWN")
                                                    .build();
                                            listener.onInternalNativeFeedLoadFailure(internalAd, adError.getErrorMsg() , adError.getErrorCode() );
                                        }

                                        @Override
                                        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded-NATIVE_VIDEO onVideoPageOpen");
                                        }

                                        @Override
                                        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded-NATIVE_VIDEO onVideoPageClose");
                                        }
                                    });
                                    // The video is preloaded, and its onVideoCached callback then
                                    // calls render. Success therefore comes only through
                                    // onRenderSuccess, after caching and rendering have both
                                    // finished.
                                    nativeExpressADView.preloadVideo();
                                } else { // 非视频广告
                                    // Non-video ads render immediately, with no preload step.
                                    nativeExpressADView.render();
                                }
                            }
                            else
                            {
                                SDKLog.i("Third SDK guangdiantong nativeFeed onADLoaded get ad is null");
                                InternalAd internalAd = new InternalAd.Builder()
                                        .withSlotId(slotId)
                                        .withChannel(AlriTraChannel.GUANGDIANTONG)
                                        .withNetworkName("UNKNOWN")
                                        .build();
                                listener.onInternalNativeFeedLoadFailure( internalAd,  "GDT nativeFeed load ad is null", GdtErrorCodeEnum.GDT_LOAD_NATIVEFEED_NULL_AD );
                            }
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // No ad for the request reports a load failure carrying the SDK's own
                            // message and code.
                            SDKLog.i("Third SDK guangdiantong nativeFeed onNoAD errorMsg: " + adError.getErrorMsg() + ", errorCode: "+ adError.getErrorCode());
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalNativeFeedLoadFailure(internalAd, adError.getErrorMsg(), adError.getErrorCode());
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {
                            // A render failure fails the load with GDT_RENDER_NATIVEFEED_FAILED,
                            // and no further render is tried.
                            SDKLog.i("Third SDK guangdiantong nativeFeed onRenderFail");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalNativeFeedLoadFailure(internalAd,  "GDT NativeFeed render fail", GdtErrorCodeEnum.GDT_RENDER_NATIVEFEED_FAILED );
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                            // This is the only place success is reported. It passes the callback's
                            // own view, not the field, to the caller for placing.
                            SDKLog.i("Third SDK guangdiantong nativeFeed onRenderSuccess");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalNativeFeedLoadSuccess(internalAd, nativeExpressADView);
                                    }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            // Every exposure is reported as an impression; unlike the banner,
                            // there is no first-only guard.
                            SDKLog.i("Third SDK guangdiantong nativeFeed onADExposure");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalNativeFeedImpression(internalAd);
                                    }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            SDKLog.i("Third SDK guangdiantong nativeFeed onADClicked");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalNativeFeedClicked(internalAd);
                                    }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            // A close is passed on, but the view is not destroyed; nativeFeedHide
                            // or the next load does that.
                            SDKLog.i("Third SDK guangdiantong nativeFeed onADClosed");
                            InternalAd internalAd = new InternalAd.Builder()
                                    .withSlotId(slotId)
                                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                                    .withNetworkName("UNKNOWN")
                                    .build();
                            listener.onInternalNativeFeedClosed( internalAd);
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                            // Leaving the app and the overlay open and close events below are only
                            // logged.
                            SDKLog.i("Third SDK guangdiantong nativeFeed onADLeftApplication");
                        }

                        @Override
                        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                            SDKLog.i("Third SDK guangdiantong nativeFeed onADOpenOverlay");
                        }

                        @Override
                        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                            SDKLog.i("Third SDK guangdiantong nativeFeed onADCloseOverlay");
                        }
                    });
                    // Video options are set before loadAD, so they apply to this request. The
                    // autoplay policy value 0 is passed as it stands, and autoplayed video is
                    // muted.
                    nativeExpressAD.setVideoOption(new VideoOption.Builder()
                            .setAutoPlayPolicy(0) // 本次拉回的视频广告，在用户看来是“自动播放”的还是“点击播放”的
                            .setAutoPlayMuted(true) // 自动播放的视频是否静音
                            .build());
                    // 拉取广告，加载到广告数据后，将回调 NativeExpressADListener 的 onADLoaded 方法
                    nativeExpressAD.loadAD(1);
                }
            });
        }else {
            // A null activity fails synchronously with GDT_LOAD_NATIVEFEED_FAILED, and any earlier
            // native view is left in place.
            SDKLog.i("Third SDK guangdiantong nativeFeed call Load() but activity is null");
                    InternalAd internalAd = new InternalAd.Builder()
                    .withSlotId(slotId)
                    .withChannel(AlriTraChannel.GUANGDIANTONG)
                    .withNetworkName("UNKNOWN")
                    .build();
            listener.onInternalNativeFeedLoadFailure(internalAd,  "GDT nativeFeed failed to load", GdtErrorCodeEnum.GDT_LOAD_NATIVEFEED_FAILED);
        }
    }

    /**
     * Destroys the current native view and clears the field, so the next load finds nothing to
     * destroy.
     */
    public void nativeFeedHide() {
        SDKLog.i("Third SDK guangdiantong nativeFeedHide");
        if ( nativeExpressADView != null )
        {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }

    /**
     * Builds a log string of title, description and pattern type, and adds the video player state
     * for pattern type 2. As a side effect it logs eCPM, eCPM level and video duration. It returns
     * null when the view has no bound data.
     */
    private String getAdInfo( NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",");
            infoBuilder.append("desc:").append(adData.getDesc()).append(",");
            infoBuilder.append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == 2) {//视频广告
                infoBuilder.append(", video info: ")
                        .append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            // These values are logged on their own line and are not part of the returned string.
            SDKLog.i("Third SDK guangdiantong nativeFeed eCPM = " + adData.getECPM() + " , eCPMLevel = "+ adData.getECPMLevel() + " , videoDuration = " + adData.getVideoDuration());
            return infoBuilder.toString();
        }
        return null;
    }

    /**
     * Formats the player's state, duration and position as a brace-wrapped string. For a missing
     * player it returns null, which the log lines then print as "null".
     */
    private String getVideoInfo( AdData.VideoPlayer videoPlayer)
    {
        if (videoPlayer != null) {
            return "{state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:" + videoPlayer.getCurrentPosition() + "}";
        } else {
            return null;
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // 负值（如 -1、-2 尺寸常量）原样返回
        if (dpValue >= 0) {
            // Adding 0.5 before the truncating cast rounds non-negative results to the nearest
            // pixel. Example: 50 dp at density 2.0 gives 100.5, which becomes 100.
            return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        // The cast cuts any fraction of a negative value toward zero; for example, -1.7 becomes
        // -1.
        return (int) dpValue;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // 负值（如 -1、-2 尺寸常量）原样返回
        if (pxValue >= 0) {
            // Example: 1080 px at density 2.75 gives 392.73, plus 0.5 is 393.23, which becomes 393
            // dp.
            return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
        }
        // Negative sizes come back unchanged apart from dropping any fraction, so the -1 and -2
        // set in normal_nativeFeedLoad reach ADSize unchanged.
        return (int) pxValue;
    }
}
