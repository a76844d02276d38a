/*
 * Readable failure messages for Mintegral China, named to match codes in
 * MintegralChinaErrorCodeEnum. There are 13 strings for 16 codes, so three codes have no text
 * here. The fields have package access even though the class is public.
 */
package com.ads.tuyooads.third;

public class MintegralChinaErrorMessageEnum {

    private MintegralChinaErrorMessageEnum() {
    }

    static final String MINTEGRALCHINA_INIT_FAILED = "MintegralChina init failed";
    static final String MINTEGRALCHINA_LOAD_INTERS_FAILED = "MintegralChina interstitial failed to load";
    static final String MINTEGRALCHINA_LOAD_REWARD_FAILED = "MintegralChina rewardedVideo failed to load";
    static final String MINTEGRALCHINA_LOAD_BANNER_FAILED = "MintegralChina banner failed to load";
    static final String MINTEGRALCHINA_SHOW_INTERS_FAILED = "MintegralChina interstitial failed to show";
    static final String MINTEGRALCHINA_SHOW_REWARD_FAILED = "MintegralChina rewardedVideo failed to show";
    static final String MINTEGRALCHINA_SHOW_INTERS_NO_LOAD = "MintegralChina interstitial not load(No Ready)";
    static final String MINTEGRALCHINA_SHOW_REWARD_NO_LOAD = "MintegralChina rewardedVideos not load(No Ready)";
    /**
     * This message and the ones at 165 and 168 begin with "Mintegral", not "MintegralChina", so a
     * log search for the longer name will not match them.
     */
    static final String MINTEGRALCHINA_LOAD_BIDDING_INTERS_FAILED = "Mintegral bidding interstitial failed to load";
    static final String MINTEGRALCHINA_LOAD_BIDDING_REWARD_FAILED = "Mintegral bidding rewardedVideo failed to load";
    static final String MINTEGRALCHINA_SHOW_BIDDING_INTERS_NO_LOAD = "MintegralChina bidding interstitial not load(No Ready)";
    static final String MINTEGRALCHINA_SHOW_BIDDING_REWARD_NO_LOAD = "MintegralChina bidding rewardedVideos not load(No Ready)";
    static final String MINTEGRALCHINA_NOT_MATCH_ADTYPE_FOR_BIDDING = "Mintegral not match adtype for bidding";

}
