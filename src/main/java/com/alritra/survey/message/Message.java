package com.alritra.survey.message;

/**
 * 长链接消息的处理
 */
public interface Message {

    /**
     * SessionManager 按注册顺序询问每个处理者，第一个支持该消息的处理它
     */
    interface HandleMessage {
        /**
         * Asked about every message, including those meant for other handlers.
         */
        boolean isSupportType(String topic, String message);

        void handle(String topic, String message);
    }
}
