package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay client SDK's pay call (the SDK is not served by a package registry). No
 * money moves here: the cashier answers that the user left it without paying ("6001"), or "4000"
 * for an empty order string. Whether an order is paid is the stand-in server's to say, which only a
 * test can change.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Opens the cashier for the order string and waits for the user; call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        boolean empty = orderInfo == null || orderInfo.isEmpty();
        // Unlike Alipay's SDK, which shows its cashier and blocks until the user is done, this
        // answers at once and ignores showPayLoading.
        result.put("resultStatus", empty ? "4000" : "6001");
        result.put("memo", empty ? "order string is empty" : "the user left the cashier");
        return result;
    }
}
