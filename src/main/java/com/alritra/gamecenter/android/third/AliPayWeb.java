/*
 * Runs Alipay payment through a web page. alipayWeb stores the order, builds a query-string URL
 * for the server's alipaywap endpoint and opens it in the H5 pay activity on the activity given to
 * init. The callback returned by getCallBack turns result codes into an order-status query, a
 * failure record or a cancel record. A single shared instance from getIns holds the latest payData
 * and orderInfo, so the callback reports against the order of the most recent alipayWeb call.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.activity.AlriTraH5PayActivity;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AliPayWeb {

    /**
     * Created lazily by getIns on its first call and reused afterwards.
     */
    public static AliPayWeb alipay;

    private String orderId = "";
    private Activity _act = null;
    private PayEventData.PayData payData;
    private OrderInfo orderInfo = null;

    public static AliPayWeb getIns() {
        if (null == alipay) {
            alipay = new AliPayWeb();
        }
        return alipay;
    }

    public SDKCallBack.Pay getCallBack() {
        return callBack;
    }

    private SDKCallBack.Pay callBack = new SDKCallBack.Pay() {
        @Override
        public void callback(int stateCode, String message) {
            SDKLog.i("code:[" + stateCode + "]\tmsg:[" + message + "]");
            // Only codes 0, 1 and -1 are handled, and any other code is ignored.
            switch (stateCode) {
                case 0: // 支付成功
                    new QueryOrder().queryOrderStatus(payData);
                    break;
                case 1: // 支付失败
                    ActionRecord.cancelOrder(orderId, orderInfo.chargeType,
                            "alipay for web failed", ActionRecord.FAILED);
                    break;
                case -1: // 取消支付
                    ActionRecord.cancelOrder(orderId, orderInfo.chargeType,
                            "alipay for web canceled by user", ActionRecord.CANCEL);
                    break;
            }

        }
    };

    // 在启动支付时应该设置完这个Activity
    public void init(Activity activity) {
        this._act = activity;
    }

    /**
     * Stores payData, orderInfo and orderId before opening the page, so the callback can refer to
     * this order when the result arrives.
     */
    public void alipayWeb(PayEventData.PayData payData) {
        this.payData = payData;
        orderInfo = payData.orderInfo;
        orderId = orderInfo.platformOrderId;
        String url = getUrl(payData);

        SDKLog.i("alipay web url :[" + url + "]");

        AlriTraH5PayActivity.pay(_act, url);
    }

    /**
     * Builds the URL from 14 name/value pairs: user and app identity from SDKWrapper, prodCount
     * from the pay request, and product and order fields from orderInfo.
     */
    private String getUrl(PayEventData.PayData payData) {
        StringBuilder stringBuilder = new StringBuilder(SDKWrapper.getInstance().getServer() + "open/v4/pay/alipaywap?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("userId", SDKWrapper.getInstance().getUid()));
        list.add(new BasicNameValuePair("prodCount", payData.payReq.prodCount));

        list.add(new BasicNameValuePair("appId", SDKWrapper.getInstance().getAppId()));
        list.add(new BasicNameValuePair("clientId", SDKWrapper.getInstance().getClientId()));
        list.add(new BasicNameValuePair("tyGameName", SDKWrapper.getInstance().getGameName()));
        list.add(new BasicNameValuePair("tySubGameName", SDKWrapper.getInstance().getSubGameName()));
        list.add(new BasicNameValuePair("tyChannelName", SDKWrapper.getInstance().getChannelName()));
        list.add(new BasicNameValuePair("tyVersionName", SDKWrapper.getInstance().getVersionName()));

        list.add(new BasicNameValuePair("prodId", orderInfo.diamondId));
        list.add(new BasicNameValuePair("prodName", orderInfo.buttonName));
        list.add(new BasicNameValuePair("prodPrice", orderInfo.diamondPrice));
        list.add(new BasicNameValuePair("backUrl", "http://www.sample-games.example"));
        list.add(new BasicNameValuePair("platformOrderId", orderInfo.platformOrderId));
        list.add(new BasicNameValuePair("prodOrderId", orderInfo.prodOrderId));

        // Each name and value is URL-encoded and followed by "&". For example, prodName "Gem Pack"
        // becomes "prodName=Gem+Pack&".
        for (NameValuePair pair :
                list) {
            stringBuilder.append(URLEncoder.encode(pair.getName()))
                    .append("=")
                    .append(URLEncoder.encode(pair.getValue()))
                    .append("&");
        }
        // The list is never empty, so a trailing "&" is always present and is removed here,
        // leaving e.g. "...alipaywap?userId=7&...&prodOrderId=9".
        stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("&"));
        return stringBuilder.toString();
    }
}
