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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.NativeFeedManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.InternalInterstitialListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.third.Gdt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.AdServerApi;
import standin.StandInServer;

/**
 * The ad SDK as the app starts it: TYAdSdk on the Application, init from an activity with an
 * SdkConfig, then the ad units through InterstitialAd, RewardedVideo and NativeFeedManager, against
 * the stand-in ad server and GDT SDK. Init succeeds once per run (later inits answer at once), so
 * AdSdkRun starts it for the first test that needs it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdSdkTest {
    /**
     * JUnit makes a new instance per test, so these fields hold only the current test's callbacks.
     */
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final AtomicReference<AdBoxAd> loaded = new AtomicReference<>();

    @BeforeClass
    public static void configureServer() {
        // Server state is static and set once for the class. The numbers are the layer and the
        // price, e.g. 12.5 shows up as the floor price "12.5".
        AdServerApi.addLayer(ADID, "test:interstitial", 1, "GDT", "gdt-is-1", 5);
        AdServerApi.addLayer(ADID, "test:rewarded", 1, "GDT", "gdt-rv-1", 12.5);
        AdServerApi.addLayer(ADID, "test:native", 1, "GDT", "gdt-nf-1", 3);
        // In layer 1, Baidu at 20 has no adapter and GDT at 15 has an empty slot; both fail, so
        // layer 2's GDT at 9 must load.
        AdServerApi.addLayer(ADID, "test:waterfall", 1, "Baidu", "bd-1", 20);
        AdServerApi.addLayer(ADID, "test:waterfall", 1, "GDT", "", 15);
        AdServerApi.addLayer(ADID, "test:waterfall", 2, "GDT", "gdt-wf-2", 9);
        // A unit the server knows but that has no layers.
        AdServerApi.addUnit(ADID, "test:empty");
    }

    @Before
    public void startApp() throws Exception {
        // A fresh activity each test; AdSdkRun inits the SDK only on the first start of the run.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkRun.start(activity);
    }

    @Test
    public void a_initFailsWithoutServerThenRetrySucceedsThroughGdt() throws Exception {
        // first with the server out of reach, then the app retries with the same server once it answers
        assertEquals(Arrays.asList("failed", "success"), AdSdkRun.start(activity));
        assertTrue(InitQueue.getInstance().containsInitSuccessChannel(AlriTraChannel.GUANGDIANTONG));
        // Baidu has no adapter, so its channel never comes up, and its init fail carries 100003.
        assertFalse(InitQueue.getInstance().containsInitSuccessChannel(AlriTraChannel.BAIDU));
        assertEquals("100003", tracked("ads_init_fail", "provider", "Baidu").optString("errCode"));
        // The first init went to a closed port, so the server's first init-config request is the
        // retry.
        assertEquals(ADID, StandInServer.start().requests("/adbox/init/config").get(0).param("adid"));
    }

    @Test
    public void b_interstitialLoadsShowsAndCloses() throws Exception {
        initialized();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setADListener(interstitialListener(events, loaded));
        ad.loadAd(unit("test:interstitial"));
        // not loaded yet
        ad.showAd();
        waitFor(() -> events.contains("loaded"));
        ad.showAd();
        waitFor(() -> events.contains("closed"));

        // Showing before the load answers "error 100007" and does not stop the load.
        assertEquals(Arrays.asList("error 100007", "loaded", "shown", "closed"), events);
        assertEquals(AlriTraChannel.GUANGDIANTONG, loaded.get().getChannel());
        // After the close, the unit can load again.
        assertTrue(StatusManager.getInstance().isPolicyIdCanLoad("test:interstitial"));
    }

    @Test
    public void c_rewardedVideoLoadsShowsRewardsAndCloses() throws Exception {
        initialized();
        // Set before the show, so the reward message carries this user id.
        TYAdSdk.getInstance().setUserId("10086");
        final AtomicReference<String> reward = new AtomicReference<>();
        RewardedVideo video = new RewardedVideo(activity);
        video.setADListener(rewardedListener(events, loaded, reward));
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
        // The view is created before the load.
        manager.createAdView(activity);
        manager.setADListener(nativeFeedListener(events, loaded));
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
        ad.setADListener(interstitialListener(events, loaded));
        ad.loadAd(unit("test:unknown"));
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed 100050"), events);
        // A failed load leaves the unit free to load again.
        assertTrue(StatusManager.getInstance().isPolicyIdCanLoad("test:unknown"));
    }

    @Test
    public void f_failedProvidersFallThroughToTheNextLayer() throws Exception {
        initialized();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setADListener(interstitialListener(events, loaded));
        ad.loadAd(unit("test:waterfall"));
        waitFor(() -> !events.isEmpty());

        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("gdt-wf-2", loaded.get().getSlotId());
        // the dearest first: Baidu has no adapter, GDT has no ad for an empty slot
        assertEquals("100003", tracked("ads_load_fail", "slotId", "bd-1").optString("errCode"));
        // Since "" also matches events without a slotId, the provider check pins it to GDT.
        assertEquals("GDT", tracked("ads_load_fail", "slotId", "").optString("provider"));
    }

    @Test
    public void g_unitWithoutLayersFailsInsteadOfWaiting() throws Exception {
        initialized();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setADListener(interstitialListener(events, loaded));
        ad.loadAd(unit("test:empty"));
        waitFor(() -> !events.isEmpty());
        // Same code as an unknown unit. Without the failure answer, waitFor would time out after
        // 15 s.
        assertEquals(Arrays.asList("failed 100050"), events);
    }

    @Test
    public void h_gdtInterstitialThatFoundNoAdIsNotReadyToShow() throws Exception {
        initialized();
        // The GDT adapter is called directly, outside the waterfall.
        Gdt gdt = new Gdt();
        // GDT has no ad for an empty slot
        gdt.interstitialLoad(activity, unit("test:gdt"), "", new InternalInterstitialListener() {
            @Override
            public void onInternalInterstitialLoadSuccess(InternalAd ad) {
                events.add("loaded");
            }

            @Override
            public void onInternalInterstitialLoadFailure(InternalAd ad, String errMsg, int errCode) {
                events.add("failed");
            }

            @Override
            public void onInternalInterstitialDisplayStarted(InternalAd ad) {
                events.add("shown");
            }

            @Override
            public void onInternalInterstitialDisplayCompleted(InternalAd ad) {
            }

            @Override
            public void onInternalInterstitialDisplayError(InternalAd ad, String errMsg, int errCode) {
                events.add("error " + errCode);
            }

            @Override
            public void onInternalInterstitialClicked(InternalAd ad) {
            }

            @Override
            public void onInternalInterstitialClosed(InternalAd ad) {
            }
        });
        waitFor(() -> !events.isEmpty());
        // Showing after a failed load must still answer, through the display error 600004.
        gdt.interstitialShow();
        waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("failed", "error 600004"), events);
    }

    private void initialized() throws InterruptedException {
        // After the run's first success, init answers "success" at once.
        assertEquals("success", init(activity, serverUrl(activity)));
    }
}
