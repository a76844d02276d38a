/*
 * Holds one GDT app id string shared across the process. getInstance always returns the same
 * instance, built by the nested Holder class the first time it is called. set replaces the stored
 * id, and get returns it, or null until set has run.
 */
package com.ads.tuyooads.third;

public class GdtAppId {

    private volatile static GdtAppId instance = null;

    private String gdtappid;

    private GdtAppId() {}

    public static GdtAppId getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final GdtAppId INSTANCE = new GdtAppId();
    }

    public void set(String appid) {
        this.gdtappid = appid;
    }

    public String get() {
        return this.gdtappid;
    }
}
