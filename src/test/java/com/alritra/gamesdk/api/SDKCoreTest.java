package com.alritra.gamesdk.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.SmsManager;

import com.alritra.fishframework.R;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SMSSender;
import com.barton.log.GASDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.LogApi;
import standin.PushApi;
import standin.StandInServer;

/**
 * The SDK started as the app starts it (onAttachBaseContext, onApplicationCreate, then init, onActivityCreate,
 * updateServer and lightModeEnable, as SDKDelegate.initSdk does) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKCoreTest {
    private StandInServer server;
    private Application app;
    private String url;
    private Activity activity;

    /** Login results as "code:msg", in order, and how many of them the test has read. */
    private final List<String> results = new ArrayList<>();
    private int read = 0;
    private final SDKCallBack.Login listener = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            results.add(code + ":" + msg);
        }
    };

    @Before
    public void startSdk() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        url = app.getString(R.string.ty_server_url);
        activity = startApp(app, url);
    }

    /** The activity ends as the game's does (the SMS receiver it registered goes with it). */
    @After
    public void stopSdk() {
        SDKAPI.getIns().onActivityDestroy(activity);
    }

    /** Starts the SDK on a new activity and returns it. */
    public static Activity startApp(Application app, String url) {
        // The calls follow the order SDKDelegate.initSdk uses; init needs an activity, so
        // onAttachBaseContext and onApplicationCreate come before it.
        SDKAPI.getIns().onAttachBaseContext(app, app);
        SDKAPI.getIns().onApplicationCreate(app);
        // The activity is only created, not started or resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SDKAPI.getIns().init(activity, Integer.parseInt(app.getString(R.string.alritra_appId)),
                app.getString(R.string.alritra_clientId), url);
        SDKAPI.getIns().onActivityCreate(activity);
        SDKAPI.getIns().updateServer(url);
        SDKAPI.getIns().lightModeEnable();
        return activity;
    }

    /**
     * Polls done for up to 15 s and fails after that. Each round idles the main looper so posted
     * callbacks run, then sleeps 10 ms so background work can progress.
     */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure, so it is never swallowed.
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the step that met the condition posted to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the next login result not read yet and returns it. */
    private String nextResult() {
        waitFor("a login result", () -> results.size() > read);
        return results.get(read++);
    }

    private String guestLogin() throws Exception {
        SDKAPI.getIns().loginByType("tyGuest", listener);
        String result = nextResult();
        assertTrue(result, result.startsWith("0:"));
        // "0:" is two characters, so substring(2) leaves only the JSON message.
        return new JSONObject(result.substring(2)).getJSONObject("result").getString("userId");
    }

    @Test
    public void initBuildsTheSdkOnTheServer() throws Exception {
        assertEquals(url, SDKWrapper.getInstance().getServer());
        assertEquals("132", SDKWrapper.getInstance().getAppId());
        boolean tracked = false;
        // The loop reads a copy of TRACKED so that events added while it runs do not disturb it.
        for (JSONObject event : new ArrayList<>(GASDK.TRACKED)) {
            tracked |= "sdk_c_init_end".equals(event.optString("event"));
        }
        assertTrue(tracked);

        final String[] config = new String[2];
        LightModeHelper.getInstance().getLoginConfig((code, msg) -> {
            config[0] = String.valueOf(code);
            config[1] = msg;
        });
        waitFor("the login config", () -> config[0] != null);
        assertEquals("0", config[0]);
        JSONArray sdks = new JSONObject(config[1]).getJSONObject("result").getJSONObject("config").getJSONArray("sdks");
        assertEquals("tyGuest", sdks.getJSONObject(0).getString("name"));
        // The server's config lists one sdk for each comma-separated entry in alritra_login_sdk.
        assertEquals(app.getString(R.string.alritra_login_sdk).split(",").length, sdks.length());
    }

    @Test
    public void guestLoginIsStoredAndTheNextStartLogsInByItsToken() throws Exception {
        String userId = guestLogin();
        assertTrue(Accounts.byId(userId).isGuest());
        LocalLoginDataWrapper stored = LocalDataManager.getIns().getLastLoginInfo();
        assertEquals(userId, stored.getId());
        assertEquals(userId, Accounts.byToken(stored.getToken()).userId);
        assertEquals(userId, new JSONArray(LightModeHelper.getInstance().getLoginData()).getJSONObject(0).getString("id"));

        // A second start on the same application stands for the app's next launch; the stored
        // login survives it.
        activity = startApp(app, url);
        SDKAPI.getIns().login(listener);
        String result = nextResult();
        assertTrue(result, result.startsWith("0:"));
        assertEquals(userId, new JSONObject(result.substring(2)).getJSONObject("result").getString("userId"));
        List<StandInServer.Request> byToken = server.requests("/open/v6/user/loginByToken");
        // Only the last loginByToken request is checked, because earlier ones may come from other
        // logins.
        assertEquals(stored.getToken(), byToken.get(byToken.size() - 1).param("token"));
        assertEquals(userId, SDKWrapper.getInstance().getUid());
    }

    @Test
    public void loginByTokenAcceptsAKnownTokenAndRefusesAnUnknownOne() throws Exception {
        String userId = guestLogin();
        String token = LocalDataManager.getIns().getLastLoginInfo().getToken();

        SDKAPI.getIns().loginByToken(token, listener);
        String result = nextResult();
        assertTrue(result, result.startsWith("0:"));
        assertEquals(userId, new JSONObject(result.substring(2)).getJSONObject("result").getString("userId"));

        SDKAPI.getIns().loginByToken("no-such-token", listener);
        assertEquals("1:token失效", nextResult());
        assertEquals("token无效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAnswersLoggedOutThenNotLoggedIn() throws Exception {
        String userId = guestLogin();
        SDKAPI.getIns().logout();
        assertEquals("3:null", nextResult());
        assertTrue(SDKWrapper.getInstance().getUid() == null);
        assertEquals(null, LocalDataManager.getIns().getLastLoginInfo());

        SDKAPI.getIns().logout();
        String result = nextResult();
        // A logout with nobody logged in answers 4, not 3.
        assertTrue(result, result.startsWith("4:"));
        // the account stays on the device: a guest login gets the same user back
        assertEquals(userId, guestLogin());
    }

    @Test
    public void anUnknownLoginTypeFailsOnce() {
        SDKAPI.getIns().loginByType("tyGuest", listener);
        // Only consumed; the test is about the second call.
        nextResult();
        // the same listener, handed in again, still hears each result once
        SDKAPI.getIns().loginByType("noSuchWay", listener);
        String result = nextResult();
        assertTrue(result, result.startsWith("1:"));
        // The extra idle lets a duplicate answer arrive before the count is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, results.size());
    }

    @Test
    public void aBiLogLineReachesTheServer() {
        LogManager.getInstance().setBiServer(url);
        LogManager.getInstance().setEnable(true);
        try {
            LogManager.getInstance().reportLog("20001", "bi-line-check");
            waitFor("the BI line", () -> {
                for (String line : LogApi.received()) {
                    if (line.contains("bi-line-check")) {
                        // The BI line is tab-separated: field 5 is the event id and field 8 is the
                        // client id.
                        String[] fields = line.split("\t");
                        return fields[5].equals("20001") && fields[8].equals(app.getString(R.string.alritra_clientId));
                    }
                }
                return false;
            });
        } finally {
            LogManager.getInstance().setEnable(false);
        }
    }

    @Test
    public void aPushTokenIsSubmittedOnlyOnceAUserIsLoggedIn() throws Exception {
        guestLogin();
        SDKAPI.getIns().logout();
        assertEquals("3:null", nextResult());
        TYPushManager.getInstance().savePushToken(app, "push-before-login", "xg", new HashMap<String, String>());
        String userId = guestLogin();
        TYPushManager.getInstance().savePushToken(app, "push-after-login", "xg", new HashMap<String, String>());
        // This overload takes a flag string instead of a map; the token is sent for hw all the
        // same.
        TYPushManager.getInstance().savePushToken(app, "push-by-flag", "hw", "1");
        waitFor("the push tokens", () -> PushApi.token(userId, "xg") != null && PushApi.token(userId, "hw") != null);
        assertEquals("push-after-login", PushApi.token(userId, "xg"));
        assertEquals("push-by-flag", PushApi.token(userId, "hw"));
        for (StandInServer.Request request : server.requests("/push/")) {
            // A token saved while logged out must never reach the push server, even after a later
            // login.
            assertFalse("push-before-login".equals(request.param("token")));
        }
        assertNotNull(TYPushManager.getInstance().getPushToken(app, "xg"));
    }

    @Test
    public void theAppsCreationReachesASubscriberThatCameLater() {
        // onApplicationCreate published it before anyone subscribed
        List<Object> created = new ArrayList<>();
        // The event was published during startApp, so the subscriber only receives it if the bus
        // keeps it for later subscribers.
        EventBus.subscribe("APPLICATION_CREATE", created::add, error -> fail(error.toString()));
        assertTrue(created.contains(app));
    }

    @Test
    public void aJsonLogIsSentOnlyWhileLoggingIsOn() throws Exception {
        LogManager.getInstance().setBiServer(url);
        LogManager.getInstance().reportJsonString("604", "{\"pushToken\":\"while-off\"}");
        LogManager.getInstance().setEnable(true);
        try {
            LogManager.getInstance().reportJsonString("604", "{\"pushToken\":\"while-on\"}");
            waitFor("the JSON log", () -> LogApi.received().toString().contains("while-on"));
            // The check for the missing "while-off" line only means something after giving a
            // wrongly sent line time to arrive.
            Thread.sleep(300);
            assertFalse(LogApi.received().toString().contains("while-off"));
        } finally {
            LogManager.getInstance().setEnable(false);
        }
    }

    @Test
    public void aPermissionNotAskedBeforeIsAskedForAfterAnother() {
        assertFalse(SDKAPI.getIns().checkPermissions(activity, new String[]{Manifest.permission.CAMERA}, "去设置"));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(SDKAPI.getIns().checkPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, "去设置"));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aServerAnswerThatIsNotAnObjectReadsAsAnEmptyOne() {
        // A JSON array answer becomes an empty object instead of raising an error.
        assertEquals(0, Http.parseJson("[1,2]").length());
    }

    @Test
    public void aNotificationClickOpensTheAppAndNothingForAnAppWithoutALauncher() {
        String click = "android.intent.action.alritra.notify.click";
        new TyNotifyReceiver().onReceive(app, new Intent(click).putExtra("msg", "m").putExtra("packageName", app.getPackageName())
                .putExtra("typushid", "push-1"));
        // The notification click starts the app and passes typushid through to the started intent.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("push-1", opened.getStringExtra("typushid"));

        PackageInfo quiet = new PackageInfo();
        quiet.packageName = "com.example.quiet";
        quiet.applicationInfo = new ApplicationInfo();
        quiet.applicationInfo.packageName = quiet.packageName;
        // This package has no launcher activity, so the click has nothing to open.
        shadowOf(app.getPackageManager()).installPackage(quiet);
        new TyNotifyReceiver().onReceive(app, new Intent(click).putExtra("msg", "m").putExtra("packageName", quiet.packageName));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void twoSmsSentAtOnceEachHearTheirOwnSentReport() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        SMSSender.getIns().sendSMS("10690001", "first", first::add);
        // Kept before the second send replaces the last sent parameters.
        PendingIntent firstSent = sms.getLastSentTextMessageParams().getSentIntent();
        SMSSender.getIns().sendSMS("10690001", "second", second::add);
        // Only the first SMS is reported as sent, so the second listener must stay silent.
        firstSent.send(Activity.RESULT_OK);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(SMSSender.SMS_RESULT_OK), first);
        assertTrue(second.isEmpty());
    }
}
