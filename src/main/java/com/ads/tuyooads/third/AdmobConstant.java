/*
 * Version strings that Admob.normal_init records on the ADMOB channel.
 */
package com.ads.tuyooads.third;

class AdmobConstant {
    static final String SDK_VERSION = "19.2.0";
    static final String ADAPTER_VERSION = "1.8.1.1";

    private AdmobConstant() {
    }
}
