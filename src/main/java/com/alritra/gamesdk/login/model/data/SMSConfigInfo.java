package com.alritra.gamesdk.login.model.data;

/**
 * 上行短信：发到 port，内容是 sms
 */
public class SMSConfigInfo {
    /**
     * QuerySMSSend sends sms back to the server to ask whether it arrived.
     */
    public String port;
    public String sms;
}
