package com.alritra.gamesdk.pay;

import android.app.Activity;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 支付：接 PAY_BEGIN，向服务器充值或消费钻石；要付钱时取商品和支付方式，交给登记了该支付方式的渠道下单
 */
public class PayManager {
    /**
     * Created on the first getIns call. The constructor subscribes to PAY_BEGIN, so no payment is
     * handled until getIns has been called once.
     */
    private static PayManager ins;
    // 支付宝免密签约并支付跳出了游戏：回到游戏时查单
    private boolean aliPayFreeAway = false;

    public static PayManager getIns() {
        if (ins == null) {
            ins = new PayManager();
        }
        return ins;
    }

    private PayManager() {
        // The private constructor keeps this to one subscription while the single instance lives.
        EventBus.subscribe("PAY_BEGIN", new EventHandler<PayEventData.PayReq>() {
            @Override
            public void call(PayEventData.PayReq payReq) {
                begin(payReq);
            }
        });
    }

    public void onResume(Activity activity) {
        SDKLog.i("PayManager onResume");
        // Cleared before publishing, so ALIPAY_FREE_CALLBACK fires once per trip away even if
        // onResume repeats.
        if (aliPayFreeAway) {
            aliPayFreeAway = false;
            EventBus.publish("ALIPAY_FREE_CALLBACK", true);
        }
    }

    /**
     * 支付宝免密签约并支付打开了支付宝，回来时（onResume）发 ALIPAY_FREE_CALLBACK
     */
    public void waitAliPayFreeBack() {
        aliPayFreeAway = true;
    }

    private void begin(final PayEventData.PayReq payReq) {
        // Stores the game's callback before any request, so code that reaches SDKCallBacks during
        // this payment reports to it.
        SDKCallBacks.getIns().setPayCallBack(payReq.pay);
        (payReq.productType == PayEventData.ProductType.CONSUME_DIAMOND
                ? PayNetMsgCenter.getIns().consume(payReq) : PayNetMsgCenter.getIns().charge(payReq))
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e("pay " + payReq.prodId, e);
                        boolean network = SDKWrapper.getInstance().handledNetworkError(e);
                        // -2 when SDKWrapper treats the error as a network error, otherwise 1. A
                        // null message becomes the text "null" inside the failed() JSON.
                        payReq.pay.callback(network ? -2 : 1, failed(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        onChargeBack(payReq, json);
                    }
                });
    }

    /**
     * 回复 {"result":{"code","info","product":{...},"paytypes":[{"paytype","options"}]}}：
     * code 非 0 失败；没有 paytypes 是不用付钱（钻石已扣），回调 0；否则用第一个有渠道的支付方式下单
     */
    private void onChargeBack(PayEventData.PayReq payReq, JSONObject json) {
        JSONObject result = json.optJSONObject("result");
        // A missing result or any non-zero code fails with the raw reply as info.
        if (result == null || result.optInt("code", -1) != 0) {
            payReq.pay.callback(1, json.toString());
            return;
        }
        JSONArray payTypes = result.optJSONArray("paytypes");
        // No pay types means nothing is left to pay, so it reports success with code 0 and the raw
        // reply.
        if (payTypes == null || payTypes.length() == 0) {
            payReq.pay.callback(0, json.toString());
            return;
        }
        PayEventData.PayData payData = new PayEventData.PayData();
        payData.payReq = payReq;
        // A missing product object becomes the text "null" before Util.fromJson sees it.
        payData.productInfo = Util.fromJson(String.valueOf(result.optJSONObject("product")), ProductInfo.class);
        for (int i = 0; i < payTypes.length(); i++) {
            JSONObject item = payTypes.optJSONObject(i);
            // Entries that are not objects, or whose paytype has no registered SDK, are skipped;
            // the server's order decides which SDK wins.
            SDKPay sdk = item == null ? null : PaySDKs.get().getSDK(item.optString("paytype"));
            if (sdk != null) {
                payData.payType = new PayType();
                payData.payType.paytype = item.optString("paytype");
                payData.payType.options = item.optJSONObject("options");
                // From here the SDK answers pay.callback; this method returns without calling it.
                sdk.order(payData);
                return;
            }
        }
        payReq.pay.callback(1, failed("没有可用的支付方式"));
    }

    private static String failed(String info) {
        try {
            // Builds {"result":{"code":1,"info":info}}, the shape of a server reply. If put
            // throws, the bare info is returned instead.
            return new JSONObject().put("result", new JSONObject().put("code", 1).put("info", info)).toString();
        } catch (JSONException e) {
            return info;
        }
    }
}
