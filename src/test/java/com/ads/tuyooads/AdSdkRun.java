package com.ads.tuyooads;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.alritra.fishframework.R;
import com.barton.log.GASDK;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AdServerApi;
import standin.StandInServer;

/**
 * The ad SDK of a test run, started as the app starts it: TYAdSdk on the Application, then init
 * from an activity with an SdkConfig. A successful init stays for the rest of the run (the SDK's
 * singletons keep it, and later inits answer at once), so the first test that needs the SDK starts
 * it, once: first with the ad server out of reach, then, as the app retries, with the stand-in
 * server, whose init config of ADID names every network the tests load from.
 */
final class AdSdkRun {
    /**
     * Every init uses this adid, so the init-config requests and the BI events can be matched to
     * this run.
     */
    static final String ADID = "adsdk-test";
    /**
     * Null until the first start; after that it holds the results of the first init and its retry,
     * and later calls only return it.
     */
    private static List<String> firstInits;

    private AdSdkRun() {
    }

    /** Starts the stand-in server and the ad SDK, when not yet; how the run's first init and its retry ended. */
    static synchronized List<String> start(Activity activity) throws Exception {
        // Runs on every call, also when the SDK is already up, so each test's start reaches the
        // server before its own requests.
        StandInServer.start();
        if (firstInits == null) {
            // The providers must be added before the first init, because that init's config names
            // the networks, and a successful init stays for the rest of the run.
            AdServerApi.addProvider(ADID, "GDT", "1200000901");
            // a network the app ships no adapter for
            AdServerApi.addProvider(ADID, "Baidu", "baidu-901");
            AdServerApi.addProvider(ADID, "AdMob", "ca-app-pub-0000000000000901");
            AdServerApi.addProvider(ADID, "Pangolin", "5000901");
            AdServerApi.addProvider(ADID, "Mintegral", "100001");
            AdServerApi.addProvider(ADID, "Sigmob", "6000901");
            Application app = RuntimeEnvironment.getApplication();
            // The same order the app follows: attach the base context first, then create, and both
            // happen before any init.
            TYAdSdk.getInstance().onAttachBaseContext(app, app);
            TYAdSdk.getInstance().onApplicationCreate(app);

            // Port 0 lets the system pick a free port; once the socket closes, nothing listens on
            // it, so the first init cannot reach a server.
            int closedPort;
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            // Only the port changes, so the path stays the same. This relies on the resource URL
            // containing ":" + PORT; without it the URL would be unchanged and the first init
            // would reach the server.
            String nowhere = serverUrl(activity).replace(":" + StandInServer.PORT, ":" + closedPort);
            // Arguments run left to right: the unreachable init first, then the retry. Reversed,
            // the success would stay and the failing init would answer at once.
            firstInits = Arrays.asList(init(activity, nowhere), init(activity, serverUrl(activity)));
        }
        return firstInits;
    }

    static String serverUrl(Activity activity) {
        // The app's own resource, so the tests reach the server the app's build names.
        return activity.getString(R.string.adbox_server_url);
    }

    static AdConfig unit(String unitId) {
        return new AdConfig.Builder().withUnitId(unitId).build();
    }

    /** Inits as the app does (AdBox), and tells how it ended. */
    static String init(Activity activity, String adboxServerUrl) throws InterruptedException {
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
        // The listener may answer on another thread, so the result and the latch carry it back to
        // the test thread. A second answer would overwrite the first.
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
        // Waits up to 20 s without idling the main looper. On timeout the test fails here instead
        // of returning null.
        assertTrue("init answered", done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    /** The latest BI event of that name whose field has that value. */
    static JSONObject tracked(String event, String field, String value) {
        // Holds the list's lock while scanning, so any writer that takes the same lock cannot
        // change it mid-scan.
        synchronized (GASDK.TRACKED) {
            // Scans from the end, so the newest matching event wins when the list is appended in
            // order.
            for (int i = GASDK.TRACKED.size() - 1; i >= 0; i--) {
                JSONObject json = GASDK.TRACKED.get(i);
                // optString gives "" for a missing field, so a value of "" also matches events
                // that have no such field.
                if (event.equals(json.optString("event")) && value.equals(json.optString(field))) {
                    return json;
                }
            }
        }
        fail("no BI event " + event + " with " + field + "=" + value);
        // Never reached, since fail throws; the compiler needs a return.
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline: 15 s for the condition, polled every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Robolectric runs main-looper posts only when idled, so callbacks posted there would
            // never arrive without this.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Gives the SDK's background threads time between polls.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Keeps the app listener's calls in events, and the loaded ad. */
    static InterstitialListener interstitialListener(final List<String> events, final AtomicReference<AdBoxAd> loaded) {
        return new InterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                // Only the no-argument callback goes into events; the ad comes from the other
                // overload, so event lists stay the same whichever overloads fire.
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
                // The code is part of the entry so tests can match exact errors, e.g. "failed
                // 100050".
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

    /** Keeps the app listener's calls in events, the loaded ad, and the reward's message. */
    static RewardedVideosListener rewardedListener(final List<String> events, final AtomicReference<AdBoxAd> loaded, final AtomicReference<String> reward) {
        return new RewardedVideosListener() {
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
        };
    }

    /** Keeps the app listener's calls in events, and the loaded ad. */
    static NativeFeedListener nativeFeedListener(final List<String> events, final AtomicReference<AdBoxAd> loaded) {
        return new NativeFeedListener() {
            @Override
            public void onNativeFeedLoaded(AdBoxAd ad) {
                // A native load adds nothing to events, so tests wait on loaded instead.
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

            @Override
            public void onNativeFeedClosed() {
                events.add("closed");
            }
        };
    }
}
