package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * 支付渠道：下单、支付，以及跟着应用和界面的生命周期
 */
public interface SDKPay {
    /**
     * Places the order; pay follows once the order comes back.
     */
    void order(PayEventData.PayData payData);

    void pay(PayEventData.PayData payData);

    void onActivityCreate(Activity activity);

    void onApplicationCreate(Application application);

    void onConfigurationChanged(Configuration newConfig);

    void onAttachBaseContext(Context base, Application application);
}
