package com.ads.tuyooads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.NativeFeedManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.queue.InitQueue;
import com.alritra.fishframework.R;
import com.barton.log.GASDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AdServerApi;
import standin.StandInServer;

/**
 * The ad SDK as the app starts it: TYAdSdk on the Application, init from an activity with an
 * SdkConfig, then the ad units through InterstitialAd, RewardedVideo and NativeFeedManager, against
 * the stand-in ad server and GDT SDK. Init succeeds once per process (later inits answer at once),
 * so the init test runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdSdkTest {
    private static final String ADID = "adsdk-test";
    private static boolean attached;

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final AtomicReference<AdBoxAd> loaded = new AtomicReference<>();

    @BeforeClass
    public static void configureServer() {
        AdServerApi.addProvider(ADID, "GDT", "1200000901");
        // a network the app ships no adapter for
        AdServerApi.addProvider(ADID, "Baidu", "baidu-901");
        AdServerApi.addLayer(ADID, "test:interstitial", 1, "GDT", "gdt-is-1", 5);
        AdServerApi.addLayer(ADID, "test:rewarded", 1, "GDT", "gdt-rv-1", 12.5);
        AdServerApi.addLayer(ADID, "test:native", 1, "GDT", "gdt-nf-1", 3);
        AdServerApi.addLayer(ADID, "test:waterfall", 1, "Baidu", "bd-1", 20);
        AdServerApi.addLayer(ADID, "test:waterfall", 1, "GDT", "", 15);
        AdServerApi.addLayer(ADID, "test:waterfall", 2, "GDT", "gdt-wf-2", 9);
        AdServerApi.addUnit(ADID, "test:empty");
    }

    @Before
    public void startApp() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if (!attached) {
            attached = true;
            TYAdSdk.getInstance().onAttachBaseContext(app, app);
            TYAdSdk.getInstance().onApplicationCreate(app);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void a_initFailsWithoutServerThenRetrySucceedsThroughGdt() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String nowhere = serverUrl().replace(":" + StandInServer.PORT, ":" + closedPort);
        assertEquals("failed", init(nowhere));

        // the app retries with the same server once it answers
        assertEquals("success", init(serverUrl()));
        assertTrue(InitQueue.getInstance().containsInitSuccessChannel(AlriTraChannel.GUANGDIANTONG));
        assertFalse(InitQueue.getInstance().containsInitSuccessChannel(AlriTraChannel.BAIDU));
        assertEquals("100003", tracked("ads_init_fail", "provider", "Baidu").optString("errCode"));
        assertEquals(ADID, StandInServer.start().requests("/adbox/init/config").get(0).param("adid"));
    }

    @Test
    public void b_interstitialLoadsShowsAndCloses() throws Exception {
        initialized();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setADListener(interstitialListener());
        ad.loadAd(unit("test:interstitial"));
        // not loaded yet
        ad.showAd();
        waitFor(() -> events.contains("loaded"));
        ad.showAd();
        waitFor(() -> events.contains("closed"));

        assertEquals(Arrays.asList("error 100007", "loaded", "shown", "closed"), events);
        assertEquals(AlriTraChannel.GUANGDIANTONG, loaded.get().getChannel());
        assertTrue(StatusManager.getInstance().isPolicyIdCanLoad("test:interstitial"));
    }

    @Test
    public void c_rewardedVideoLoadsShowsRewardsAndCloses() throws Exception {
        initialized();
        TYAdSdk.getInstance().setUserId("10086");
        final AtomicReference<String> reward = new AtomicReference<>();
        RewardedVideo video = new RewardedVideo(activity);
        video.setADListener(new RewardedVideosListener() {
            @Override
            public void onRewardedVideoLoadSuccess() {
                events.add("loaded");
            }

            @Override
            public void onRewardedVideoLoadSuccess(AdBoxAd ad) {
                loaded.set(ad);
            }

            @Override
            public void onRewardedVideoLoadFailure(String message, int code) {
                events.add("failed " + code);
            }

            @Override
            public void onRewardedVideoStarted() {
                events.add("started");
            }

            @Override
            public void onRewardedVideoCompleted(String message) {
                events.add("rewarded");
                reward.set(message);
            }

            @Override
            public void onRewardedVideoClosed() {
                events.add("closed");
            }
        });
        video.loadAd(unit("test:rewarded"));
        waitFor(() -> events.contains("loaded"));
        assertEquals("GDT", loaded.get().getProvider());
        assertEquals("gdt-rv-1", loaded.get().getSlotId());
        assertEquals("12.5", loaded.get().getFloorPrice());

        video.showAd();
        waitFor(() -> events.contains("closed"));
        assertEquals(Arrays.asList("loaded", "started", "rewarded", "closed"), events);
        JSONObject info = new JSONObject(reward.get());
        assertEquals("10086", info.getString("userId"));
        assertEquals("gdt-rv-1", info.getJSONObject("rewardInfo").getString("slotId"));
    }

    @Test
    public void d_nativeFeedLoadGivesAViewThatShows() throws Exception {
        initialized();
        NativeFeedManager manager = new NativeFeedManager();
        manager.createAdView(activity);
        manager.setADListener(new NativeFeedListener() {
            @Override
            public void onNativeFeedLoaded(AdBoxAd ad) {
                loaded.set(ad);
            }

            @Override
            public void onNativeFeedLoadFailed(String message, int code) {
                events.add("failed " + code);
            }

            @Override
            public void onNativeFeedShown() {
                events.add("shown");
            }
        });
        manager.loadAd(unit("test:native"));
        waitFor(() -> loaded.get() != null);

        View view = loaded.get().getNativeFeedView();
        assertNotNull(view);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        waitFor(() -> events.contains("shown"));
    }

    @Test
    public void e_unitUnknownToTheServerFailsTheLoad() throws Exception {
        initialized();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setADListener(interstitialListener());
        ad.loadAd(unit("test:unknown"));
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed 100050"), events);
        assertTrue(StatusManager.getInstance().isPolicyIdCanLoad("test:unknown"));
    }

    @Test
    public void f_failedProvidersFallThroughToTheNextLayer() throws Exception {
        initialized();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setADListener(interstitialListener());
        ad.loadAd(unit("test:waterfall"));
        waitFor(() -> !events.isEmpty());

        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("gdt-wf-2", loaded.get().getSlotId());
        // the dearest first: Baidu has no adapter, GDT has no ad for an empty slot
        assertEquals("100003", tracked("ads_load_fail", "slotId", "bd-1").optString("errCode"));
        assertEquals("GDT", tracked("ads_load_fail", "slotId", "").optString("provider"));
    }

    @Test
    public void g_unitWithoutLayersFailsInsteadOfWaiting() throws Exception {
        initialized();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setADListener(interstitialListener());
        ad.loadAd(unit("test:empty"));
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed 100050"), events);
    }

    private InterstitialListener interstitialListener() {
        return new InterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                events.add("loaded");
            }

            @Override
            public void onInterstitialLoaded(AdBoxAd ad) {
                loaded.set(ad);
            }

            @Override
            public void onInterstitialShown() {
                events.add("shown");
            }

            @Override
            public void onInterstitialFailed(String message, int code) {
                events.add("failed " + code);
            }

            @Override
            public void onInterstitialPlaybackError(String message, int code) {
                events.add("error " + code);
            }

            @Override
            public void onInterstitialClosed() {
                events.add("closed");
            }
        };
    }

    private String serverUrl() {
        return activity.getString(R.string.adbox_server_url);
    }

    private static AdConfig unit(String unitId) {
        return new AdConfig.Builder().withUnitId(unitId).build();
    }

    /** Inits as the app does (AdBox), and tells how it ended. */
    private String init(String adboxServerUrl) throws InterruptedException {
        SdkConfig config = new SdkConfig.Builder()
                .withAdid(ADID)
                .withAdboxServerUrl(adboxServerUrl)
                .withClientId(activity.getString(R.string.alritra_clientId))
                .withGameId("132")
                .withProjectId("132")
                .withCloudId("72")
                .withBiServerUrl(activity.getString(R.string.adbox_bi_server_url))
                .withGAServerUrl(SdkConfig.GAUrl.INTERNAL)
                .withDebug(false)
                .build();
        final AtomicReference<String> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        TYAdSdk.getInstance().init(activity, config, new InitListener() {
            @Override
            public void onInitializationSuccess() {
                result.set("success");
                done.countDown();
            }

            @Override
            public void onInitializationFailed() {
                result.set("failed");
                done.countDown();
            }

            @Override
            public void onSplashChannelInitializationSuccess() {
            }

            @Override
            public void onSplashChannelInitializationFailed() {
            }
        });
        assertTrue("init answered", done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    private void initialized() throws InterruptedException {
        assertEquals("success", init(serverUrl()));
    }

    /** The latest BI event of that name whose field has that value. */
    private static JSONObject tracked(String event, String field, String value) {
        synchronized (GASDK.TRACKED) {
            for (int i = GASDK.TRACKED.size() - 1; i >= 0; i--) {
                JSONObject json = GASDK.TRACKED.get(i);
                if (event.equals(json.optString("event")) && value.equals(json.optString(field))) {
                    return json;
                }
            }
        }
        fail("no BI event " + event + " with " + field + "=" + value);
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
