package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.AliPayFree;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.event.data.PayEventData;

/**
 * 支付宝免密支付（快付）渠道，接 "alifree"：先由 AliPayFree 问用户（已签约时弹确认框）或看装没装支付宝，
 * 再 realOrder 下单；下单回来后没签约的去签约并支付，签约了的看服务器扣款的结果
 */
public class AliPayFreeSDK extends SDKPayImpl {
    private final AliPayFree aliPayFree = new AliPayFree();

    @Override
    public void onActivityCreate(Activity activity) {
        // A null activity leaves aliPayFree without an activity.
        if (activity != null) {
            aliPayFree.init(activity, this);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        PaySDKs.get().register("alifree", this);
    }

    @Override
    public void order(PayEventData.PayData payData) {
        // No order is placed here; AliPayFree decides first and calls realOrder.
        aliPayFree.pay(payData);
    }

    public void realOrder(PayEventData.PayData payData) {
        // Calls the parent order so the override above is not entered again.
        super.order(payData);
    }

    @Override
    public void pay(PayEventData.PayData payData) {
        if (aliPayFree.isShouldSign()) {
            aliPayFree.signAndPay(payData);
        } else {
            aliPayFree.query(payData);
        }
    }
}
