/*
 * Readable failure messages for SigMob China, one for each of the 11 same-named codes in
 * SigMobChinaErrorCodeEnum. The fields are visible only within this package. For interstitial and
 * rewarded ads the text separates four cases: a load that failed to start, a load that failed, an
 * exception while showing, and a show with nothing loaded.
 */
package com.ads.tuyooads.third;

public class SigMobChinaErrorMessageEnum {

    private SigMobChinaErrorMessageEnum() {
    }

    static final String SIGMOBCHINA_INIT_FAILED = "SigMobChina init failed";
    static final String SIGMOBCHINA_LOAD_BANNER_FAILED = "SigMobChina banner failed to load";
    static final String SIGMOBCHINA_LOAD_INTERS_FAILED_START = "SigMobChina interstitial failed to start load";
    static final String SIGMOBCHINA_LOAD_INTERS_FAILED = "SigMobChina interstitial failed to load";
    static final String SIGMOBCHINA_SHOW_INTERS_EXCEPTION = "SigMobChina interstitial show exception";
    static final String SIGMOBCHINA_SHOW_INTERS_NO_LOAD = "SigMobChina interstitial not load(No Ready)";
    static final String SIGMOBCHINA_LOAD_REWARD_FAILED_START = "SigMobChina rewardedVideo failed to start load";
    static final String SIGMOBCHINA_LOAD_REWARD_FAILED = "SigMobChina rewardedVideo failed to load";
    static final String SIGMOBCHINA_SHOW_REWARD_EXCEPTION = "SigMobChina rewardedVideo show exception";
    /**
     * The rewarded not-loaded text uses the plural "rewardedVideos", unlike the other rewarded
     * strings here, so a log search must allow for both spellings.
     */
    static final String SIGMOBCHINA_SHOW_REWARD_NO_LOAD = "SigMobChina rewardedVideos not load(No Ready)";
    static final String SIGMOBCHINA_LOAD_SPLASH_FAILED = "SigMobChina splash failed to load";

}
