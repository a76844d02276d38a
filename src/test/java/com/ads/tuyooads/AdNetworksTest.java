package com.ads.tuyooads;

import static com.ads.tuyooads.AdSdkRun.ADID;
import static com.ads.tuyooads.AdSdkRun.init;
import static com.ads.tuyooads.AdSdkRun.interstitialListener;
import static com.ads.tuyooads.AdSdkRun.nativeFeedListener;
import static com.ads.tuyooads.AdSdkRun.rewardedListener;
import static com.ads.tuyooads.AdSdkRun.serverUrl;
import static com.ads.tuyooads.AdSdkRun.tracked;
import static com.ads.tuyooads.AdSdkRun.unit;
import static com.ads.tuyooads.AdSdkRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.NativeFeedManager;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.InternalBannerListener;
import com.ads.tuyooads.listener.InternalRewardedVideosListener;
import com.ads.tuyooads.listener.InternalSplashListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdks;
import com.ads.tuyooads.third.Admob;
import com.ads.tuyooads.third.MintegralChina;
import com.ads.tuyooads.third.Pangolin;
import com.ads.tuyooads.third.SigMobChina;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.AdServerApi;

/**
 * The AdMob, Pangolin, Mintegral and SigMob networks as the app reaches them: named by the init
 * config (AdSdkRun), then the ad units through InterstitialAd, RewardedVideo and NativeFeedManager,
 * against the stand-in ad server and SDKs; banner and splash, which no manager loads, on the
 * adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    /**
     * PROVIDERS[i] and CHANNELS[i] name one network, so both arrays keep the same order and
     * length; Pangolin's channel is CHUANSANJIA.
     */
    private static final String[] PROVIDERS = {"AdMob", "Pangolin", "Mintegral", "Sigmob"};
    private static final AlriTraChannel[] CHANNELS = {AlriTraChannel.ADMOB, AlriTraChannel.CHUANSANJIA, AlriTraChannel.MINTEGRAL, AlriTraChannel.SIGMOB};

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final AtomicReference<AdBoxAd> loaded = new AtomicReference<>();

    @BeforeClass
    public static void configureServer() {
        for (String provider : PROVIDERS) {
            // Each policy has one layer, so the channel of the loaded ad shows which adapter
            // answered.
            AdServerApi.addLayer(ADID, "networks:interstitial:" + provider, 1, provider, provider + "-is-1", 5);
            AdServerApi.addLayer(ADID, "networks:rewarded:" + provider, 1, provider, provider + "-rv-1", 5);
        }
        // Only Pangolin serves the native feed policy.
        AdServerApi.addLayer(ADID, "networks:native", 1, "Pangolin", "pangolin-nf-1", 3);
        // Mintegral bids (CNY 8, USD 1.12 at the server's rate) against Pangolin's layer
        AdServerApi.addLayer(ADID, "networks:bidding", 1, "Pangolin", "pangolin-hb-1", 6);
        AdServerApi.addHeaderBidding(ADID, "networks:bidding", "Mintegral", "mintegral-hb-1", 8);
        // AdMob has no ad for an empty unit id
        AdServerApi.addLayer(ADID, "networks:waterfall", 1, "AdMob", "", 7);
        // Layer 2 is tried only after layer 1, AdMob's, fails on its empty unit id.
        AdServerApi.addLayer(ADID, "networks:waterfall", 2, "Sigmob", "sigmob-wf-2", 4);
    }

    @Before
    public void startApp() throws Exception {
        // Each test gets a fresh activity and inits again against AdServerApi's server; init must
        // answer "success" or the test stops here.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkRun.start(activity);
        assertEquals("success", init(activity, serverUrl(activity)));
    }

    @Test
    public void initConfigInitsEachNetworkAndReportsItsVersions() throws Exception {
        for (AlriTraChannel channel : CHANNELS) {
            // A network missing from the init success set fails with its channel name as the
            // message.
            assertTrue(channel.getChannel(), InitQueue.getInstance().containsInitSuccessChannel(channel));
        }
        JSONObject configInit = tracked("config_init", "adboxServer", serverUrl(activity));
        // providerVersion is JSON held as a string, so it is parsed a second time.
        JSONObject sdkVersions = new JSONObject(configInit.getString("providerVersion"));
        assertEquals("19.2.0", sdkVersions.getString("Admob"));
        assertEquals("3.1.0.3", sdkVersions.getString("Pangolin"));
        assertEquals("13.0.41", sdkVersions.getString("MintegralChina"));
        assertEquals("2.19.2", sdkVersions.getString("SigMobChina"));
        // Only SigMob's adapter version is checked.
        assertEquals("1.8.1.1", new JSONObject(configInit.getString("adapterVersion")).getString("SigMobChina"));
    }

    @Test
    public void failedNetworkInitIsToldWithTheAdaptersCode() {
        // AdMob can't start without an activity, SigMob without an app id
        assertEquals(200001, initFailure(AlriTraChannel.ADMOB, new ProviderConfig.Builder().withAppId("ca-app-pub-0000000000000901").build()));
        assertEquals(2200001, initFailure(AlriTraChannel.SIGMOB, new ProviderConfig.Builder().withAppId("").withActivity(activity).build()));
    }

    @Test
    public void interstitialOfEachNetworkLoadsShowsAndCloses() throws Exception {
        for (int i = 0; i < PROVIDERS.length; i++) {
            // events and loaded are shared fields, so each network starts clean.
            events.clear();
            loaded.set(null);
            InterstitialAd ad = new InterstitialAd(activity);
            ad.setADListener(interstitialListener(events, loaded));
            ad.loadAd(unit("networks:interstitial:" + PROVIDERS[i]));
            // If the first event is a failure, loaded is still null and the next line throws.
            waitFor(() -> !events.isEmpty());
            assertEquals(PROVIDERS[i], CHANNELS[i], loaded.get().getChannel());
            ad.showAd();
            waitFor(() -> events.contains("closed"));
            // Exact order: each step must be reported once, in sequence.
            assertEquals(PROVIDERS[i], Arrays.asList("loaded", "shown", "closed"), events);
        }
    }

    @Test
    public void rewardedVideoOfEachNetworkLoadsShowsRewardsAndCloses() throws Exception {
        for (int i = 0; i < PROVIDERS.length; i++) {
            events.clear();
            loaded.set(null);
            AtomicReference<String> reward = new AtomicReference<>();
            RewardedVideo video = new RewardedVideo(activity);
            video.setADListener(rewardedListener(events, loaded, reward));
            video.loadAd(unit("networks:rewarded:" + PROVIDERS[i]));
            waitFor(() -> !events.isEmpty());
            assertEquals(PROVIDERS[i], CHANNELS[i], loaded.get().getChannel());
            video.showAd();
            waitFor(() -> events.contains("closed"));
            assertEquals(PROVIDERS[i], Arrays.asList("loaded", "started", "rewarded", "closed"), events);
            // The reward names the slot of that network's layer, for example "AdMob-rv-1".
            assertEquals(PROVIDERS[i] + "-rv-1", new JSONObject(reward.get()).getJSONObject("rewardInfo").getString("slotId"));
        }
    }

    @Test
    public void pangolinNativeFeedShowsAndClosesOnDislike() throws Exception {
        NativeFeedManager manager = new NativeFeedManager();
        manager.createAdView(activity);
        manager.setADListener(nativeFeedListener(events, loaded));
        manager.loadAd(unit("networks:native"));
        waitFor(() -> loaded.get() != null);
        assertEquals(AlriTraChannel.CHUANSANJIA, loaded.get().getChannel());

        ViewGroup view = (ViewGroup) loaded.get().getNativeFeedView();
        // "shown" is expected only once the feed view is on screen.
        content().addView(view);
        waitFor(() -> events.contains("shown"));
        // the ad's close mark: not interested
        view.getChildAt(1).performClick();
        waitFor(() -> events.contains("closed"));
        // The listener puts no load event here; it sets loaded instead.
        assertEquals(Arrays.asList("shown", "closed"), events);
    }

    @Test
    public void mintegralBidConvertedToCnyWinsItsLayerAndLoads() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setADListener(interstitialListener(events, loaded));
        ad.loadAd(unit("networks:bidding"));
        waitFor(() -> !events.isEmpty());

        // the stand-in bids a quarter above the floor: USD 1.40, CNY 10 at the rate of 0.14
        double bid = tracked("headerbidding_request_success", "policyId", "networks:bidding").getDouble("biddingPrice");
        assertEquals(10.0, bid, 1e-6);
        assertEquals(AlriTraChannel.MINTEGRAL, loaded.get().getChannel());
        assertEquals("mintegral-hb-1", loaded.get().getSlotId());
        // The winning bid becomes the ad's floor price, carried as text.
        assertEquals(bid, Double.parseDouble(loaded.get().getFloorPrice()), 1e-9);
        ad.showAd();
        waitFor(() -> events.contains("closed"));
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events);
    }

    @Test
    public void failedFirstLayerFallsThroughToTheNext() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setADListener(interstitialListener(events, loaded));
        ad.loadAd(unit("networks:waterfall"));
        waitFor(() -> !events.isEmpty());

        // One event only: the failed AdMob layer is not reported to the listener.
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(AlriTraChannel.SIGMOB, loaded.get().getChannel());
        assertEquals("sigmob-wf-2", loaded.get().getSlotId());
        // The failure is still tracked, with the provider of the failed layer.
        assertEquals("AdMob", tracked("ads_load_fail", "policyId", "networks:waterfall").optString("provider"));
    }

    @Test
    public void bannersOfAdMobPangolinAndMintegralLoadAndMakeAnImpression() throws Exception {
        final AtomicReference<View> banner = new AtomicReference<>();
        InternalBannerListener listener = new InternalBannerListener() {
            @Override
            public void onInternalBannerLoadSuccess(InternalAd ad, View view) {
                banner.set(view);
            }

            @Override
            public void onInternalBannerLoadFailure(InternalAd ad, String message, int code) {
                events.add("failed " + code);
            }

            @Override
            public void onInternalBannerImpression(InternalAd ad) {
                events.add(ad.getChannel() + " impression " + ad.getSlotId());
            }

            @Override
            public void onInternalBannerClicked(InternalAd ad) {
            }

            @Override
            public void onInternalBannerClosed(InternalAd ad) {
            }
        };
        // The adapters are driven directly with one listener; each banner is shown before the next
        // load starts.
        new Admob().bannerLoad(activity, unit("banner"), "admob-bn-1", listener);
        showBanner(banner);
        new Pangolin().bannerLoad(activity, unit("banner"), "pangolin-bn-1", listener);
        showBanner(banner);
        new MintegralChina().bannerLoad(activity, unit("banner"), "mintegral-bn-1", listener);
        showBanner(banner);
        // The channel prints as its name, so Pangolin appears as CHUANSANJIA.
        assertEquals(Arrays.asList("ADMOB impression admob-bn-1", "CHUANSANJIA impression pangolin-bn-1",
                "MINTEGRAL impression mintegral-bn-1"), events);
    }

    @Test
    public void splashesOfPangolinAndSigMobShowOverTheGameThenAreDismissed() throws Exception {
        InternalSplashListener listener = new InternalSplashListener() {
            @Override
            public void onInternalSplashShow(InternalAd ad) {
                events.add(ad.getChannel() + " show");
            }

            @Override
            public void onInternalSplashClick(InternalAd ad) {
            }

            @Override
            public void onInternalSplashSkip(InternalAd ad) {
            }

            @Override
            public void onInternalSplashDismiss(InternalAd ad) {
                events.add(ad.getChannel() + " dismiss");
            }

            @Override
            public void onInternalSplashError(InternalAd ad, String message, int code) {
                events.add("error " + code);
            }
        };
        // The child count before any splash, so each splash must add exactly one view and then
        // remove it.
        int screen = content().getChildCount();
        new Pangolin().splashLoad(activity, unit("splash"), "pangolin-sp-1", listener);
        showSplash("CHUANSANJIA", screen);
        new SigMobChina().splashLoad(activity, unit("splash"), "sigmob-sp-1", listener);
        showSplash("SIGMOB", screen);
        assertEquals(Arrays.asList("CHUANSANJIA show", "CHUANSANJIA dismiss", "SIGMOB show", "SIGMOB dismiss"), events);
    }

    private int initFailure(AlriTraChannel channel, ProviderConfig config) {
        final AtomicReference<Integer> code = new AtomicReference<>();
        AdSdks.get().getSDK(channel.getChannel()).initSdk(config, new ThirdSDKManager.HInitListener() {
            @Override
            public void onInitializationSuccess(AlriTraChannel channel) {
                code.set(0);
            }

            @Override
            public void onInitializationFailed(int errCode, String errMsg, AlriTraChannel channel) {
                code.set(errCode);
            }
        });
        // If initSdk returns before either listener method runs, this is null and unboxing throws,
        // so the result must be delivered synchronously.
        return code.get();
    }

    @Test
    public void sigMobEventsOfAnotherPlacementReachItsListenerWithItsOwnSlot() throws Exception {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        SigMobChina a = new SigMobChina();
        SigMobChina b = new SigMobChina();
        a.rewardedVideoLoad(activity, unit("networks:sigmob"), "sigmob-rv-a", sigMobListener(first));
        // the SDK has one listener for all placements: b's from here on
        b.rewardedVideoLoad(activity, unit("networks:sigmob"), "sigmob-rv-b", sigMobListener(second));
        // Both loads must finish first; by then b's load has moved the SDK's listener to b.
        waitFor(() -> !first.isEmpty() && !second.isEmpty());
        a.rewardedVideoShow();
        // b loads again while a's ad is showing, yet a's events must still reach a's listener.
        b.rewardedVideoLoad(activity, unit("networks:sigmob"), "sigmob-rv-b", sigMobListener(second));
        waitFor(() -> first.contains("closed sigmob-rv-a"));
        assertTrue(first.toString(), first.contains("loaded sigmob-rv-a") && first.contains("rewarded sigmob-rv-a"));
        for (String event : first) {
            // Every event that a receives carries a's slot, never b's.
            assertTrue(event, event.endsWith(" sigmob-rv-a"));
        }
    }

    /** Keeps each adapter event with the slot id it carries. */
    private static InternalRewardedVideosListener sigMobListener(List<String> events) {
        return new InternalRewardedVideosListener() {
            @Override
            public void onInternalRewardedVideoLoadSuccess(InternalAd ad) {
                events.add("loaded " + ad.getSlotId());
            }

            @Override
            public void onInternalRewardedVideoLoadFailure(InternalAd ad, String errMsg, int errCode) {
                events.add("failed " + ad.getSlotId());
            }

            @Override
            public void onInternalRewardedVideoDisplayStarted(InternalAd ad) {
                events.add("started " + ad.getSlotId());
            }

            @Override
            public void onInternalRewardedVideoDisplayCompleted(InternalAd ad) {
                events.add("completed " + ad.getSlotId());
            }

            @Override
            public void onInternalRewardedVideoDisplayError(InternalAd ad, String errMsg, int errCode) {
                events.add("error " + ad.getSlotId());
            }

            @Override
            public void onInternalRewardedVideoClicked(InternalAd ad) {
            }

            @Override
            public void onInternalRewardedVideoClosed(InternalAd ad) {
                events.add("closed " + ad.getSlotId());
            }

            @Override
            public void onInternalRewardedVideoRewarded(InternalAd ad) {
                events.add("rewarded " + ad.getSlotId());
            }
        };
    }

    @Test
    public void mintegralsAppIdComesFromTheManifestAndNoMetaDataGivesNone() {
        Application app = RuntimeEnvironment.getApplication();
        // The test manifest supplies this value.
        assertEquals("100001", Utils.getValueFromMeta(app, "mintegral.sdk.appId"));
        // With all meta-data removed, the lookup gives null rather than throwing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertNull(Utils.getValueFromMeta(app, "mintegral.sdk.appId"));
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** Puts the loaded banner on screen. */
    private void showBanner(AtomicReference<View> banner) throws InterruptedException {
        waitFor(() -> banner.get() != null);
        // getAndSet clears the reference, so the next call waits for a new banner.
        content().addView(banner.getAndSet(null));
    }

    /** The splash covers the game until its time is up, then it is gone. */
    private void showSplash(String channel, int screen) throws InterruptedException {
        waitFor(() -> events.contains(channel + " show"));
        assertEquals(screen + 1, content().getChildCount());
        // Advances the main looper clock by 5 seconds, so the splash timer runs out without a real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(screen, content().getChildCount());
    }
}
