package com.ads.tuyooads.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A registry of the network wrappers that serve one kind of call, by channel key
 * (AlriTraChannel.getChannel()). The wrappers register themselves (AdSdk.register).
 */
public class Sdks<T> {
    private final Map<String, T> sdks = new ConcurrentHashMap<>();

    /**
     * A second wrapper on the same channel replaces the first.
     */
    void register(String channel, T sdk) {
        sdks.put(channel, sdk);
    }

    public T getSDK(String channel) {
        // A null channel gives null, because ConcurrentHashMap would throw on a null key.
        return channel == null ? null : sdks.get(channel);
    }
}
