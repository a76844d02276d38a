/*
 * Reports a failed or cancelled payment. The cancel request goes to the server asynchronously, and
 * its result is only logged or tracked. Without waiting for it, the game's pay callback, if
 * registered, is called with -1 for a user cancel and 1 for any other reason. CP builds (isForCP)
 * receive a JSON string holding reason and info; other builds receive the raw errInfo. The
 * overload that takes PayData also tracks analytics events at the start, on the server's success
 * or failure, and before the callback.
 */
package com.alritra.gamesdk.util;

import com.barton.log.ebarton.EventType;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

public class ActionRecord {
    public static final String PAY_EVENT_SUCCESS = "支付成功";
    public static final String PAY_EVENT_FAILED = "支付失败";
    public static final String PAY_EVENT_CANCEL = "支付取消";

    /**
     * Values for the reason argument. They are sent to the server as a decimal string, and only
     * CANCEL turns the callback's result code into -1.
     */
    public static final int FAILED = 0;//其他原因
    public static final int CANCEL = 1;//用户取消
    public static final int SMS_FAILED = 2;//短代失败
    public static final int SMS_TIMEOUT = 3;//超时

    public static void cancelOrder(final String platformorderId, final String paytype, final String errInfo, final int reason) {
        PayEventData.ChargeCancel chargeCancel = new PayEventData.ChargeCancel();
        chargeCancel.orderId = platformorderId;
        chargeCancel.payType = paytype;
        chargeCancel.errInfo = errInfo;
        chargeCancel.reason = "" + reason;
        // The subscription does not block. The callback below runs before the server answers, and
        // server errors are only logged.
        PayNetMsgCenter.getIns().cancelOrder(chargeCancel, Http.addCommonParams(new HashMap<String, String>())).subscribe(new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(JSONObject result) {
                SDKLog.i("cancel order : " + platformorderId);
            }
        });
        if (SDKCallBacks.getIns().getPayCallBack() != null) {
            int resultCode = -1;
            // For example, reason CANCEL (1) keeps -1, while SMS_TIMEOUT (3) gives 1.
            if (reason != CANCEL) {
                resultCode = 1;
            }
            if (SDKWrapper.getInstance().isForCP()) {
                // This fallback is sent if building the JSON throws. Otherwise, for reason 1 and
                // errInfo "x", the message holds "reason":"1" and "info":"x"; key order is not
                // fixed, because the JSON comes from a HashMap.
                String msg = "{\"reason\":\"-1\",\"info\":\"exception\"}";
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("reason", "" + reason);
                    map.put("info", errInfo);
                    msg = (new JSONObject(map)).toString();

                } catch (Exception e) {

                }
                SDKCallBacks.getIns().getPayCallBack().callback(resultCode, msg);
            } else {
                SDKCallBacks.getIns().getPayCallBack().callback(resultCode, errInfo);
            }
        }
    }

    /**
     * info and info.productInfo are read without null checks, so both must be set; payReq may be
     * null.
     */
    public static void cancelOrder(final String platformorderId, final String paytype, final String errInfo, final int reason, PayEventData.PayData info) {

        PayEventData.ChargeCancel chargeCancel = new PayEventData.ChargeCancel();
        chargeCancel.orderId = platformorderId;
        chargeCancel.payType = paytype;
        chargeCancel.errInfo = errInfo;
        chargeCancel.reason = "" + reason;
        final PayEventData.PayReq payReq = info.payReq;
        final ProductInfo productInfo = info.productInfo;
        String sdkOrderId = "";
        // The tracking id comes from payReq.extra when present and is otherwise "".
        if (payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id")) {
            sdkOrderId = payReq.extra.get("sdk_order_track_id");
        }
        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_notice_pay_status_start",
                SDKParamsBuilder.newInstance().append("sdk_product_id", productInfo.prodId)
                        .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                        .append("sdk_product_price", productInfo.prodPrice).append("sdk_order_id", platformorderId)
                        .append("sdk_pay_type", paytype).append("sdk_game_order_id", productInfo.appInfo)
                        .append("sdk_order_track_id", sdkOrderId).append("sdk_event_type", "normal"));
        // sdkOrderId is assigned twice, so the anonymous subscriber cannot capture it; this
        // single-assignment copy is what the callbacks use.
        String trackId = sdkOrderId;
        Map queryParams = null;
        if (payReq != null) {
            // The server call takes payReq.extra itself as the query map, or an empty map when
            // there is no payReq.
            queryParams = payReq.extra;
        } else {
            queryParams = new HashMap<String, String>();

        }
        PayNetMsgCenter.getIns().cancelOrder(chargeCancel, Http.addCommonParams(queryParams)).subscribe(new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_notice_pay_status_fail",
                        SDKParamsBuilder.newInstance().append("sdk_product_id", productInfo.prodId)
                                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                .append("sdk_product_price", productInfo.prodPrice).append("sdk_order_id", platformorderId)
                                .append("sdk_pay_type", paytype).append("sdk_game_order_id", productInfo.appInfo)
                                .append("sdk_order_track_id", trackId).append("sdk_event_type", "abnormal")
                                .append("sdk_error_msg", e.getMessage()));
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(JSONObject result) {
                // The whole response goes into the event as text, and its "code" field as well;
                // optString gives "" when the field is absent.
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_notice_pay_status_succ",
                        SDKParamsBuilder.newInstance().append("sdk_product_id", productInfo.prodId)
                                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                .append("sdk_product_price", productInfo.prodPrice).append("sdk_order_id", platformorderId)
                                .append("sdk_pay_type", paytype).append("sdk_game_order_id", productInfo.appInfo)
                                .append("sdk_order_track_id", trackId).append("sdk_event_type", "normal")
                                .append("sdk_error_msg", result != null ? result.toString() : "")
                                .append("sdk_error_code", result != null ? result.optString("code") : ""));
                SDKLog.i("cancel order : " + platformorderId);
            }
        });
        if (SDKCallBacks.getIns().getPayCallBack() != null) {
            int resultCode = -1;
            if (reason != CANCEL) {
                resultCode = 1;
            }
            // Same message rules as the first overload: plain errInfo, or JSON for CP builds.
            String msg = errInfo;
            if (SDKWrapper.getInstance().isForCP()) {
                msg = "{\"reason\":\"-1\",\"info\":\"exception\"}";
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("reason", "" + reason);
                    map.put("info", errInfo);
                    msg = (new JSONObject(map)).toString();

                } catch (Exception e) {

                }
            }
            // Tracked only when a pay callback is registered, with the same result code and
            // message that the callback receives.
            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                    SDKParamsBuilder.newInstance().append("sdk_product_id", productInfo.prodId)
                            .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                            .append("sdk_product_price", productInfo.prodPrice).append("sdk_order_id", platformorderId)
                            .append("sdk_pay_type", paytype).append("sdk_game_order_id", productInfo.appInfo)
                            .append("sdk_order_track_id", trackId).append("sdk_event_type", "abnormal")
                            .append("sdk_error_code", String.valueOf(resultCode)).append("sdk_error_msg", msg));
            SDKCallBacks.getIns().getPayCallBack().callback(resultCode, msg);
        }
    }
}
