package standin;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the survey's long connection ("zeus") and its anti-addiction service: an MQTT broker
 * (moquette) on 127.0.0.1:18830, the survey_tcp_server setting, with the service inside it. The service
 * takes the requests that the survey's InappmessagingManager.request publishes
 * ({"Header":{"RequestId","ReplyTo",...},"Body":"{...}"}) on the device, login and refresh topics and
 * answers each on its ReplyTo topic ({"Header":{"RequestId"},"Body","Err","StatusCode"}); a login and a refresh are
 * answered too with a push of that user's anti-addiction info on anti-addiction://modulus/push, computed
 * from the user's real-name check ({@link SurveyApi}) and the time of its login report.
 * Start it with {@link #start()}, beside {@link StandInServer#start()}.
 */
public class AntiAddictionServer extends AbstractInterceptHandler {
	public static final int PORT = 18830;
	static final String INIT = "account://modulus/init_by_deviceid";
	static final String LOGIN = "account://modulus/login_by_user_id";
	static final String REFRESH = "anti-addiction://modulus/refresh";
	static final String PUSH = "anti-addiction://modulus/push";
	// an unverified user plays an hour; a minor an hour on Friday to Sunday, none on other days
	static final long PLAY_LIMIT = 3600;
	// what a minor pays at most at a time (fen): nothing under 8, 50 yuan under 16, 100 yuan under 18; four times that a month
	static final long PAY_LIMIT_UNDER_16 = 5000;
	static final long PAY_LIMIT_UNDER_18 = 10000;

	private static AntiAddictionServer running;

	private final Server broker = new Server();
	/** client id -> the device id it reported */
	public final Map<String, String> devices = new ConcurrentHashMap<>();
	/** client id -> the topic filters it subscribed */
	public final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();
	/** user id -> the time of its first login report (ms) */
	public final Map<String, Long> logins = new ConcurrentHashMap<>();

	/** Starts the broker with the service once per process, and returns it. */
	public static synchronized AntiAddictionServer start() {
		if (running == null) {
			AntiAddictionServer server = new AntiAddictionServer();
			Properties config = new Properties();
			config.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
			config.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(PORT));
			config.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
			config.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
			try {
				server.broker.startServer(new MemoryConfig(config), Collections.singletonList(server));
			} catch (IOException e) {
				throw new IllegalStateException("anti-addiction stand-in: port " + PORT, e);
			}
			running = server;
		}
		return running;
	}

	/** Drops a client's connection, as a lost network would. */
	public boolean drop(String clientId) {
		return broker.disconnectClient(clientId);
	}

	@Override
	public String getID() {
		return "anti-addiction";
	}

	@Override
	public void onSessionLoopError(Throwable error) {
		error.printStackTrace();
	}

	@Override
	public void onSubscribe(InterceptSubscribeMessage msg) {
		subscriptions.computeIfAbsent(msg.getClientID(), k -> ConcurrentHashMap.newKeySet()).add(msg.getTopicFilter());
	}

	@Override
	public void onDisconnect(InterceptDisconnectMessage msg) {
		forget(msg.getClientID());
	}

	@Override
	public void onConnectionLost(InterceptConnectionLostMessage msg) {
		forget(msg.getClientID());
	}

	private void forget(String clientId) {
		devices.remove(clientId);
		subscriptions.remove(clientId);
	}

	@Override
	public void onPublish(InterceptPublishMessage msg) {
		try {
			String topic = msg.getTopicName();
			if (INIT.equals(topic) || LOGIN.equals(topic) || REFRESH.equals(topic)) {
				answer(msg.getClientID(), topic, new JSONObject(msg.getPayload().toString(StandardCharsets.UTF_8)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			msg.getPayload().release();
		}
	}

	private void answer(String clientId, String topic, JSONObject request) throws Exception {
		JSONObject body = new JSONObject(request.getString("Body"));
		String user = body.optString("UserId");
		JSONObject reply = new JSONObject().put("Header", new JSONObject().put("RequestId", request.getJSONObject("Header").getString("RequestId")));
		if (INIT.equals(topic) && body.optString("DeviceId").isEmpty()) {
			reply.put("StatusCode", 400).put("Err", "no device id");
		} else if (LOGIN.equals(topic) && (user.isEmpty() || body.optString("JwtToken").isEmpty())) {
			reply.put("StatusCode", 401).put("Err", "no user id or token");
		} else {
			if (INIT.equals(topic)) {
				devices.put(clientId, body.getString("DeviceId"));
			} else if (LOGIN.equals(topic)) {
				logins.putIfAbsent(user, System.currentTimeMillis());
			}
			reply.put("StatusCode", 200).put("Body", body);
		}
		publish(request.getJSONObject("Header").getString("ReplyTo"), reply);
		// the user's info goes out when asked for, and when the user's session starts
		if (REFRESH.equals(topic) || LOGIN.equals(topic) && reply.getInt("StatusCode") == 200) {
			publish(PUSH, info(user));
		}
	}

	/** The anti-addiction info of a user, from its real-name check and its login time. */
	JSONObject info(String user) throws Exception {
		String[] citizen = SurveyApi.CITIZENS.get(user);
		int age = citizen == null ? -1 : SurveyApi.age(citizen[0]);
		boolean adult = age >= 18;
		DayOfWeek day = LocalDate.now().getDayOfWeek();
		boolean holiday = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
		long online = (System.currentTimeMillis() - logins.getOrDefault(user, System.currentTimeMillis())) / 1000;
		// -1: no limit
		long limit = adult ? -1 : citizen == null || holiday ? PLAY_LIMIT : 0;
		long remaining = adult ? -1 : Math.max(0, limit - online);
		long payLimit = adult ? -1 : age >= 16 ? PAY_LIMIT_UNDER_18 : age >= 8 ? PAY_LIMIT_UNDER_16 : 0;
		long monthLimit = adult ? -1 : payLimit * 4;
		// limited codes: 1 not verified, 2 a minor
		int limitedCode = citizen == null ? 1 : 2;
		return new JSONObject().put("verified", citizen != null).put("is_adult", adult).put("is_holiday", holiday)
				.put("online_time", online).put("is_limited", remaining == 0).put("limit_time", limit).put("remaining_time", remaining)
				.put("allow_charge", payLimit != 0).put("month_amount", 0).put("day_amount", 0)
				.put("month_pay_limit", monthLimit).put("pay_limit", payLimit).put("remaining_charge", monthLimit)
				.put("login_limited_code", remaining == 0 ? limitedCode : 0).put("charge_limited_code", payLimit == 0 ? limitedCode : 0)
				.put("channel_limit", false);
	}

	private void publish(String topic, JSONObject message) {
		broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
				.payload(Unpooled.copiedBuffer(message.toString(), StandardCharsets.UTF_8)).build(), getID());
	}
}
