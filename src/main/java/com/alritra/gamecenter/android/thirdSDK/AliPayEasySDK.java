/*
 * Connects the AliPayEasy helper to the shared order flow in SDKPayImpl. On application start it
 * registers this instance in PaySDKs under several Alipay pay-type keys. On activity creation it
 * gives the helper the new activity. When an order reply arrives, it is parsed as
 * OrderInfoResult4WX and passed to the helper's alipay call.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.AliPayEasy;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;

public class AliPayEasySDK extends SDKPayImpl {
    private static AliPayEasy aliPayEasy = AliPayEasy.getIns();
    private String payType="alipay";


    @Override
    public void onActivityCreate(Activity activity) {
        // Fetches the shared singleton again and hands it the new activity, skipping the call when
        // either is null.
        aliPayEasy = AliPayEasy.getIns();
        if (aliPayEasy != null && activity != null) {
            aliPayEasy.init(activity);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Every key maps to this same instance, so replies for any of these pay types pass the
        // registration check in SDKPayImpl and reach this class.
        PaySDKs.get().register("alipay.app",this);
        PaySDKs.get().register("360.ali",this);
        PaySDKs.get().register("tuyou.ali",this);
        PaySDKs.get().register("shediao.ali",this);
        PaySDKs.get().register("alibig",this);
        PaySDKs.get().register("pingxiang.ali",this);
        PaySDKs.get().register("teyoutu.ali",this);
        PaySDKs.get().register("alicode",this);
    }


    @Override
    protected void onOrderBack(PayEventData.PayData payData) {
        // Overrides the base handler so the reply kept in payData.obj is read with
        // OrderInfoResult4WX, not the base OrderInfoResult.
        OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse((String) payData.obj);
        if (orderInfoResult == null || orderInfoResult.getCode() != 0 || orderInfoResult.orderInfo == null) {
            // A reply that can't be read (a null result) shows the order error text.
            DialogFactory.createOneButtonDialog(orderInfoResult == null ? "订单信息错误" : orderInfoResult.getInfo(), null);
        } else {
            payData.orderInfo = orderInfoResult.orderInfo;
            // Payment starts only while this instance is still the SDK registered for the order's
            // pay type.
            if(PaySDKs.get().getSDK(payData.payType.paytype).equals(this)){
                pay(payData);
            }
        }
    }

    @Override
    public void pay(PayEventData.PayData payData) {
        aliPayEasy.alipay(payData);
    }
}
