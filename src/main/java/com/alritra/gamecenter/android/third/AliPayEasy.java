package com.alritra.gamecenter.android.third;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;

import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 支付宝 App 支付：用订单的 chargeData.orderStr 调起支付宝收银台。
 * 9000（成功）、8000（处理中）查单，6001 是用户取消，其他是失败
 */
public class AliPayEasy {
    private static AliPayEasy ins;
    private Activity activity;

    public static AliPayEasy getIns() {
        if (ins == null) {
            ins = new AliPayEasy();
        }
        return ins;
    }

    /**
     * Must run before alipay, since PayTask is built from this activity.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public void alipay(final PayEventData.PayData payData) {
        // optString gives "" when orderStr is absent, and payV2 is still called with it.
        final String orderStr = payData.orderInfo.chargeData.optString("orderStr");
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                // payV2 blocks until the user leaves the cashier, so it runs on the io scheduler
                // and the result is handled on the main thread.
                return new PayTask(activity).payV2(orderStr, true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> result) {
                        onPayResult(payData, result);
                    }
                });
    }

    private void onPayResult(PayEventData.PayData payData, Map<String, String> result) {
        String status = result.get("resultStatus");
        SDKLog.i("alipay result : " + result);
        OrderInfo orderInfo = payData.orderInfo;
        // Neither 9000 nor 8000 is reported as paid directly; both go to an order query.
        if ("9000".equals(status) || "8000".equals(status)) {
            new QueryOrder().queryOrderStatus(payData);
        } else if ("6001".equals(status)) {
            ActionRecord.cancelOrder(orderInfo.platformOrderId, orderInfo.chargeType,
                    "alipay canceled by user", ActionRecord.CANCEL, payData);
        } else {
            // A missing resultStatus also lands here and is logged as "alipay failed : null".
            ActionRecord.cancelOrder(orderInfo.platformOrderId, orderInfo.chargeType,
                    "alipay failed : " + status, ActionRecord.FAILED, payData);
        }
    }
}
