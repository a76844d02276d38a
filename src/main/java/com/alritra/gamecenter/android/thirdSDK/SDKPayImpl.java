/*
 * Runs the shared order flow for the payment SDKs. order() attaches extra parameters from config,
 * logs a start event and asks PayNetMsgCenter for order info. The reply is handled only while this
 * instance is the SDK registered in PaySDKs for the order's pay type. Codes 30300 to 30310 go back
 * to the game's pay callback; any other reply goes to onOrderBack, which shows an error dialog or
 * stores the order info and calls pay(). Subclasses register themselves and supply pay(), and may
 * override onOrderBack to use their own result parser.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

/**
 * Leaves the configuration-change and base-context hooks empty, so subclasses only need the
 * lifecycle and pay methods they use.
 */
public abstract class SDKPayImpl implements SDKPay {
    /**
     * Holds only the latest order request; each order's subscriber ends its own request.
     */
    private Subscription orderSubscription = null;

    @Override
    public void order(final PayEventData.PayData payData) {
        // Replaces any existing extraMap with a new map built from config on every order.
        payData.extraMap = getExtraParamsMap();
        PayEventData.PayReq payReq = payData.payReq;
        final ProductInfo productInfo=payData.productInfo;
        // Defaults to "" so that every analytics event still carries the field when the request
        // has no extra map or no track id.
        String trackId = "";
        if (payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id")) {
            trackId = payReq.extra.get("sdk_order_track_id");
        }
        String type = "";
        if (payReq.extra != null && payReq.extra.containsKey("sdk_interface_type")) {
            type = payReq.extra.get("sdk_interface_type");
        }
        // The start, success and fail events share the same product, pay type and track id fields,
        // so they can be matched up for one order.
        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_order_start",
                SDKParamsBuilder.newInstance().append("sdk_interface_type", type)
                        .append("sdk_product_id", productInfo.prodId)
                        .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                        .append("sdk_pay_type", payData.payType.paytype)
                        .append("sdk_game_order_id", productInfo.appInfo)
                        .append("sdk_order_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        // Final copies for the anonymous subscriber; sdk is needed because inside it "this" refers
        // to the Subscriber, not this SDK.
        final String methodName = type;
        final String orderTrackId = trackId;
        final SDKPayImpl sdk=this;
        orderSubscription=PayNetMsgCenter.getIns().getOrderInfo(payData).subscribe(new Subscriber<JSONObject>() {
            // Left empty because onNext does all the work of handling a reply.
            @Override
            public void onCompleted() {
            }

            // A failed request only logs a fail event and the error; no dialog or pay callback is
            // raised on this path.
            @Override
            public void onError(Throwable e) {
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_order_fail",
                        SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                                .append("sdk_product_id", productInfo.prodId)
                                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                .append("sdk_pay_type", payData.payType.paytype)
                                .append("sdk_game_order_id", productInfo.appInfo)
                                .append("sdk_order_track_id", orderTrackId)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_msg", e.getMessage()));
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // If another SDK has since been registered for this pay type, the reply is dropped
                // with no event, callback or unsubscribe.
                if(PaySDKs.get().getSDK(payData.payType.paytype).equals(sdk)){
                    // Stored as a string because onOrderBack and subclass overrides reparse it
                    // from payData.obj, possibly with a different result class.
                    payData.obj=jsonObject.toString();
                    OrderInfoResult orderInfoResult = new OrderInfoResult().parse((String) payData.obj);
                    OrderInfo orderInfo = orderInfoResult.orderInfo;
                    // Success needs both code 0 and an orderInfo; a code-0 reply without orderInfo
                    // is logged as a fail with error code 0.
                    if (orderInfoResult.getCode() == 0 && orderInfo != null) {
                        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_order_succ",
                                SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                                        .append("sdk_order_id", orderInfo.platformOrderId)
                                        .append("sdk_product_id", productInfo.prodId)
                                        .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                        .append("sdk_pay_type", payData.payType.paytype)
                                        .append("sdk_game_order_id", productInfo.appInfo)
                                        .append("sdk_order_track_id", orderTrackId)
                                        .append("sdk_event_type", "normal"));
                    } else {
                        // An empty info text is sent as "" rather than as a missing value.
                        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_order_fail",
                                SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                                        .append("sdk_product_id", productInfo.prodId)
                                        .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                        .append("sdk_pay_type", payData.payType.paytype)
                                        .append("sdk_game_order_id", productInfo.appInfo)
                                        .append("sdk_order_track_id", orderTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                        .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : ""));
                    }

                    // Codes in this range go straight back to the pay callback instead of continuing the payment
                    if (30300 <= orderInfoResult.getCode() && orderInfoResult.getCode() <= 30310) {
                        // For example, code 30305 calls callback(30305, info) and pay() is never
                        // reached, while code 30311 falls through to onOrderBack. A range code
                        // also logs an order fail above, so such an order gives two fail events.
                        SDKCallBacks.getIns().getPayCallBack().callback(orderInfoResult.getCode(), orderInfoResult.getInfo());
                        // Direct charges log a pay fail; every other product type logs a
                        // diamond-consume fail.
                        if (payData.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT)) {
                            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                                            .append("sdk_product_id", productInfo.prodId)
                                            .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                            .append("sdk_pay_type", payData.payType.paytype)
                                            .append("sdk_game_order_id", productInfo.appInfo)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                            .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : ""));
                        } else {
                            GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_diamond_consume_fail",
                                    SDKParamsBuilder.newInstance().append("sdk_interface_type", methodName)
                                            .append("sdk_product_id", productInfo.prodId)
                                            .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                                            .append("sdk_pay_type", payData.payType.paytype)
                                            .append("sdk_game_order_id", productInfo.appInfo)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                            .append("sdk_error_msg", !TextUtils.isEmpty(orderInfoResult.getInfo()) ? orderInfoResult.getInfo() : ""));
                        }
                    } else {
                        // Dispatches virtually, so a subclass's own parser and error dialog run
                        // here.
                        onOrderBack(payData);
                    }
                    // Ends this order's own subscription, not a later order's.
                    unsubscribe();
                }
            }
        });
    }

    /**
     * Builds extra order parameters from the comma list in "alritra_pay_properties"; for example
     * "a,b" with only b configured gives {b=value}.
     */
    protected HashMap<String, String> getExtraParamsMap() {
        HashMap<String, String> extraParams = new HashMap<String,String>();
        String alritraPayProperties = getString("alritra_pay_properties");
        if (!TextUtils.isEmpty(alritraPayProperties)) {
            // Keys are not trimmed, so "a, b" looks up " b" with its leading space.
            String[] properties = alritraPayProperties.split(",");
            for (String key : properties) {
                String value = getString(key);
                // Configured keys with empty or missing values are left out of the map.
                if (!TextUtils.isEmpty(value)) {
                    extraParams.put(key, value);
                }
            }
        }
        return extraParams;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * All config reads in this class go through this method, so a subclass can override it to read
     * from another source.
     */
    protected String getString(String key) {
        return ThirdSDKManager.getString(key);
    }

    /**
     * Default reply handler for subclasses that do not override it. It reads the stored reply with
     * OrderInfoResult. On a nonzero code or missing orderInfo it shows the info text in a dialog,
     * and logs a fail event only when payReq and its pay field are set. Otherwise it stores the
     * order and pays.
     */
    protected void onOrderBack(PayEventData.PayData payData) {
        OrderInfoResult orderInfoResult = new OrderInfoResult().parse((String) payData.obj);
        if (orderInfoResult.getCode() != 0 || orderInfoResult.orderInfo == null) {
            DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
            if (payData.payReq != null && (payData.payReq.pay != null)) {
                // The error code is fixed at 4 whatever the server returned, and an empty info
                // text is replaced by placeholder text so the message is never blank.
                GASDKManager.getGASDK().track(EventType.PAY,
                        payData.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT) ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail",
                        SDKParamsBuilder.newInstance().append("sdk_error_msg", TextUtils.isEmpty(orderInfoResult.getInfo()) ? "orderInfoResult.getInfo() is null!" : orderInfoResult.getInfo())
                                .append("sdk_order_track_id", (payData.payReq.extra != null && payData.payReq.extra.containsKey("sdk_order_track_id")) ? payData.payReq.extra.get("sdk_order_track_id") : "")
                                .append("sdk_error_code", String.valueOf(4))
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_event_tips", "lost_but_toast"));
            }
        } else {
            payData.orderInfo = orderInfoResult.orderInfo;
            // Only the SDK currently registered for the order's pay type starts payment.
            if(PaySDKs.get().getSDK(payData.payType.paytype).equals(this)){
                pay(payData);
            }
        }
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {
    }

}
