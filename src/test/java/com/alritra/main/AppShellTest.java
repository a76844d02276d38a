package com.alritra.main;

import static com.alritra.main.AppRun.answer;
import static com.alritra.main.AppRun.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alritra.fishframework.R;
import com.alritra.gamecenter.android.third.WeixinTest;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.pay.activity.AlriTraH5PayActivity;
import com.alritra.libs.sdk.SDKManager;
import com.barton.log.GASDK;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import standin.Accounts;
import standin.LogApi;
import standin.PayApi;
import standin.StandInServer;
import standin.WeixinOpen;

/**
 * The app started as Android starts it, and the Unity script's commands through SDKManager.callSDKFunction,
 * against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
	private ActivityController<GameActivity> game;
	private Application app;

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Bundle extras = new Bundle();
		// The game reads this back through FrameworkHelper.getAppBootParams.
		extras.putString("tuyoofishcmd", "room=8");
		game = AppRun.start(true, new Intent().putExtras(extras));
	}

	@After
	public void endApp() {
		// Each test gets a GameActivity of its own. This one is taken down after the test.
		game.pause().stop().destroy();
	}

	/** The intent of the next screen of that class that the app starts, waiting up to 10 s. */
	private Intent started(Class<? extends Activity> screen) throws Exception {
		// Each miss settles 50 ms and looks again. getNextStartedActivity consumes each intent, so
		// screens of other classes started meanwhile are dropped.
		for (long until = System.currentTimeMillis() + 10000; System.currentTimeMillis() < until; AppRun.settle(50)) {
			Intent started = shadowOf(app).getNextStartedActivity();
			// An intent with no component is skipped.
			if (started != null && started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
				return started;
			}
		}
		throw new AssertionError("no " + screen.getSimpleName() + " started; Unity got " + UnityPlayer.MESSAGES);
	}

	private JSONObject logInAsGuest() throws Exception {
		return send("{\"cmd\":\"loginByType\",\"type\":\"tyGuest\"}", "login_success_ret");
	}

	@Test
	public void startBringsTheGameUpWithTheSdkSurveyAndAds() throws Exception {
		assertEquals("room=8", FrameworkHelper.getAppBootParams());
		assertEquals(app.getString(R.string.ty_server_url), SDKWrapper.getInstance().getServer());
		// The system info arrives as JSON text inside id, hence the substring check.
		assertTrue(AppRun.answer("onInitSystemInfo").getString("id").contains("\"gameId\":132"));
		JSONObject loaded = answer("RewardedVideoLoadCall");
		assertFalse(loaded.getString("channel").isEmpty());
		// the enter-game BI event (10001) reached the BI server that the setting names
		StandInServer server = StandInServer.start();
		boolean entered = false;
		for (StandInServer.Request request : server.requests("/api/bilog5/text")) {
			// Any request whose text holds 10001 counts.
			entered |= request.text().contains("10001");
		}
		assertTrue(entered);
	}

	@Test
	public void withThePermissionsDeniedTheGameStartsAfterTheRequest() throws Exception {
		// The game from @Before had the permissions granted. This one starts without granting
		// them.
		game.pause().stop().destroy();
		game = AppRun.start(false, null);
		assertNotNull(game.get());
		assertEquals(app.getString(R.string.ty_server_url), SDKWrapper.getInstance().getServer());
	}

	@Test
	public void loginCommandsAnswerTheGame() throws Exception {
		// initSdk sends no answer to Unity, so the server is checked right after the call.
		SDKManager.callSDKFunction("{\"cmd\":\"initSdk\",\"loginUrl\":\"default\",\"lightMode\":1}");
		assertEquals(app.getString(R.string.ty_server_url), SDKWrapper.getInstance().getServer());
		JSONObject guest = logInAsGuest();
		String userId = guest.getString("userId");
		String token = guest.getString("token");
		assertEquals(userId, SDKWrapper.getInstance().getUid());

		assertEquals(userId, send("{\"cmd\":\"loginByToken\",\"token\":\"" + token + "\"}", "login_success_ret").getString("userId"));
		send("{\"cmd\":\"logoutAccount\"}", "login_out_ret");
		// a refused token's failure carries its reason
		assertEquals("token失效", send("{\"cmd\":\"loginByToken\",\"token\":\"not-a-token\"}", "login_failed_ret").getString("errorInfo"));

		// a command the registry doesn't have, and JSON without cmd, run nothing
		AppRun.settle(1500);
		int before = UnityPlayer.MESSAGES.size();
		SDKManager.callSDKFunction("{\"cmd\":\"noSuchCommand\"}");
		SDKManager.callSDKFunction("{\"type\":\"tyGuest\"}");
		SDKManager.callSDKFunction("not json");
		AppRun.settle(500);
		// "Run nothing" here means no new message to Unity within 500 ms of quiet.
		assertEquals(before, UnityPlayer.MESSAGES.size());
	}

	@Test
	public void aLoadedRewardedVideoShowsAndRewards() throws Exception {
		// The video has to be loaded before the show command.
		answer("RewardedVideoLoadCall");
		send("{\"cmd\":\"ShowRewardedVideo\"}", "RewardedVideoLoadCompleteCall");
	}

	@Test
	public void aGuestsUpgradeOpensTheBindScreenBeforeTheServersLoginConfigCame() throws Exception {
		String me = logInAsGuest().getString("userId");
		// upgradeAccount sends Unity nothing. The test looks for the bind screen it starts, which
		// carries the guest's userId.
		SDKManager.callSDKFunction("{\"cmd\":\"upgradeAccount\"}");
		assertEquals(me, started(AlriTraBindMobAct.class).getStringExtra("userId"));
	}

	@Test
	public void certificationAndAntiAddictionInfoReachTheGame() throws Exception {
		logInAsGuest();
		// the service tells the info of the user whose session starts
		assertFalse(answer("native_antiAddiction_info").getBoolean("verified"));
		// The short citizen id is expected to be refused with errCode 400. The 18-character id
		// below is expected to pass.
		JSONObject refused = send("{\"cmd\":\"certification\",\"citizenId\":\"12345\",\"citizenName\":\"张三\"}",
				"native_antiAddiction_certification");
		assertEquals(400, refused.getInt("errCode"));
		JSONObject checked = send("{\"cmd\":\"certification\",\"citizenId\":\"11010519491231002X\",\"citizenName\":\"张三\"}",
				"native_antiAddiction_certification");
		assertEquals(0, checked.getInt("errCode"));
	}

	@Test
	public void profileAndFriendCommandsAnswerTheirReplies() throws Exception {
		String me = logInAsGuest().getString("userId");
		// A second account, so the friend and complaint commands have another user to point at.
		Accounts.User other = Accounts.create("device-of-a-friend");

		// Optional fields are sent empty, not left out.
		send("{\"cmd\":\"setUserInfo\",\"name\":\"麻将王\",\"sex\":\"1\",\"mobile\":\"\",\"qq\":\"\",\"email\":\"\",\"identity\":\"\",\"sdk\":\"alritra\"}",
				"set_user_info_success_ret");
		assertEquals("麻将王", send("{\"cmd\":\"getUserInfo\"}", "get_platform_user_success_ret").getString("name"));
		send("{\"cmd\":\"addFriend\",\"userId\":" + other.userId + "}", "add_friend_success_ret");
		send("{\"cmd\":\"getFriendList\"}", "get_friend_list_success_ret");
		// The permission and a last known GPS fix are set before getNearbyPlayer is sent.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		send("{\"cmd\":\"getNearbyPlayer\"}", "get_nearby_player_success_ret");
		send("{\"cmd\":\"getRank\",\"rankinfoURL\":\"" + app.getString(R.string.ty_server_url) + "open/v4/rank/list\",\"rankPeriod\":\"week\",\"rankNumber\":\"10\"}",
				"get_rank_list_success_ret");
		JSONObject complained = send("{\"cmd\":\"complain_the_other_user\",\"userId\":" + other.userId + ",\"info\":\"出老千\"}",
				"complain_the_other_user_succ");
		assertEquals("出老千", complained.getString("info"));
		// No account has this userId, so the command is expected to fail.
		send("{\"cmd\":\"addFriend\",\"userId\":99999999}", "add_friend_failed_ret");
		assertFalse(me.equals(other.userId));
	}

	@Test
	public void analyticsAndLogCommandsReachTheirSdks() throws Exception {
		logInAsGuest();
		StandInServer server = StandInServer.start();
		// Sizes before the commands. The checks below only look at entries added after them.
		int events = TalkingDataGA.EVENTS.size();
		int tracked = GASDK.TRACKED.size();
		int logs = server.requests("/api/bilog5/text").size();

		// eventParam is a JSON string inside the command. TalkingData records it as a map, hence
		// "win {fan=8".
		SDKManager.callSDKFunction("{\"cmd\":\"onEvent\",\"eventName\":\"win\",\"eventParam\":\"{\\\"fan\\\":8}\"}");
		SDKManager.callSDKFunction("{\"cmd\":\"GaSdkSetUserId\",\"userId\":\"10001\"}");
		SDKManager.callSDKFunction("{\"cmd\":\"GaSdkTrak\",\"eventKey\":\"enter_room\",\"eventInfo\":\"room=8\"}");
		SDKManager.callSDKFunction("{\"cmd\":\"report_user_aciton\",\"eventId\":\"20001\",\"param\":\"hu\"}");
		SDKManager.callSDKFunction("{\"cmd\":\"SetVersion\",\"version\":\"1.0.7\"}");
		SDKManager.callSDKFunction("{\"cmd\":\"clickStat\",\"eventId\":\"shop\",\"params\":{\"tab\":\"gold\"}}");
		SDKManager.callSDKFunction("{\"cmd\":\"timerStat\",\"eventId\":\"round\",\"duration\":3000}");
		SDKManager.callSDKFunction("{\"cmd\":\"report_client_instant_log\",\"url\":\"" + app.getString(R.string.ty_server_url)
				+ "api/bilog5/report\",\"clientId\":\"c\",\"userId\":10001,\"gameId\":132,\"uuid\":\"u\",\"time\":\"1\",\"eventName\":\"hu\",\"param1\":3}");
		// None of these commands answer Unity, so the app just runs 800 ms before the checks.
		AppRun.settle(800);

		// Index events is the first event after the count, so it must come from the onEvent sent
		// first.
		assertTrue(TalkingDataGA.EVENTS.get(events).contains("win {fan=8"));
		JSONObject ga = GASDK.TRACKED.get(GASDK.TRACKED.size() - 1);
		assertTrue(GASDK.TRACKED.size() > tracked);
		boolean trackedRoom = false;
		for (JSONObject event : GASDK.TRACKED.subList(tracked, GASDK.TRACKED.size())) {
			trackedRoom |= "enter_room".equals(event.optString("event")) && "10001".equals(event.optString("user_id"));
		}
		assertTrue(trackedRoom + " " + ga, trackedRoom);
		boolean reported = false;
		for (StandInServer.Request request : server.requests("/api/bilog5/text").subList(logs, server.requests("/api/bilog5/text").size())) {
			reported |= request.text().contains("20001") && request.text().contains("hu");
		}
		assertTrue(reported);
		JSONObject instant = null;
		for (String record : LogApi.received()) {
			// If several records hold eventid hu, the last one is kept.
			instant = record.contains("\"eventid\":\"hu\"") ? new JSONObject(record) : instant;
		}
		assertNotNull(instant);
		assertEquals("10001", instant.getString("userid"));
		assertEquals("3", instant.getString("param1"));
		// The SetVersion value is expected as the suffix of the crash reporter's app version.
		assertTrue(CrashReport.getAppVer().endsWith("_1.0.7"));
	}

	@Test
	public void appAndSchemeCommandsAnswer() throws Exception {
		assertTrue(send("{\"cmd\":\"getCurrentProcessMemory\"}", "CurrentProcessMemory").getString("memory").endsWith("MB"));

		// a deep link brings the game back with its data
		game.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qmmj://room?id=8"))).resume();
		assertEquals("qmmj://room?id=8", send("{\"cmd\":\"GetSchemeStr\"}", "schemeStr").getString("schemeStr"));

		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// With a MAIN/LAUNCHER filter, the WeChat package resolves as an installed app that can be
		// launched.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
		assertTrue(send("{\"cmd\":\"third_app_install_or_not\",\"packageName\":\"com.tencent.mm\",\"scheme\":\"weixin://\",\"appCode\":3}",
				"third_app_install_ret").getBoolean("installed"));
		assertFalse(send("{\"cmd\":\"third_app_install_or_not\",\"packageName\":\"com.example.none\",\"scheme\":\"\",\"appCode\":0}",
				"third_app_install_ret").getBoolean("installed"));

		SDKManager.callSDKFunction("{\"cmd\":\"open_third_app\",\"packageName\":\"com.tencent.mm\",\"scheme\":\"weixin://\",\"appCode\":3}");
		assertEquals(wechat, shadowOf(app).getNextStartedActivity().getComponent());

		File apk = new File(app.getExternalFilesDir(null), "update.apk");
		SDKManager.callSDKFunction("{\"cmd\":\"installMJAPK\",\"apkPath\":\"" + apk.getPath() + "\"}");
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent carries a content: URI, not a file: one.
		assertEquals("content", install.getData().getScheme());

		// the exit question: "退出" answers the game
		SDKManager.callSDKFunction("{\"cmd\":\"ask_sdk_exit_ornot\"}");
		// Lets the dialog show before the latest one is looked up.
		AppRun.settle(200);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		answer("user_click_exit_in_sdk");
	}

	@Test
	public void payCommandsAnswerAsTheServerAndTheChannelSay() throws Exception {
		String me = logInAsGuest().getString("userId");

		// the channel fails (the pay page can't load): the failure reaches the game with its text
		PayApi.offer("alipaywap");
		SDKManager.callSDKFunction("{\"cmd\":\"buy\",\"proId\":\"diamond.60\",\"proName\":\"60钻石\",\"proCount\":1,\"consumemo\":\"o-1\"}");
		Intent page = started(AlriTraH5PayActivity.class);
		// The pay page is built from the intent the app started. Its WebView is the first child of
		// the content view.
		WebView web = (WebView) ((ViewGroup) Robolectric.buildActivity(AlriTraH5PayActivity.class, page).create().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		// Reports a load failure for the page's last URL, as WebView would.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", shadowOf(web).getLastLoadedUrl());
		assertEquals("alipay for web failed", answer("buy_failed_ret").getString("info"));

		PayApi.offer("alipay.app");
		send("{\"cmd\":\"buyDanjiProduct\",\"proId\":\"coin.10000\",\"proName\":\"金币\",\"proCount\":1,\"consumemo\":\"o-2\"}",
				"buy_danji_product_cancel_ret");

		PayApi.credit(me, 200);
		int diamonds = PayApi.diamonds(me);
		JSONObject consumed = send("{\"cmd\":\"consumeDiamond\",\"proId\":\"coin.10000\",\"proName\":\"金币\",\"proCount\":2,\"consumemo\":\"o-3\"}",
				"consume_diamond_success_ret");
		// proCount 2 at 60 each takes 120 off the balance read just before.
		assertEquals(diamonds - 120, consumed.getInt("leftCoin"));
		// userId 1 is not the logged-in user, so the payment is refused.
		send("{\"cmd\":\"payDiamond\",\"proId\":\"diamond.60\",\"proName\":\"60钻石\",\"proCount\":1,\"userId\":1,\"consumemo\":\"o-4\"}",
				"consume_userid_error_ret");
		// an order the server refuses (over its limit) fails with the server's text
		PayApi.offer("alipaywap");
		send("{\"cmd\":\"pay\",\"proId\":\"card.month\",\"proName\":\"月卡\",\"proCount\":40,\"userId\":" + me + ",\"gameId\":132}",
				"native_pay_failed");
	}

	/** The next request the app sent to the WeChat app (the extras of the intent it started for it). */
	private Bundle weChatRequest() throws Exception {
		for (long until = System.currentTimeMillis() + 10000; System.currentTimeMillis() < until; AppRun.settle(50)) {
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null && started.getComponent() != null && "com.tencent.mm".equals(started.getComponent().getPackageName())) {
				return started.getExtras();
			}
		}
		throw new AssertionError("nothing was sent to WeChat; Unity got " + UnityPlayer.MESSAGES);
	}

	/** The app on a phone where WeChat is installed before the app starts. */
	public static class AppOnAPhoneWithWeChat extends AppContext {
		@Override
		public void onCreate() {
			try {
				WeixinTest.installWeChat(this);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			super.onCreate();
		}
	}

	@Test
	@Config(application = AppOnAPhoneWithWeChat.class)
	public void weChatLoginAndShareCommandsAnswerTheGame() throws Exception {
		SDKManager.callSDKFunction("{\"cmd\":\"loginByType\",\"type\":\"weixin\"}");
		SendAuth.Resp auth = new SendAuth.Resp();
		// The response carries the state of the request the app sent.
		auth.state = new SendAuth.Req(weChatRequest()).state;
		auth.code = WeixinOpen.authorize("open-shell");
		Bundle answer = new Bundle();
		auth.toBundle(answer);
		// Delivered to the app's WXEntryActivity, as WeChat delivers its answers.
		WeixinTest.weChatSends(app, com.calnoZa.qmmj.wxapi.WXEntryActivity.class, answer);
		assertFalse(answer("login_success_ret").getString("userId").isEmpty());

		SDKManager.callSDKFunction("{\"cmd\":\"share\",\"title\":\"来打麻将\",\"desc\":\"三缺一\",\"url\":\"http://game.example/room/8\",\"type\":0}");
		assertEquals("来打麻将", new SendMessageToWX.Req(weChatRequest()).message.title);
		SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
		shared.errCode = BaseResp.ErrCode.ERR_OK;
		// A fresh bundle, so no key from the auth response is left in it.
		answer = new Bundle();
		shared.toBundle(answer);
		WeixinTest.weChatSends(app, com.calnoZa.qmmj.wxapi.WXEntryActivity.class, answer);
		assertEquals(0, answer("weixin_share_success_ret").getInt("errCode"));
	}

	@Test
	public void aDeepLinkSavesTheUrlConfigAndResetDeletesIt() throws Exception {
		File saved = new File(app.getExternalFilesDir(null), "url.json");
		Robolectric.buildActivity(SaveUrlActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("qmmj://saveurl?url=http%3A%2F%2F127.0.0.1%3A18080%2F&isdebug=1&isUpdate=0"))).setup();
		JSONObject config = new JSONObject(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
		assertEquals("http://127.0.0.1:18080/", config.getString("url"));
		// reset=1 is expected to delete the saved file.
		Robolectric.buildActivity(SaveUrlActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("qmmj://saveurl?reset=1"))).setup();
		assertFalse(saved.exists());
	}
}
