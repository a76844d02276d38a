/*
 * Drives interstitial and rewarded-video ads through TYAdSdk, with all state held in static fields
 * shared by the process. initAdSdk(Activity, Context) must run first: it keeps the activity,
 * builds the SDK config and starts initialisation, retrying every 5 seconds on failure. After a
 * successful init, each ad type gets one object and an immediate load. Its listener marks the
 * state Loaded on success, retries 10 seconds after a failure and reloads after the ad closes. The
 * Show methods show only in the Loaded state and return whether they did, and a loaded rewarded
 * video is also reported to script code as JSON.
 */
package com.alritra.main;

import android.app.Activity;
import android.content.Context;

import com.ads.tuyooads.TYAdSdk;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.fishframework.R;
import com.alritra.framework.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBox {
    public static String TAG = "AdBox";
    /**
     * Holds 0 before any load, 1 (Loading) while loading and 2 (Loaded) once ready.
     */
    private static int RewardedVideoAdState = 0;
    /**
     * Stays null until initAdSdk(Activity, Context) sets it; it is then passed to the SDK init and
     * to both ad constructors.
     */
    private static Activity _activity = null;
    private static Context context_ = null;

    // 广告默认标志位0，1加载中，2加载完成
    private static int Loading = 1;
    /**
     * The Show methods compare only against Loaded, so both Loading and the initial 0 mean there
     * is nothing to show.
     */
    private static int Loaded = 2;
    /**
     * Same 0/1/2 cycle as the rewarded flag: interstitialAdLoadAd sets Loading, and only the
     * no-argument onInterstitialLoaded callback sets Loaded.
     */
    private static int InterstitialAdState = 0;

    private static InterstitialAd interstitialAd;
    private static RewardedVideo rewardedVideo;
    /**
     * These two stay null until a successful SDK init creates them; each Show method reaches its
     * object only after the state is Loaded, and only that object's listener sets Loaded.
     */
    private static InterstitialAd minterstitialAd;
    private static RewardedVideo mrewardedVideo;

    /**
     * Reads the server addresses and client id from string resources and hands the finished config
     * to the overload below, which reuses that same config for every retry.
     */
    public static void initAdSdk(Activity activity, Context context) {
        _activity = activity;
        context_ = context;

        //配置初始化参数
        SdkConfig initConfig = new SdkConfig.Builder()
                .withAdid("YOUR_AD_ID")
                .withAdboxServerUrl(context.getString(R.string.adbox_server_url))
                .withClientId(context.getString(R.string.alritra_clientId))
                .withGameId("132")
                .withProjectId("132")
                .withCloudId("72")
                .withBiServerUrl(context.getString(R.string.adbox_bi_server_url))
                .withGAServerUrl(SdkConfig.GAUrl.INTERNAL)
                .withDebug(false)
                .build();

        //初始化tydsdk
        initAdSdk(initConfig);
    }

    //初始化tydsdk
    protected static void initAdSdk(final SdkConfig initConfig) {
        //初始化tydsdk
        TYAdSdk.getInstance().init(_activity,
                initConfig, new InitListener() {
                    @Override
                    public void onInitializationFailed() {
                        SDKLog.i(TAG, "========>>>> onInitializationFailed");
                        //初始化失败5秒后重新初始化
                        Timer timer = new Timer();
                        // The period is 5000 ms, but the task cancels its own timer on its first
                        // run, so each failure schedules exactly one retry 5 seconds later. A
                        // failing retry lands here again, with no limit on attempts.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                // The retry runs on the Timer's own background thread, not on the
                                // thread that made the first call.
                                initAdSdk(initConfig);
                            }
                        }, 5000, 5000);
                    }

                    @Override
                    public void onInitializationSuccess() {
                        Log.i(TAG, "AdBox初始化完成");
                        // Ad objects are only created here, so while init keeps failing both ad
                        // types stay unloaded and both Show methods return false.
                        initInterstitialAd();
                        initRewardedVideo();
                    }

                    @Override
                    public void onSplashChannelInitializationSuccess() {
                        SDKLog.i("========>>>> onSplashChannelInitializationSuccess");
                    }

                    @Override
                    public void onSplashChannelInitializationFailed() {
                        SDKLog.i("========>>>> onSplashChannelInitializationFailed");
                    }
                });
    }


    /**
     * The listener is attached before the first loadAd, so the result of that first load reaches
     * it.
     */
    protected static void initInterstitialAd() {
        SDKLog.i("========>>>> initInterstitialAd");
        //创建一个InterstitialAd
        minterstitialAd = new InterstitialAd(_activity);
        //设置一个InterstitialListener
        minterstitialAd.setADListener(new InterstitialListener() {


            @Override
            public void onInterstitialLoaded(AdBoxAd ad) {
                super.onInterstitialLoaded(ad);
                SDKLog.i("MainActivity InterstitialListener onInterstitialLoaded: " + ad.toString());
            }

            @Override
            public void onInterstitialLoaded() {
                SDKLog.i("MainActivity InterstitialListener onInterstitialLoaded");
                // Only this no-argument overload marks the ad Loaded; the overload that receives
                // an AdBoxAd just logs it.
                InterstitialAdState = Loaded;
            }

            @Override
            public void onInterstitialShown() {
                super.onInterstitialShown();
                SDKLog.i("MainActivity InterstitialListener onInterstitialShown");
            }

            @Override
            public void onInterstitialFailed(String message, int code) {
                SDKLog.i("MainActivity InterstitialListener onInterstitialFailed:" + message + "::" + code);
                Timer timer = new Timer();
                // Cancelling on the first run gives a single reload 10 seconds after each failure;
                // the state stays Loading until then, so ShowInterstitialAd returns false
                // meanwhile.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        interstitialAdLoadAd();
                    }
                }, 10000, 10000);
            }

            @Override
            public void onInterstitialPlaybackError(String message, int code) {
                super.onInterstitialPlaybackError(message, code);
                SDKLog.i("MainActivity InterstitialListener onInterstitialPlaybackError:" + message + "::" + code);
            }

            @Override
            public void onInterstitialClicked() {
                super.onInterstitialClicked();
                SDKLog.i("MainActivity InterstitialListener onInterstitialClicked");
            }

            @Override
            public void onInterstitialClosed() {
                super.onInterstitialClosed();
                SDKLog.i("MainActivity InterstitialListener onInterstitialClosed");
                // After showAd the state stays Loaded; it returns to Loading only here, when the
                // close starts the next load.
                interstitialAdLoadAd();
            }
        });
        interstitialAdLoadAd();
    }

    /**
     * Loading is set before loadAd so that a Show call during the request returns false.
     */
    protected static void interstitialAdLoadAd() {
        InterstitialAdState = Loading;
        //创建广告配置
        AdConfig config = new AdConfig.Builder()
                .withUnitId("YOUR_POLICY_ID")
                .build();
        minterstitialAd.loadAd(config);

    }

    /**
     * Returns true when showAd was called and false otherwise; it leaves the state as it is.
     */
    public static boolean ShowInterstitialAd(){
        if(InterstitialAdState == Loaded){
            minterstitialAd.showAd();
            return true;
        }
        return false;
    }

    /**
     * Mirrors initInterstitialAd for the rewarded video: listener first, then the first load, with
     * reloads after a failure, a close or a completion.
     */
    protected static void initRewardedVideo() {
        mrewardedVideo = new RewardedVideo(_activity);
        mrewardedVideo.setADListener(new RewardedVideosListener() {

            @Override
            public void onRewardedVideoLoadSuccess() {
                // This no-argument success callback only logs; the state change and the script
                // notification come from the AdBoxAd overload below.
                Log.i(TAG, "initRewardedVideo 激励视频加载完成");
            }

            @Override
            public void onRewardedVideoLoadFailure(String message, int code) {
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoLoadFailure:" + message + "::" + code);
                Log.i(TAG, "initRewardedVideo 激励视频加载失败");
                Timer  timer = new Timer();
                // Cancelling on the first run gives one reload 10 seconds after each load failure.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Log.i(TAG, "initRewardedVideo 激励视频加载失败重新加载");
                        RewardedVideoLoadAd();
                    }
                }, 10000, 10000);
            }

            @Override
            public void onRewardedVideoStarted() {
                super.onRewardedVideoStarted();
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoPlaybackError() {
                super.onRewardedVideoPlaybackError();
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoPlaybackError");
            }

            @Override
            public void onRewardedVideoClicked() {
                super.onRewardedVideoClicked();
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoClicked");
            }

            @Override
            public void onRewardedVideoClosed() {
                super.onRewardedVideoClosed();
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoClosed");
                // A reload starts on close and also on completion below, and each one sets the
                // state back to Loading first.
                RewardedVideoLoadAd();
            }

            @Override
            public void onRewardedVideoLoadSuccess(AdBoxAd ad) {
                super.onRewardedVideoLoadSuccess(ad);
                Log.i(TAG, "initRewardedVideo 激励视频加载完成");
                // The state is set before the JSON is built, so ShowRewardedVideo succeeds even if
                // building the notification throws.
                RewardedVideoAdState = Loaded;
                try {
                    // Script code receives cmd RewardedVideoLoadCall with the loaded ad's
                    // provider, slot id and floor price; a JSONException only prints its trace.
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("cmd", "RewardedVideoLoadCall");
                    dataJson.put("channel", ad.getProvider());
                    dataJson.put("slotId", ad.getSlotId());
                    dataJson.put("floorPrice", ad.getFloorPrice());
                    FrameworkHelper.onSDKCallJSFunction(dataJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoCompleted(String message) {
                super.onRewardedVideoCompleted(message);
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoCompleted" + message);
                try {
                    JSONObject dataJson = new JSONObject();
                    // Completion is reported to script code with cmd RewardedVideoLoadCompleteCall
                    // before the next load begins.
                    dataJson.put("cmd", "RewardedVideoLoadCompleteCall");
                    dataJson.put("isStart", "");
                    FrameworkHelper.onSDKCallJSFunction(dataJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RewardedVideoLoadAd();
            }
        });
        RewardedVideoLoadAd();
    }

    /**
     * Used for the first load and every reload; it marks Loading so ShowRewardedVideo returns
     * false until the AdBoxAd success callback sets Loaded again.
     */
    protected static void RewardedVideoLoadAd() {
        RewardedVideoAdState = Loading;
        //创建广告配置
        AdConfig config = new AdConfig.Builder()
                .withUnitId("rewardedVideo:210")
                .build();
        mrewardedVideo.loadAd(config);

    }

    /**
     * Like ShowInterstitialAd, it leaves the state unchanged; the state drops to Loading only when
     * a completion or a close starts the next load.
     */
    public static boolean ShowRewardedVideo() {
        if (RewardedVideoAdState == Loaded) {
            mrewardedVideo.showAd();
            return true;
        }
        return false;
    }
}
