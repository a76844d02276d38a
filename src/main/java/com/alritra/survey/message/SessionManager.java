/*
 * Routes messages from the in-app messaging layer to registered handlers, and clears the survey
 * cache when the MQTT connection drops. Handlers are added with addHandle, then
 * registerZeusReceived subscribes a topic whose messages go to the first handler that claims them,
 * while registerCommonReceived installs the connection-level callback. Handlers added after a
 * topic is subscribed are still consulted, because the callback reads the shared container on
 * every message.
 */
package com.alritra.survey.message;

import android.util.SparseArray;

import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.inappmessaging.MessageCallback;
import com.alritra.survey.survey.SurveyManager;
import com.alritra.survey.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class SessionManager {


    private static final String TAG = "SessionManager";
    /**
     * Keys are insertion indices 0, 1, 2 and so on, so looking up by loop index walks the handlers
     * in the order they were added.
     */
    private SparseArray<Message.HandleMessage> handleContainer = new SparseArray<>();

    private static class Creator {
        private static final SessionManager ins = new SessionManager();
    }

    public static SessionManager getInstance() {
        return Creator.ins;
    }

    public void registerZeusReceived(String topic) {
        InappmessagingManager.getInstance().on(topic, new MessageCallback() {
            @Override
            public void messageArrived(String topic, MqttMessage message)  {
                LogUtils.d(TAG+"messageArrived<<<<<<<<<<<<<<<<<<<<<<<"+topic + new String(message.getPayload()));
                // Stops at the first match: if two handlers accept the same topic, only the one
                // added earlier runs.
                for (int i = 0;i<handleContainer.size();i++){
                    Message.HandleMessage handleMessage = handleContainer.get(i);
                   if (handleMessage.isSupportType(topic,new String(message.getPayload()))){
                       handleMessage.handle(topic,new String(message.getPayload()));
                       break;
                   }
                }
            }

            @Override
            public void messageFailure(Throwable exception) {
                LogUtils.e(TAG+"messageFailure " ,exception);
            }
        });
    }

    public void unregisterTopicReceived(String topic) {
        InappmessagingManager.getInstance().unOn(topic);
    }

    public void addHandle(Message.HandleMessage handleMessage){
        // Using the current size as the key keeps the keys contiguous from 0, which the lookup
        // loop in registerZeusReceived relies on.
        int index = handleContainer.size();
        handleContainer.put(index,handleMessage);
    }

    public void registerCommonReceived(){
        InappmessagingManager.getInstance().setMqttCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
            }

            @Override
            public void connectionLost(Throwable cause) {
                // Only a lost connection does anything here; the connect, message and delivery
                // callbacks are left empty.
                SurveyManager.getInstance().clearSurveyCache();
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {

            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });
    }
}
