package com.ads.tuyooads.sdk;

/**
 * The network wrappers that load native feed ads.
 */
public class NativeFeedSdks extends Sdks<SdkNativeFeed> {
    /**
     * One registry for the whole process, so every wrapper registers into the same map and every
     * lookup reads it.
     */
    private static final NativeFeedSdks instance = new NativeFeedSdks();

    public static NativeFeedSdks get() {
        return instance;
    }
}
