package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay client SDK's pay call (the SDK is not served by a package registry). No
 * money moves here: the cashier answers that the user left it without paying ("6001"), or "4000"
 * for an empty order string, unless a test has said that the user pays the next order
 * ({@link #userPaysNext()}), when it answers "9000". Whether an order is paid is still the stand-in
 * server's to say, which only a test can change.
 */
public class PayTask {
    private static boolean paysNext = false;

    public PayTask(Activity activity) {
    }

    /** The test's call: the user pays in the cashier the next time it opens. */
    public static synchronized void userPaysNext() {
        paysNext = true;
    }

    private static synchronized boolean takePays() {
        boolean pays = paysNext;
        paysNext = false;
        return pays;
    }

    /** Opens the cashier for the order string and waits for the user; call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "order string is empty");
        } else if (takePays()) {
            result.put("resultStatus", "9000");
            result.put("memo", "paid");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "the user left the cashier");
        }
        return result;
    }
}
