package com.ads.tuyooads.sdk;

/**
 * The network wrappers that initialise and bid.
 */
public class AdSdks extends Sdks<AdSdk> {
    /**
     * One registry for the whole app; AdSdk.register fills it.
     */
    private static final AdSdks instance = new AdSdks();

    public static AdSdks get() {
        return instance;
    }
}
