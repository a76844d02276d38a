package com.alritra.gamesdk.notify.model;

/**
 * 一条推送消息。state：0 应用在前台，2 在后台，3 没在运行
 */
public class PushMessage {
    public String payload;
    public String typushid;
    public String alert;
    public String content;
    public String packageName;
    public String extra;
    /**
     * Defaults to 0, meaning foreground, when never set.
     */
    public int state;
}
