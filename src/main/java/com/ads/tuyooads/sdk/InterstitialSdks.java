package com.ads.tuyooads.sdk;

/**
 * The network wrappers that load and show interstitials.
 */
public class InterstitialSdks extends Sdks<SdkInterstitial> {
    /**
     * One registry for the whole app; AdSdk.register fills it.
     */
    private static final InterstitialSdks instance = new InterstitialSdks();

    public static InterstitialSdks get() {
        return instance;
    }
}
