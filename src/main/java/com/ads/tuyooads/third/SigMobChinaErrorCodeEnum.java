/*
 * Package-private integer error codes for SigMob China. The 11 codes run from 2200001 to 2200011
 * with no gaps, each matched by name to a string in SigMobChinaErrorMessageEnum.
 */
package com.ads.tuyooads.third;

class SigMobChinaErrorCodeEnum {

    private SigMobChinaErrorCodeEnum() {
    }

    static final int SIGMOBCHINA_INIT_FAILED = 2200001;
    static final int SIGMOBCHINA_LOAD_BANNER_FAILED = 2200002;
    /**
     * The _START codes are distinct from the plain load-failure codes, so a load that failed to
     * start can be told apart from one that failed later.
     */
    static final int SIGMOBCHINA_LOAD_INTERS_FAILED_START = 2200003;
    static final int SIGMOBCHINA_LOAD_INTERS_FAILED = 2200004;
    static final int SIGMOBCHINA_SHOW_INTERS_EXCEPTION = 2200005;
    static final int SIGMOBCHINA_SHOW_INTERS_NO_LOAD = 2200006;
    static final int SIGMOBCHINA_LOAD_REWARD_FAILED_START = 2200007;
    static final int SIGMOBCHINA_LOAD_REWARD_FAILED = 2200008;
    static final int SIGMOBCHINA_SHOW_REWARD_EXCEPTION = 2200009;
    static final int SIGMOBCHINA_SHOW_REWARD_NO_LOAD = 2200010;
    static final int SIGMOBCHINA_LOAD_SPLASH_FAILED = 2200011;

}
