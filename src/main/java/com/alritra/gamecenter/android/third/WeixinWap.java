/*
 * Runs WeChat web and H5 payment through AlriTraWvActivity, using the Activity given to init. Each
 * pay call stores its PayData and a fresh WxActResume, which others fetch through
 * getResumeCallback. onResume polls the order status with QueryOrder and cancels the order on
 * timeout; onException shows a toast and cancels the order. The "wxwap" flow takes its URL from
 * the "deeplink" field of the charge data, and the "wxh5" flow takes "mweb_url" and "h5Host".
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.io.Serializable;

import org.json.JSONException;

// 微信支付

public class WeixinWap {

    private Activity _act = null;
    private String paytype = null;
    private PayEventData.PayData payData;
    /**
     * Replaced on every pay call, so only the latest order's callback can be fetched.
     */
    private WxActResume actResume;
    public static WeixinWap weixin;
    /**
     * Passed to QueryOrder.setMaxtime as the polling limit.
     */
    private static final long TIMEOUT = 1500;
    private static final String TIMEOUT_ERROR_MSG = "wx wap pay query timeout";

    public interface WxActResume extends Serializable {
        void onResume();
        void onException(Exception e);
    }

    /**
     * Lazily created single instance with no synchronization; init must run before any pay call,
     * because _act is passed to AlriTraWvActivity.
     */
    public static WeixinWap getIns() {
        if (weixin == null) {
            weixin = new WeixinWap();
        }
        return weixin;
    }

    public void init(Activity act) {
        _act = act;
    }

    public void weixinWeb(PayEventData.PayData payData) {
        paytype = "wxwap";
        this.payData = payData;
        // A missing "deeplink" gives "" from getUrl, and that empty URL is still handed to the web
        // activity.
        String url = getUrl(payData);
        SDKLog.i("weixin web url :[" + url + "]");
        actResume = new WxActResume() {
            @Override
            public void onResume() {
                queryOnResume();
            }
            @Override
            public void onException(Exception e) {
                handlePayException(e);
            }
        };
        AlriTraWvActivity.pay(_act, url, "wxwap", null);
    }

    public void weixinH5(PayEventData.PayData payData) {
        paytype = "wxh5";
        this.payData = payData;
        actResume = new WxActResume() {
            @Override
            public void onResume() {
                queryOnResume();
            }
            @Override
            public void onException(Exception e) {
                handlePayException(e);
            }
        };
        // Any exception while reading the charge data or starting the activity is only printed;
        // unlike handlePayException, the order is not cancelled.
        try {
            String url = payData.orderInfo.chargeData.optString("mweb_url");
            SDKLog.i("weixin web url :[" + url + "]");
            String h5Host = payData.orderInfo.chargeData.optString("h5Host");
            AlriTraWvActivity.pay(_act, url ,"wxh5", h5Host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads this.payData, so it always acts on the most recent pay call; both branches cancel the
     * order with the same reason string and flag 1.
     */
    private void handlePayException(Exception e) {
        String msg;
        if (e instanceof ActivityNotFoundException) {
            SDKLog.e("wx not install");
            msg = "未安装微信客户端";
        } else {
            msg = "支付异常";
        }
        SDKToast.Toast(msg);
        OrderInfo orderInfo = payData.orderInfo;
        String platformOrderId = orderInfo.platformOrderId;
        String chargeType = orderInfo.chargeType;
        ActionRecord.cancelOrder(platformOrderId, chargeType, "wxwap charge failure", 1);
    }

    public WxActResume getResumeCallback(){
        return actResume;
    }


    /**
     * Each resume starts a new QueryOrder; only onTimeOut is handled here, and it aborts the query
     * before cancelling, using the PayData handed back by the listener.
     */
    private void queryOnResume() {
        QueryOrder queryOrder = new QueryOrder();
        queryOrder.setMaxtime(TIMEOUT);
        queryOrder.setOrderListener(new QueryOrder.OrderListener() {
            @Override
            public void onTimeOut(PayEventData.PayData payData) {
                OrderInfo orderInfo = payData.orderInfo;
                String platformOrderId = orderInfo.platformOrderId;
                String chargeType = orderInfo.chargeType;
                queryOrder.abortQuery();
                ActionRecord.cancelOrder(platformOrderId, chargeType, "wxwap charge failure", 1);
            }

        });
        queryOrder.queryOrderStatus(payData);
    }

    /**
     * getString throws on a missing key, which is turned into an empty URL.
     */
    private String getUrl(PayEventData.PayData payData) {
        try {
            return payData.orderInfo.chargeData.getString("deeplink");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
