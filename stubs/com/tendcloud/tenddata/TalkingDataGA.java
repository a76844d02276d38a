/* Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata), which is not served: events
 * are printed and kept in EVENTS (oldest first), not sent. */
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static String appId;
    private static String channel;

    public static void init(Context context, String appId, String channel) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channel = channel;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void onEvent(String eventId, Map<String, Object> params) {
        String event = appId + "/" + channel + " account=" + TDGAAccount.account + " " + eventId + " " + params;
        EVENTS.add(event);
        System.out.println("[TalkingData] " + event);
    }
}
