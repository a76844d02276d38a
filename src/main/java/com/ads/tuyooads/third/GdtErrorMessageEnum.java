/*
 * Readable failure messages for GDT, one for each same-named code in GdtErrorCodeEnum, 18 in all.
 * The class is public, but the fields have package access, so only code in this package can read
 * them. The text says which ad format failed and at which stage: init, load, render or show.
 */
package com.ads.tuyooads.third;

public class GdtErrorMessageEnum {

    private GdtErrorMessageEnum() {
    }

    static final String GDT_INIT_FAILED = "GDT init failed";
    static final String GDT_LOAD_BANNER_FAILED = "GDT banner failed to load";
    static final String GDT_LOAD_INTERS_FAILED = "GDT interstitial failed to load";
    static final String GDT_LOAD_REWARD_FAILED = "GDT rewardedVideos failed to load";
    static final String GDT_LOAD_NATIVEFEED_FAILED = "GDT nativeFeed failed to load";
    static final String GDT_LOAD_SPLASH_FAILED = "GDT splash failed to load";
    /**
     * The "appid is null" messages are distinct from the generic load failures above, so logs show
     * a load stopped for lack of an app id and not because of an SDK error.
     */
    static final String GDT_LOAD_BANNER_NO_APPID = "GDT load banner failed, appid is null";
    static final String GDT_LOAD_INTERS_NO_APPID = "GDT load interstitial failed, appid is null";
    static final String GDT_LOAD_REWARD_NO_APPID = "GDT load rewardedVideos failed, appid is null";
    static final String GDT_LOAD_NATIVEFEED_NO_APPID = "GDT load nativeFeed failed, appid is null";
    static final String GDT_LOAD_NATIVEFEED_NULL_AD = "GDT nativeFeed load ad is null";
    static final String GDT_LOAD_SPLASH_NO_APPID = "GDT load splash failed, appid is null";
    /**
     * The only message here that names an SDK view type, so this one case can be found by that
     * name in logs.
     */
    static final String GDT_LOAD_NATIVEFEED_VIDEO_SUCCESS_BUT_VIEW_NULL = "GDT nativeFeed video cache success but nativeExpressADView is null";
    static final String GDT_RENDER_NATIVEFEED_FAILED = "GDT NativeFeed render fail";
    /**
     * The "(No Ready)" messages cover a show request made when no loaded ad is held; the reward
     * entries just below separately cover an invalid ad and one already shown.
     */
    static final String GDT_SHOW_INTERS_NO_LOAD = "GDT interstitial not load(No Ready)";
    static final String GDT_SHOW_REWARD_NO_LOAD = "GDT rewardedVideos not load(No Ready)";
    static final String GDT_SHOW_REWARD_INVALID = "GDT rewardedVideos ad invalid";
    static final String GDT_SHOW_REWARD_HAS_SHOWN = "GDT rewardedVideos has shown";


}
