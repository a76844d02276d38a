/*
 * Builds messages from identifiers stored in the SURVEY_USER_INFO preferences and passes them to
 * the in-app messaging manager. refreshSurveyInfo puts the user id, token and common identifiers
 * into a string map, serializes it to JSON with Gson, and sends it as a request on a fixed topic.
 * Its callback has empty bodies, so replies and failures are dropped. setZeusCommonData hands the
 * stored identifiers to the manager as common data. The two init methods register a callback
 * handler and receivers with SessionManager.
 */
package com.alritra.survey.utils;

import com.google.gson.Gson;
import com.alritra.inappmessaging.CommonData;
import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.inappmessaging.MessageCallback;
import com.alritra.survey.Constant;
import com.alritra.survey.message.SessionManager;
import com.alritra.survey.message.handle.SurveyInfoCallbackHandle;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MessagingUtils {

    private static final String NAMESPACE = "Namespace";
    private static final String CLOUD_ID = "CloudId";
    private static final String GAME_ID = "GameId";
    private static final String DEVICE_ID = "DeviceId";
    private static final String CLIENT_ID = "ClientId";
    private static final String USER_ID = "UserId";
    private static final String TOKEN = "JwtToken";

    /**
     * 向zeus刷新问卷信息
     */
    public static void refreshSurveyInfo() {

        String topic = "anti-addiction://modulus/refresh";
        LogUtils.d("sendMessage:topic:" + topic);
        Map<String, String> msgMap = new HashMap<>();
        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        String token = spUtils.getString("TOKEN");
        // The user id is stored as an int and turned into text, so a stored 42 travels in the JSON
        // as the string "42", not a number.
        String userId = String.valueOf(spUtils.getInt("USERID"));
        msgMap.put(USER_ID, userId);
        msgMap.put(TOKEN, token);
        // Common identifiers are added after the user fields, but all keys are distinct, so
        // nothing already in the map is overwritten.
        addCommonParams(msgMap);
        Gson gson = new Gson();
        // The map becomes a flat JSON object whose values are all strings, e.g.
        // {"UserId":"42","JwtToken":"...","GameId":"7",...}; key order follows HashMap iteration
        // and is not fixed.
        String msg = gson.toJson(msgMap);
        LogUtils.d("sendMessage:topic:" + topic + "msg:" + msg);
        // getBytes() with no argument encodes using the platform default charset.
        InappmessagingManager.getInstance().request(topic, msg.getBytes(), Constant.ZEUS_SEND_TIMEOUT, new MessageCallback() {
            @Override
            public void messageArrived(String s, MqttMessage mqttMessage) {
            }

            @Override
            public void messageFailure(Throwable throwable) {
            }
        });

    }

    /**
     * @param msgMap 加入通用参数
     */
    private static void addCommonParams(Map<String, String> msgMap) {

        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");
        String namespace = spUtils.getString("NAMESPACE");
        String deviceId = spUtils.getString("DEVICE_ID");
        String clientId = spUtils.getString("CLIENT_ID");
        int cloudId = spUtils.getInt("CLOUD_ID");
        int gameId = spUtils.getInt("GAME_ID");

        // Cloud and game ids are read as ints and sent as their decimal text.
        msgMap.put(CLOUD_ID, String.valueOf(cloudId));
        msgMap.put(GAME_ID, String.valueOf(gameId));
        msgMap.put(CLIENT_ID, clientId);
        msgMap.put(NAMESPACE, namespace);
        msgMap.put(DEVICE_ID, deviceId);

    }

    /**
     * 设置 zeus通用数据
     */
    public static void setZeusCommonData() {

        SPUtils spUtils = SPUtils.getInstance("SURVEY_USER_INFO");

        // This set differs from addCommonParams: it includes TRACE_ID and leaves out DEVICE_ID.
        CommonData commonData = new CommonData();
        commonData.setNamespace(spUtils.getString("NAMESPACE"));
        commonData.setGameId(spUtils.getInt("GAME_ID"));
        commonData.setCloudId(spUtils.getInt("CLOUD_ID"));
        commonData.setTraceId(spUtils.getString("TRACE_ID"));
        commonData.setClientId(spUtils.getString("CLIENT_ID"));
        InappmessagingManager.getInstance().setCommonData(commonData);
    }

    /**
     * 处理zeus回调
     */
    public static void initZeusReceivedHandle() {
        SessionManager.getInstance().addHandle(new SurveyInfoCallbackHandle());
    }

    public static void initZeusReceived() {
        // Listens on the push topic, which is a different topic from the refresh request sent in
        // refreshSurveyInfo, then registers the common receivers.
        SessionManager.getInstance().registerZeusReceived("anti-addiction://modulus/push");
        SessionManager.getInstance().registerCommonReceived();
    }

}
