/*
 * Fixed SDK and adapter version strings for the SigMob China integration; the class cannot be
 * instantiated.
 */
package com.ads.tuyooads.third;

class SigMobChinaConstant {

    /**
     * SDK Version
     */
    static final String SDK_VERSION = "2.19.2";

    /**
     * Adapter Version
     */
    static final String ADAPTER_VERSION = "1.8.1.1";

    private SigMobChinaConstant() {

    }
}
