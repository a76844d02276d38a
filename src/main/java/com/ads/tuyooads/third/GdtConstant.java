/*
 * Fixed SDK and adapter version strings for the GDT integration; the class cannot be instantiated.
 */
package com.ads.tuyooads.third;

class GdtConstant {

    /**
     * SDK Version
     */
    static final String SDK_VERSION = "4.251.1121";

    /**
     * Adapter Version
     */
    static final String ADAPTER_VERSION = "1.8.1.1";

    private GdtConstant(){

    }
}
