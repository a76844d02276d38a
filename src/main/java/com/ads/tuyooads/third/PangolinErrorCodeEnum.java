/*
 * Package-private integer error codes for Pangolin load and show failures. The 12 codes run from
 * 1100001 to 1100012 with no gaps, and each has a message of the same name in
 * PangolinErrorMessageEnum.
 */
package com.ads.tuyooads.third;

class PangolinErrorCodeEnum {

    private PangolinErrorCodeEnum() {
    }

    static final int PANGOLIN_INIT_FAILED = 1100001;
    static final int PANGOLIN_LOAD_BANNER_FAILED = 1100002;
    static final int PANGOLIN_SHOW_INTERS_NO_LOAD = 1100003;
    static final int PANGOLIN_SHOW_REWARD_NO_LOAD = 1100004;
    static final int PANGOLIN_LOAD_NATIVEFEED_FAILED = 1100005;
    static final int PANGOLIN_LOAD_NATIVEFEED_NULL_AD = 1100006;
    /**
     * A splash timeout has its own code, separate from the general splash load failure at 1100012.
     */
    static final int PANGOLIN_LOAD_SPLASH_TIMEOUT = 1100007;
    static final int PANGOLIN_SHOW_INTERS_FAILED = 1100008;
    static final int PANGOLIN_SHOW_REWARD_FAILED = 1100009;
    static final int PANGOLIN_LOAD_INTERS_FAILED = 1100010;
    static final int PANGOLIN_LOAD_REWARD_FAILED = 1100011;
    static final int PANGOLIN_LOAD_SPLASH_FAILED = 1100012;


}
