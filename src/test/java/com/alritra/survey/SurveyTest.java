package com.alritra.survey;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.alritra.component.device.DeviceInfo;
import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.survey.base.ZeusApi;
import com.alritra.survey.base.ZeusLoginData;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.survey.SurveyManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AntiAddictionServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
	// well-formed citizen ids: born 1949-12-31, and 1990-03-07
	private static final String CITIZEN = "11010519491231002X";
	private static final String OTHER_CITIZEN = "110101199003070011";

	/**
	 * Both servers are started again before each test.
	 */
	private StandInServer server;
	private AntiAddictionServer zeus;

	/**
	 * The app (AppContext) has started the survey with its options and the servers of the settings; its
	 * connection goes out once the main looper runs, so the servers are up by then.
	 */
	@Before
	public void startTheServers() {
		server = StandInServer.start();
		zeus = AntiAddictionServer.start();
	}

	@Test
	public void startConnectsReportsTheDeviceIdAndSubscribesThePush() throws Exception {
		// The wait lasts until exactly one broker client has reported this device's id, not merely
		// until a connection exists.
		await(() -> InappmessagingManager.getInstance().isConnected() && clients().size() == 1);
		assertTrue(zeus.subscriptions.get(clients().get(0)).contains(Constant.TOPIC_SURVEY_INFO_PUSH));
		// the connection's BI log (6004) reached the log server
		await(() -> logged(6004));
	}

	@Test
	public void certificationAnswersWithTheServersJson() throws Exception {
		login(1001);
		JSONObject success = new JSONObject(survey(CITIZEN).success);
		assertEquals(0, success.getInt("code"));
		assertTrue(success.getBoolean("is_adult"));
		// The newest verify request carries the user id and token that login set.
		StandInServer.Request check = last(server.requests("/survey/verify"));
		assertEquals("1001", check.param("userId"));
		assertEquals("jwt-1001", check.param("token"));

		// a wrong check character
		JSONObject failure = new JSONObject(survey("110105194912310021").failure);
		assertEquals(400, failure.getInt("code"));
		assertEquals("malformed citizen id", failure.getString("error"));
	}

	@Test
	public void reCertificationNeedsTheCitizenBoundBefore() throws Exception {
		login(1002);
		// Before any check, a re-check answers 303. After one, an old id other than the bound one
		// answers 305.
		assertEquals(303, new JSONObject(reSurvey(CITIZEN, OTHER_CITIZEN).failure).getInt("code"));
		survey(CITIZEN);
		assertEquals(305, new JSONObject(reSurvey(OTHER_CITIZEN, CITIZEN).failure).getInt("code"));
		assertEquals(0, new JSONObject(reSurvey(CITIZEN, OTHER_CITIZEN).success).getInt("code"));
	}

	@Test
	public void loginAndRefreshPushTheUsersInfoUntilTheConnectionIsLost() throws Exception {
		List<String> pushed = new ArrayList<>();
		SurveyAPI.getInstance().setSurveyInfoChangedListener(pushed::add);
		login(2002);
		survey(CITIZEN);
		await(() -> zeus.logins.containsKey("2002"));

		SurveyAPI.getInstance().refreshSurveyInfo();
		await(() -> !pushed.isEmpty());
		JSONObject info = new JSONObject(pushed.get(0));
		assertTrue(info.getBoolean("verified"));
		assertTrue(info.getBoolean("is_adult"));
		// An adult has no limit, which is given as -1.
		assertEquals(-1, info.getLong("limit_time"));
		assertEquals(pushed.get(0), SurveyAPI.getInstance().getSurveyInfo());

		// drop returns true only if that client was connected.
		assertTrue(zeus.drop(clients().get(0)));
		await(() -> SurveyAPI.getInstance().getSurveyInfo().isEmpty());
		// ConnectHandler connects again a while later, and the device is reported again
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> InappmessagingManager.getInstance().isConnected() && clients().size() == 1);
	}

	@Test
	public void unverifiedInfoReadOftenIsRefreshedAMinuteAfterTheLastRefresh() throws Exception {
		List<String> pushed = new ArrayList<>();
		SurveyAPI.getInstance().setSurveyInfoChangedListener(pushed::add);
		login(3003);
		await(() -> !pushed.isEmpty());
		assertFalse(new JSONObject(pushed.get(0)).getBoolean("verified"));
		pushed.clear();
		// the last refresh was 59 seconds ago: a read now refreshes nothing, one a second and a half later does
		Field last = SurveyManager.class.getDeclaredField("lastRefreshMillis");
		last.setAccessible(true);
		// The field is private, so it is set by reflection. At 59000 ms ago the first read falls
		// inside the minute; 1.5 s later it is 60.5 s, past it.
		last.setLong(SurveyManager.getInstance(), System.currentTimeMillis() - 59000);
		SurveyAPI.getInstance().getSurveyInfo();
		// This is a real sleep because the refresh is timed by the wall clock, not the looper's
		// clock.
		Thread.sleep(1500);
		SurveyAPI.getInstance().getSurveyInfo();
		await(() -> !pushed.isEmpty());
	}

	private static void login(int userId) {
		ZeusLoginData loginData = new ZeusLoginData();
		loginData.setUserId(userId);
		loginData.setJwtToken("jwt-" + userId);
		ZeusApi.getInstance().setZeusLoginData(loginData);
	}

	/** The answer of a check or re-check: onSuccess's or onFail's. */
	private static class Answer implements SdkCallback.Survey, SdkCallback.ReSurvey {
		volatile String success;
		volatile String failure;

		@Override
		public void onSuccess(String responseInfo) {
			success = responseInfo;
		}

		@Override
		public void onFail(String errorInfo) {
			failure = errorInfo;
		}

		Answer await() throws InterruptedException {
			SurveyTest.await(() -> success != null || failure != null);
			return this;
		}
	}

	private static Answer survey(String citizenId) throws Exception {
		Answer answer = new Answer();
		SurveyAPI.getInstance().survey(new SurveyBean.Builder().withCitizenId(citizenId).withCitizenName("张三").build(), answer);
		return answer.await();
	}

	private static Answer reSurvey(String oldCitizenId, String citizenId) throws Exception {
		Answer answer = new Answer();
		SurveyAPI.getInstance().reSurvey(new ReSurveyBean.Builder().withOldCitizenId(oldCitizenId).withOldCitizenName("张三")
				.withCitizenId(citizenId).withCitizenName("张三").build(), answer);
		return answer.await();
	}

	/** The clients of the broker that reported this device's id. */
	private List<String> clients() {
		// More than one client may report the same device id, which is why the tests check for a
		// size of exactly one.
		List<String> clients = new ArrayList<>();
		for (Map.Entry<String, String> device : zeus.devices.entrySet()) {
			if (device.getValue().equals(DeviceInfo.getInstance().getDeviceId())) {
				clients.add(device.getKey());
			}
		}
		return clients;
	}

	private boolean logged(int eventId) {
		for (StandInServer.Request log : server.requests("/survey/bilog/")) {
			// The trailing comma keeps 6004 from matching 60041, but it misses an event_id that is
			// the last key.
			if (log.text().contains("\"event_id\":" + eventId + ",")) {
				return true;
			}
		}
		return false;
	}

	private static <T> T last(List<T> list) {
		// An empty list throws IndexOutOfBoundsException.
		return list.get(list.size() - 1);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Each round runs the main looper's queued work, then sleeps 20 ms so background threads
		// can go on; after 15 s the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
