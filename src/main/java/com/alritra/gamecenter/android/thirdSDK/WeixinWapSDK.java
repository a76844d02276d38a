/*
 * Connects the WeixinWap helper to the shared order flow in SDKPayImpl for the "wxwap" and "wxh5"
 * pay types. Each new activity is handed to the helper. Order replies are logged, then parsed as
 * OrderInfoResult4WX. A valid order is sent either to the helper's H5 path or to its web path,
 * depending on the charge type the server returned.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.WeixinWap;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;
import com.alritra.gamesdk.util.SDKLog;

public class WeixinWapSDK extends SDKPayImpl {
    private static WeixinWap weixinWap = WeixinWap.getIns();
    private String payType="wxwap";

    @Override
    public void onActivityCreate(Activity activity) {
        // Fetches the singleton again and passes it the activity, doing nothing if either is null.
        weixinWap = WeixinWap.getIns();
        if (weixinWap != null && activity != null) {
            weixinWap.init(activity);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Both keys map to this instance, so either pay type reaches this onOrderBack and pay().
        PaySDKs.get().register(payType,this);
        PaySDKs.get().register("wxh5",this);
    }

    @Override
    protected void onOrderBack(PayEventData.PayData payData) {
        // Logs the raw reply before parsing, so a reply that fails to parse is still visible in
        // the log.
        SDKLog.i("onOrderBack ==========> " + payData.obj);
        OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse((String) payData.obj);
        if (orderInfoResult == null || orderInfoResult.getCode() != 0 || orderInfoResult.orderInfo == null) {
            // A reply that can't be read (a null result) shows the order error text.
            DialogFactory.createOneButtonDialog(orderInfoResult == null ? "订单信息错误" : orderInfoResult.getInfo(), null);
        } else {
            payData.orderInfo = orderInfoResult.orderInfo;
            if(PaySDKs.get().getSDK(payData.payType.paytype).equals(this)){
                pay(payData);
            }
        }
    }

    @Override
    public void pay(PayEventData.PayData payData) {
        // Chooses by the server's chargeType, not the registered pay type: an order placed as
        // "wxwap" whose chargeType is "wxh5" takes the H5 path, and any other value, including
        // null, goes to weixinWeb.
        if ("wxh5".equals(payData.orderInfo.chargeType)) {
            weixinWap.weixinH5(payData);
        } else {
            weixinWap.weixinWeb(payData);
        }
    }
}
