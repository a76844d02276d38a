package com.alritra.gamecenter.android.thirdSDK.manager;

import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.AliPayEasySDK;
import com.alritra.gamecenter.android.thirdSDK.AliPayFreeSDK;
import com.alritra.gamecenter.android.thirdSDK.AliPayWebSDK;
import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamecenter.android.thirdSDK.WeixinSDK;
import com.alritra.gamecenter.android.thirdSDK.WeixinWapSDK;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 支付方式 -> 支付渠道
 */
public class PaySDKs {
    private static final PaySDKs ins = new PaySDKs();
    private final Map<String, SDKPay> sdks = new HashMap<>();
    // SDK 启动时建的渠道，它们在 onApplicationCreate 里登记自己接的支付方式
    private final Set<SDKPay> created = new LinkedHashSet<>();

    public static PaySDKs get() {
        return ins;
    }

    /**
     * 建本包配置的支付 SDK（alritra_pay_sdk，如 "alipay,weixin"）的渠道，只建一次
     */
    public synchronized void create(String paySdks) {
        // A non-empty set means create already ran; later calls are ignored even with a different
        // list.
        if (!created.isEmpty() || TextUtils.isEmpty(paySdks)) {
            return;
        }
        for (String name : paySdks.split(",")) {
            // Names are trimmed, so "alipay, weixin" works; unknown names are skipped.
            if ("alipay".equals(name.trim())) {
                created.add(new AliPayEasySDK());
                created.add(new AliPayWebSDK());
                created.add(new AliPayFreeSDK());
            } else if ("weixin".equals(name.trim())) {
                created.add(new WeixinWapSDK());
                created.add(new WeixinSDK());
            }
        }
    }

    public synchronized void register(String payType, SDKPay sdk) {
        // A later register for the same payType replaces the earlier channel.
        sdks.put(payType, sdk);
    }

    /**
     * 没有渠道接这个支付方式时返回 null
     */
    public synchronized SDKPay getSDK(String payType) {
        return sdks.get(payType);
    }

    /**
     * 建了的和登记过的渠道，每个一次
     */
    public synchronized Collection<SDKPay> getSDKs() {
        // Keeps creation order and lists a channel registered under several pay types once.
        Set<SDKPay> all = new LinkedHashSet<>(created);
        all.addAll(sdks.values());
        return all;
    }
}
