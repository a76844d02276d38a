/*
 * Fixed SDK and adapter version strings for the Pangolin integration; the class cannot be
 * instantiated.
 */
package com.ads.tuyooads.third;

class PangolinConstant {

    /**
     * SDK Version
     */
    static final String SDK_VERSION = "3.1.0.3";

    /**
     * Adapter Version
     */
    static final String ADAPTER_VERSION = "1.8.1.1";

    private PangolinConstant(){

    }
}
