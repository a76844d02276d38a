package com.alritra.gamesdk.util;

import com.alritra.gamesdk.gameutil.GameUtil;

/**
 * 地理位置上报
 */
public class AlriTraLocation {
    /**
     * Reports the device's last known position to the server, which keeps it for the nearby-players
     * lists; the game gets no answer.
     */
    public static void getLocation() {
        // Nothing is returned to the caller; the call goes to GameUtil's shared instance with a
        // null argument.
        GameUtil.getIns().getFriendListNearby(null);
    }
}
