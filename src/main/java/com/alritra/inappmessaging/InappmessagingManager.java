package com.alritra.inappmessaging;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alritra.survey.net.LogNetMsgCenter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * zeus 长链接（MQTT）客户端。
 * - on / unOn：订阅主题，收到的消息交给 MessageCallback；
 * - request：请求发到主题上，内容为 {"Header":{RequestId, ReplyTo, Version, 通用数据}, "Body":"请求内容"}；
 *   服务端在 ReplyTo 主题上应答 {"Header":{"RequestId"}, "Body", "Err", "StatusCode"}（见 HttpResponse），
 *   StatusCode 为 200 时 messageArrived 收到 Body；其他状态、超时、未连接时 messageFailure；
 * - 连接成功后订阅所有主题，再回调 connect 的回调；连接断开或失败后由 ConnectHandler 隔一段时间重连。
 * 在主线程初始化和调用，回调都在主线程。
 */
public class InappmessagingManager {

    private static final String TAG = "InappmessagingManager";
    private static final String REPLY_TOPIC = "zeus://reply/";
    private static final int QOS = 1;
    // ConnectHandler 处理的消息：检查连接，未连接则重连
    private static final int MSG_RECONNECT = 1;
    private static final long RECONNECT_DELAY = 5000;
    private static final int STATUS_OK = 200;

    private boolean debug;
    private volatile MqttAsyncClient client;
    private String replyTopic;
    private boolean connecting;
    private Handler mainHandler;
    private ConnectHandler connectHandler;
    private IMqttActionListener mConnectCallback;
    private MqttCallbackExtended mqttCallback;
    private String deviceId;
    private LoginData loginData;
    private CommonData commonData;
    private final Map<String, MessageCallback> topicCallbacks = new ConcurrentHashMap<>();
    private final Map<String, Request> requests = new ConcurrentHashMap<>();
    private final AtomicLong requestId = new AtomicLong();

    public static InappmessagingManager getInstance() {
        // The holder class creates the instance on first use; class loading makes this
        // thread-safe.
        return Creator.ins;
    }

    private static class Creator {
        private static final InappmessagingManager ins = new InappmessagingManager();
    }

    /**
     * 创建客户端，不连接（connect 时才连接）；再次 init 时关闭之前的连接
     */
    public void init(Application application, String serverUri, boolean debug) {
        this.debug = debug;
        // Closing first makes the old client's callbacks see owner != client and stop.
        if (client != null) {
            close();
        }
        // Login data does not carry over to the new client.
        loginData = null;
        mainHandler = new Handler(Looper.getMainLooper());
        connectHandler = new ConnectHandler();
        try {
            // Each init uses a fresh random client id, so the reply topic changes too.
            MqttAsyncClient created = new MqttAsyncClient(serverUri, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            created.setCallback(new ClientCallback(created));
            replyTopic = REPLY_TOPIC + created.getClientId();
            client = created;
        } catch (MqttException e) {
            // client stays null, so connect does nothing and requests fail as not connected.
            Log.e(TAG, "init " + serverUri, e);
        }
    }

    private void close() {
        // Otherwise a pending reconnect would fire for the closed client.
        connectHandler.removeMessages(MSG_RECONNECT);
        MqttAsyncClient old = client;
        // Cleared before disconnecting, so callbacks from the old client are already stale.
        client = null;
        connecting = false;
        // Pending requests get no callback: their timeouts still run but find nothing to fail.
        requests.clear();
        try {
            // A quiesce time of 0 disconnects without waiting for in-flight work.
            old.disconnect(0);
        } catch (MqttException e) {
            logD("disconnect: " + e);
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private void logD(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    public void setCommonData(CommonData commonData) {
        this.commonData = commonData;
    }

    public void setMqttCallback(MqttCallbackExtended mqttCallback) {
        this.mqttCallback = mqttCallback;
    }

    public boolean isConnected() {
        MqttAsyncClient current = client;
        return current != null && current.isConnected();
    }

    public IMqttActionListener getmConnectCallback() {
        return mConnectCallback;
    }

    /**
     * 连接并订阅所有主题，之后回调 callback（重连时也用它）；已连接或正在连接时只记下 callback
     */
    public void connect(IMqttActionListener callback) {
        // Replaced even when returning early, so the latest callback also serves reconnects.
        mConnectCallback = callback;
        final MqttAsyncClient current = client;
        // connecting stays true until connectDone runs on the main thread; calls in between only
        // update the callback.
        if (current == null || current.isConnected() || connecting) {
            return;
        }
        connecting = true;
        MqttConnectOptions options = new MqttConnectOptions();
        // A clean session drops server-side subscriptions, which is why every connect resubscribes
        // in subscribeAll.
        options.setCleanSession(true);
        // Connection timeout is 10 s and keep-alive is 60 s.
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(60);
        logD("connect " + current.getServerURI());
        try {
            current.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    subscribeAll(current);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    connectDone(current, token, exception);
                }
            });
        } catch (MqttException e) {
            connectDone(current, null, e);
        }
    }

    private void subscribeAll(final MqttAsyncClient current) {
        List<String> topics = new ArrayList<>(topicCallbacks.keySet());
        // The reply topic is always included, and it matches replyTopic from init.
        topics.add(REPLY_TOPIC + current.getClientId());
        int[] qos = new int[topics.size()];
        Arrays.fill(qos, QOS);
        try {
            current.subscribe(topics.toArray(new String[0]), qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    connectDone(current, token, null);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    connectDone(current, token, exception);
                }
            });
        } catch (MqttException e) {
            connectDone(current, null, e);
        }
    }

    /**
     * 连接（含订阅）结束：回到主线程回调，失败时安排重连
     */
    private void connectDone(final MqttAsyncClient current, final IMqttToken token, final Throwable exception) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Results from a client replaced by init are ignored.
                if (current != client) {
                    return;
                }
                // Cleared before the callback, so the callback can call connect again.
                connecting = false;
                if (exception == null) {
                    logD("connected");
                    if (mConnectCallback != null) {
                        mConnectCallback.onSuccess(token);
                    }
                } else {
                    Log.w(TAG, "connect failed: " + exception);
                    if (mConnectCallback != null) {
                        mConnectCallback.onFailure(token, exception);
                    }
                    // Retries after RECONNECT_DELAY (5 s); success schedules nothing.
                    reconnectLater();
                }
            }
        });
    }

    private void reconnectLater() {
        // Removing first keeps at most one reconnect pending.
        connectHandler.removeMessages(MSG_RECONNECT);
        connectHandler.sendEmptyMessageDelayed(MSG_RECONNECT, RECONNECT_DELAY);
    }

    /**
     * 订阅主题（未连接时记下，连接后订阅）
     */
    public void on(String topic, MessageCallback callback) {
        // Replaces any earlier callback for the same topic. While disconnected, subscribeAll
        // subscribes it on the next connect.
        topicCallbacks.put(topic, callback);
        if (isConnected()) {
            try {
                client.subscribe(topic, QOS);
            } catch (MqttException e) {
                callback.messageFailure(e);
            }
        }
    }

    public void unOn(String topic) {
        // Removed even if unsubscribe fails, so it won't be resubscribed on reconnect.
        topicCallbacks.remove(topic);
        if (isConnected()) {
            try {
                client.unsubscribe(topic);
            } catch (MqttException e) {
                Log.w(TAG, "unsubscribe " + topic, e);
            }
        }
    }

    /**
     * 发送请求，timeout 毫秒内没有应答则 messageFailure
     */
    public void request(String topic, byte[] payload, long timeout, MessageCallback callback) {
        // Ids start at 1 and never repeat within the process, even across init.
        final Request request = new Request(String.valueOf(requestId.incrementAndGet()), topic, callback);
        // Registered and timed before publishing, so a fast reply finds it.
        requests.put(request.id, request);
        mainHandler.postDelayed(request, timeout);
        try {
            JSONObject header = new JSONObject();
            header.put("RequestId", request.id);
            header.put("ReplyTo", replyTopic);
            header.put("Version", Constant.ZEUS_VERSION);
            // Without common data these header keys are left out.
            if (commonData != null) {
                header.put("Namespace", commonData.getNamespace());
                header.put("GameId", commonData.getGameId());
                header.put("CloudId", commonData.getCloudId());
                header.put("TraceId", commonData.getTraceId());
                header.put("ClientId", commonData.getClientId());
            }
            JSONObject message = new JSONObject();
            message.put("Header", header);
            // The payload goes in Body as a UTF-8 string, not as raw bytes.
            message.put("Body", new String(payload, StandardCharsets.UTF_8));
            logD("request " + topic + " " + message);
            if (client == null) {
                throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
            }
            client.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), QOS, false);
        } catch (final Exception e) {
            // Posted so the failure always arrives on the main thread, after request has returned.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.fail(e);
                }
            });
        }
    }

    /**
     * 一个等待应答的请求；作为 Runnable 是它的超时
     */
    private class Request implements Runnable {
        final String id;
        final String topic;
        final MessageCallback callback;

        Request(String id, String topic, MessageCallback callback) {
            this.id = id;
            this.topic = topic;
            this.callback = callback;
        }

        @Override
        public void run() {
            fail(new MqttException(MqttException.REASON_CODE_CLIENT_TIMEOUT));
        }

        // 应答、失败、超时只有先到的一个算数
        private boolean finish() {
            // Whichever of reply, failure or timeout calls first gets true; the rest are dropped.
            mainHandler.removeCallbacks(this);
            return requests.remove(id) != null;
        }

        void fail(Throwable exception) {
            if (finish()) {
                callback.messageFailure(exception);
            }
        }

        void answer(HttpResponse response) {
            if (!finish()) {
                return;
            }
            if (response.getStatusCode() == STATUS_OK) {
                Object body = response.getBody();
                // A null body arrives as an empty message.
                callback.messageArrived(topic, new MqttMessage(String.valueOf(body == null ? "" : body).getBytes(StandardCharsets.UTF_8)));
            } else {
                // Statuses other than 200 report the status code and the Err text.
                callback.messageFailure(new Exception(topic + ": " + response.getStatusCode() + " " + response.getErr()));
            }
        }
    }

    /**
     * 客户端的回调（MQTT 线程），转到主线程；关闭的客户端的回调不再处理
     */
    private class ClientCallback implements MqttCallbackExtended {
        private final MqttAsyncClient owner;

        ClientCallback(MqttAsyncClient owner) {
            this.owner = owner;
        }

        @Override
        public void connectComplete(final boolean reconnect, final String serverURI) {
            // Events from a client replaced by init are ignored.
            if (owner == client && mqttCallback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mqttCallback.connectComplete(reconnect, serverURI);
                    }
                });
            }
        }

        @Override
        public void connectionLost(final Throwable cause) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (owner != client) {
                        return;
                    }
                    Log.w(TAG, "connection lost: " + cause);
                    Map<String, String> map = new HashMap<>();
                    map.put(Constant.SDK_ERR_MSG, String.valueOf(cause));
                    LogNetMsgCenter.getIns().reportLog(Constant.SDK_BREAK_TCP_ID, map);
                    // Copied because fail removes entries during the loop; every pending request
                    // fails with the cause.
                    for (Request request : new ArrayList<>(requests.values())) {
                        request.fail(cause);
                    }
                    if (mqttCallback != null) {
                        mqttCallback.connectionLost(cause);
                    }
                    // Reconnects after 5 s, the same as a failed connect.
                    reconnectLater();
                }
            });
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage message) {
            // Checked on the MQTT thread, so a closed client's messages are dropped at once.
            if (owner != client) {
                return;
            }
            logD("messageArrived " + topic + " " + message);
            if (topic.equals(replyTopic)) {
                try {
                    final HttpResponse response = new HttpResponse(new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8)));
                    // A reply whose request already timed out or failed has no entry and is
                    // ignored.
                    final Request request = requests.get(response.getHeader("RequestId"));
                    if (request != null) {
                        // Answered on the main thread, where finish still decides whether a
                        // timeout got there first.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                request.answer(response);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Unparseable replies are only logged, and the request then ends by timeout.
                    Log.w(TAG, "bad reply: " + message, e);
                }
                return;
            }
            // Looked up at arrival, so a callback removed by unOn before this runs still gets the
            // message.
            final MessageCallback callback = topicCallbacks.get(topic);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.messageArrived(topic, message);
                    } else if (mqttCallback != null) {
                        try {
                            mqttCallback.messageArrived(topic, message);
                        } catch (Exception e) {
                            Log.w(TAG, "messageArrived " + topic, e);
                        }
                    }
                }
            });
        }

        @Override
        public void deliveryComplete(final IMqttDeliveryToken token) {
            if (owner == client && mqttCallback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mqttCallback.deliveryComplete(token);
                    }
                });
            }
        }
    }
}
