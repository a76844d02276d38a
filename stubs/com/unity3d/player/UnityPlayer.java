/* Stand-in for the Unity player's Java side (com.unity3d.player), which only the Unity engine ships:
 * UnitySendMessage prints each message to the game script and keeps it in MESSAGES (oldest first). */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Unity would call methodName on gameObject; this stub only records and prints.
        MESSAGES.add(message);
        System.out.println("[Unity] " + gameObject + "." + methodName + " " + message);
    }
}
