package com.alritra.inappmessaging;

import android.util.Log;

import com.alritra.survey.net.LogNetMsgCenter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * 向 zeus 上报设备 id 和登录信息，未连接时先连接
 */
public class InappmessagingUtils {

    /**
     * This tag is used only for the device id report's debug and warning logs.
     */
    private static final String TAG = "InappmessagingUtils";

    /**
     * 连接（和重连）成功后上报设备 id，已登录的再上报登录信息
     */
    private static final IMqttActionListener CONNECT_CALLBACK = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_SUCC_ID, new HashMap<String, String>());
            // Device id is always sent first; login info follows only if login data exists when
            // the connect succeeds.
            reportDeviceId();
            if (InappmessagingManager.getInstance().getLoginData() != null) {
                reportLoginInfo();
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            Map<String, String> map = new HashMap<>();
            map.put(Constant.SDK_ERR_CODE, Constant.CONNECT_FAIL);
            // String.valueOf turns a null exception into the text "null" instead of throwing.
            map.put(Constant.SDK_ERR_MSG, String.valueOf(exception));
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_FAIL_ID, map);
        }
    };

    /**
     * When already connected, only the device id is sent; otherwise connecting sends it, plus
     * login info if any.
     */
    public static void connectReportDeviceId() {
        if (InappmessagingManager.getInstance().isConnected()) {
            reportDeviceId();
        } else {
            InappmessagingManager.getInstance().connect(CONNECT_CALLBACK);
        }
    }

    /**
     * When connected, this needs getLoginData() to be non-null, because reportLoginInfo reads it
     * without a check.
     */
    public static void connectReportLoginInfo() {
        if (InappmessagingManager.getInstance().isConnected()) {
            reportLoginInfo();
        } else {
            InappmessagingManager.getInstance().connect(CONNECT_CALLBACK);
        }
    }

    private static void reportDeviceId() {
        Map<String, String> body = new HashMap<>();
        body.put("DeviceId", InappmessagingManager.getInstance().getDeviceId());
        InappmessagingManager.getInstance().request(Constant.TOPIC_INIT_BY_DEVICEID, toBytes(body), Constant.ZEUS_SEND_TIMEOUT, new MessageCallback() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                Log.d(TAG, "device id reported: " + message);
            }

            @Override
            public void messageFailure(Throwable throwable) {
                Log.w(TAG, "device id report failed", throwable);
            }
        });
    }

    /**
     * Precondition: login data is set; a null LoginData throws at getUserId().
     */
    private static void reportLoginInfo() {
        LoginData loginData = InappmessagingManager.getInstance().getLoginData();
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_LOGIN_STATUS_CHANGE_TO_SDKSERVER_START_ID, new HashMap<String, String>());
        Map<String, String> body = new HashMap<>();
        body.put("DeviceId", InappmessagingManager.getInstance().getDeviceId());
        // An unset userId is sent as "0", since an int field defaults to zero.
        body.put("UserId", String.valueOf(loginData.getUserId()));
        body.put("JwtToken", loginData.getJwtToken());
        InappmessagingManager.getInstance().request(Constant.TOPIC_LOGIN_BY_USERID, toBytes(body), Constant.ZEUS_SEND_TIMEOUT, new MessageCallback() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_LOGIN_STATUS_CHANGE_TO_SDKSERVER_SUCC_ID, new HashMap<String, String>());
            }

            @Override
            public void messageFailure(Throwable throwable) {
                Map<String, String> map = new HashMap<>();
                map.put(Constant.SDK_ERR_CODE, Constant.USER_INFO_FAIL);
                // getMessage() may be null; String.valueOf then sends "null" rather than failing.
                map.put(Constant.SDK_ERR_MSG, String.valueOf(throwable.getMessage()));
                LogNetMsgCenter.getIns().reportLog(Constant.SDK_NOTICE_USER_LOGIN_STATUS_CHANGE_TO_SDKSERVER_FAIL_ID, map);
            }
        });
    }

    /**
     * Encodes the map as a JSON object in UTF-8, so non-ASCII values survive whatever the platform
     * charset is.
     */
    private static byte[] toBytes(Map<String, String> body) {
        return new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8);
    }
}
