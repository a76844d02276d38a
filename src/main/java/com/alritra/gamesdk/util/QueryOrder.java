package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 查单：支付渠道回来后向服务器轮询订单（回复 {"result":{"code","status","info",订单的数目...}}）。
 * 付了（status 1）回调 0 和服务器的回复，关了（status 2）回调 1；到最长时间还没付时交给 OrderListener，
 * 没有监听时回调 2（订单处理中）
 */
public class QueryOrder {

    public interface OrderListener {
        void onTimeOut(PayEventData.PayData payData);
    }

    private static final int STATUS_PAID = 1;
    private static final int STATUS_CLOSED = 2;
    // 两次查询的间隔
    private static final long INTERVAL = 500;

    /**
     * Default is 5000 ms. With the 500 ms interval that allows about ten queries at most, fewer
     * when replies are slow.
     */
    private long maxtime = 5000;
    private OrderListener orderListener = null;
    private Subscription query = null;
    private boolean aborted = false;

    /**
     * 最长查多久（毫秒）
     */
    public void setMaxtime(long maxtime) {
        this.maxtime = maxtime;
    }

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * 不再查，也不再回调
     */
    public void abortQuery() {
        // Never reset, so this object makes no more callbacks after abort, even for a later
        // queryOrderStatus.
        aborted = true;
        if (query != null) {
            query.unsubscribe();
        }
    }

    public void queryOrderStatus(PayEventData.PayData payData) {
        // The deadline is fixed here; retries don't extend it.
        query(payData, System.currentTimeMillis() + maxtime, 0);
    }

    private void query(final PayEventData.PayData payData, final long deadline, long delay) {
        final OrderInfo orderInfo = payData.orderInfo;
        final HashMap<String, String> params = payData.payReq == null || payData.payReq.extra == null
                ? null : new HashMap<>(payData.payReq.extra);
        // Only the latest subscription is kept. Each retry replaces it, so abortQuery cancels the
        // one in flight.
        query = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(Long tick) {
                        return PayNetMsgCenter.getIns().queryOrder(orderInfo.platformOrderId, orderInfo.chargeType, params);
                    }
                })
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e("query order " + orderInfo.platformOrderId, e);
                        // A failed request counts as an unknown status and is retried until the
                        // deadline.
                        onReply(payData, deadline, null);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        onReply(payData, deadline, json);
                    }
                });
    }

    private void onReply(PayEventData.PayData payData, long deadline, JSONObject json) {
        if (aborted) {
            return;
        }
        JSONObject result = json == null ? null : json.optJSONObject("result");
        // A missing result or a code other than 0 gives -1; status is read only when code is 0.
        int status = result == null || result.optInt("code", -1) != 0 ? -1 : result.optInt("status", -1);
        SDKLog.i("query order " + payData.orderInfo.platformOrderId + " status " + status);
        SDKCallBack.Pay pay = SDKCallBacks.getIns().getPayCallBack();
        if (status == STATUS_PAID) {
            // json can't be null here, since status 1 or 2 needs a result.
            pay.callback(0, json.toString());
        } else if (status == STATUS_CLOSED) {
            pay.callback(1, json.toString());
        } else if (System.currentTimeMillis() + INTERVAL < deadline) {
            query(payData, deadline, INTERVAL);
        } else if (orderListener != null) {
            // The listener takes over, and the pay callback is not called.
            orderListener.onTimeOut(payData);
        } else {
            // After a failed request json is null, and a fixed "processing" reply with code 2 is
            // sent.
            pay.callback(2, json != null ? json.toString()
                    : "{\"result\":{\"code\":2,\"info\":\"订单处理中，请稍后查看\"}}");
        }
    }
}
