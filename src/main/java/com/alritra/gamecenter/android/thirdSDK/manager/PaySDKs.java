package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * 支付方式 -> 支付渠道
 */
public class PaySDKs {
    private static final PaySDKs ins = new PaySDKs();
    private final Map<String, SDKPay> sdks = new HashMap<>();

    public static PaySDKs get() {
        return ins;
    }

    public synchronized void regist(String payType, SDKPay sdk) {
        sdks.put(payType, sdk);
    }

    /**
     * 没有渠道接这个支付方式时返回 null
     */
    public synchronized SDKPay getSDK(String payType) {
        return sdks.get(payType);
    }

    /**
     * 登记过的渠道，每个一次
     */
    public synchronized Collection<SDKPay> getSDKs() {
        return new LinkedHashSet<>(sdks.values());
    }
}
