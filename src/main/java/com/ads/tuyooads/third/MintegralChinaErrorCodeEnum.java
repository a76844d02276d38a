/*
 * Package-private integer error codes for Mintegral China. The 16 codes run from 900001 to 900016
 * with no gaps. Plain and bidding interstitial and rewarded flows each get their own load, show
 * and not-loaded codes, so a failure can be traced to one path.
 */
package com.ads.tuyooads.third;

class MintegralChinaErrorCodeEnum {

    private MintegralChinaErrorCodeEnum() {
    }

    static final int MINTEGRALCHINA_INIT_FAILED = 900001;
    static final int MINTEGRALCHINA_LOAD_INTERS_FAILED = 900002;
    static final int MINTEGRALCHINA_SHOW_INTERS_FAILED = 900003;
    static final int MINTEGRALCHINA_SHOW_INTERS_NO_LOAD = 900004;
    static final int MINTEGRALCHINA_LOAD_REWARD_FAILED = 900005;
    static final int MINTEGRALCHINA_SHOW_REWARD_FAILED = 900006;
    static final int MINTEGRALCHINA_SHOW_REWARD_NO_LOAD = 900007;
    static final int MINTEGRALCHINA_LOAD_BANNER_FAILED = 900008;
    /**
     * This code and the two bidding show-failure codes at 900011 and 900014 have no string of the
     * same name in MintegralChinaErrorMessageEnum.
     */
    static final int MINTEGRALCHINA_BIDDING_REQUEST_FAILED = 900009;
    static final int MINTEGRALCHINA_LOAD_BIDDING_INTERS_FAILED = 900010;
    static final int MINTEGRALCHINA_SHOW_BIDDING_INTERS_FAILED = 900011;
    static final int MINTEGRALCHINA_SHOW_BIDDING_INTERS_NO_LOAD = 900012;
    static final int MINTEGRALCHINA_LOAD_BIDDING_REWARD_FAILED = 900013;
    static final int MINTEGRALCHINA_SHOW_BIDDING_REWARD_FAILED = 900014;
    static final int MINTEGRALCHINA_SHOW_BIDDING_REWARD_NO_LOAD = 900015;
    /**
     * Apart from the bidding request failure at 900009, this is the only code here that is not
     * tied to one ad format.
     */
    static final int MINTEGRALCHINA_NOT_MATCH_ADTYPE_FOR_BIDDING = 900016;

}
