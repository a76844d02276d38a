package com.alritra.inappmessaging;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 长链接消息回调：订阅的主题收到消息，或请求收到应答；失败（超时、未连接、服务端错误）走 messageFailure。
 * 都在主线程回调。
 */
public interface MessageCallback {
    void messageArrived(String topic, MqttMessage message);

    /**
     * throwable.getMessage() may be null; callers wrap it in String.valueOf before reporting.
     */
    void messageFailure(Throwable throwable);
}
