/*
 * Readable failure messages for Pangolin, one for each of the 12 same-named codes in
 * PangolinErrorCodeEnum. The fields are reachable only from this package. Show failures and
 * not-ready shows use separate strings, so logs tell an ad that failed while showing from one that
 * was never loaded.
 */
package com.ads.tuyooads.third;

public class PangolinErrorMessageEnum {

    private PangolinErrorMessageEnum() {
    }

    static final String PANGOLIN_INIT_FAILED = "Pangolin init failed";
    static final String PANGOLIN_LOAD_BANNER_FAILED = "Pangolin banner failed to load";
    static final String PANGOLIN_SHOW_INTERS_NO_LOAD = "Pangolin interstitial not load(No Ready)";
    static final String PANGOLIN_SHOW_REWARD_NO_LOAD = "Pangolin rewardedVideos not load(No Ready)";
    static final String PANGOLIN_LOAD_NATIVEFEED_FAILED = "Pangolin nativeFeed failed to load";
    /**
     * Splash is the only format here with a timeout message, separate from the generic splash
     * failure at the end of the list.
     */
    static final String PANGOLIN_LOAD_NATIVEFEED_NULL_AD = "Pangolin nativeFeed load ad is null";
    static final String PANGOLIN_LOAD_SPLASH_TIMEOUT = "Pangolin load splash time out";
    static final String PANGOLIN_SHOW_INTERS_FAILED = "Pangolin interstitial failed to show";
    static final String PANGOLIN_SHOW_REWARD_FAILED = "Pangolin rewardedVideos failed to show";
    static final String PANGOLIN_LOAD_INTERS_FAILED = "Pangolin interstitial failed to load";
    static final String PANGOLIN_LOAD_REWARD_FAILED = "Pangolin rewardedVideos failed to load";
    static final String PANGOLIN_LOAD_SPLASH_FAILED = "Pangolin splash failed to load";


}
