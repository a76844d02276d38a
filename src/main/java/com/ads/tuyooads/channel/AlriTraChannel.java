package com.ads.tuyooads.channel;

import java.util.Locale;

/**
 * The ad networks (and AdBox itself). getChannel() is the key of every registry and map; the SDK
 * and adapter versions are set by each network's adapter when it initialises.
 */
public enum AlriTraChannel {
    ADBOX, CHUANSANJIA, ADMOB, FACEBOOK, IRONSOURCE, GUANGDIANTONG, HUAWEI, VIVO, BAIDU, OPPO, APPLOVIN,
    UNITY, VUNGLE, CHARTBOOST, UNION4399, MYTARGET, MINTEGRAL, SIGMOB, INMOBI, HELIUM, MAX, ADCOLONY,
    APPMONET, FYBER, MOPUB, WUDI;

    /**
     * The versions live on the enum constants, so they are shared across the whole process. They
     * are volatile so that a version set on one thread is seen on others.
     */
    private volatile String sdkVersion = "";
    private volatile String adapterVersion = "";

    public String getChannel() {
        // For example, GUANGDIANTONG becomes "guangdiantong". Locale.ROOT keeps keys the same on
        // every device locale, where a Turkish locale would otherwise change the I's.
        return name().toLowerCase(Locale.ROOT);
    }

    public String getSDKVersion() {
        return sdkVersion;
    }

    public void setSDKVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAdapterVersion() {
        return adapterVersion;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }
}
