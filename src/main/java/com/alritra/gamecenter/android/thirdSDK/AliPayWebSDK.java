/*
 * Connects the AliPayWeb helper to the shared order flow in SDKPayImpl. It registers this instance
 * for the "alipaywap" pay type and three channel-specific web keys, and hands each new activity to
 * the helper. Order replies are parsed as OrderInfoResult4WX, and a valid order goes to the
 * helper's alipayWeb call.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.AliPayWeb;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;

public class AliPayWebSDK extends SDKPayImpl {
    private static AliPayWeb aliPayWeb = AliPayWeb.getIns();
    private String payType="alipaywap";


    @Override
    public void onActivityCreate(Activity activity) {
        // Fetches the shared singleton again before init, and skips the call if the helper or the
        // activity is null.
        aliPayWeb = AliPayWeb.getIns();
        if (aliPayWeb != null && activity != null) {
            aliPayWeb.init(activity);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Uses the payType field as the first key, so PaySDKs maps "alipaywap" to this instance.
        PaySDKs.get().register(payType,this);
        PaySDKs.get().register("pingxiang.aliwap",this);
        PaySDKs.get().register("shediao.aliwap",this);
        PaySDKs.get().register("teyoutu.aliwap",this);

    }

    @Override
    protected void onOrderBack(PayEventData.PayData payData) {
        // Reparses the reply that SDKPayImpl stored as a string in payData.obj, this time with the
        // WX result class.
        OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse((String) payData.obj);
        if (orderInfoResult == null || orderInfoResult.getCode() != 0 || orderInfoResult.orderInfo == null) {
            // A reply that can't be read (a null result) shows the order error text.
            DialogFactory.createOneButtonDialog(orderInfoResult == null ? "订单信息错误" : orderInfoResult.getInfo(), null);
        } else {
            payData.orderInfo = orderInfoResult.orderInfo;
            // Same registration check as in the base class, so another SDK registered for this pay
            // type keeps this one from paying.
            if(PaySDKs.get().getSDK(payData.payType.paytype).equals(this)){
                pay(payData);
            }
        }
    }

    @Override
    public void pay(PayEventData.PayData payData) {
        aliPayWeb.alipayWeb(payData);
    }
}
