/*
 * Fixed SDK and adapter version strings for the Mintegral China integration; the class is never
 * instantiated.
 */
package com.ads.tuyooads.third;

class MintegralChinaConstant {

    /**
     * SDK Version
     */
    static final String SDK_VERSION = "13.0.41";

    /**
     * Adapter Version
     */
    static final String ADAPTER_VERSION = "1.8.1.1";

    private MintegralChinaConstant(){

    }
}
