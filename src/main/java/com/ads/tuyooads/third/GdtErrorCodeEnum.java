/*
 * Package-private integer error codes for GDT init, load, render and show failures. The 18 codes
 * run from 600001 to 600018 with no gaps or repeats. Each one has a message string of the same
 * name in GdtErrorMessageEnum, so a code and its text can be passed together.
 */
package com.ads.tuyooads.third;

class GdtErrorCodeEnum {

    private GdtErrorCodeEnum() {
    }

    /**
     * A new code can take 600019, the next free number, so it stays unique within this block.
     */
    static final int GDT_INIT_FAILED = 600001;
    static final int GDT_LOAD_BANNER_NO_APPID = 600002;
    static final int GDT_LOAD_INTERS_NO_APPID = 600003;
    static final int GDT_SHOW_INTERS_NO_LOAD = 600004;
    static final int GDT_LOAD_REWARD_NO_APPID = 600005;
    static final int GDT_SHOW_REWARD_NO_LOAD = 600006;
    static final int GDT_LOAD_SPLASH_NO_APPID = 600007;
    static final int GDT_LOAD_NATIVEFEED_NO_APPID = 600008;
    /**
     * Kept apart from 600011 and 600012 so a cached video with no view object can be told apart
     * from a plain load failure or a null ad.
     */
    static final int GDT_LOAD_NATIVEFEED_VIDEO_SUCCESS_BUT_VIEW_NULL = 600009;
    static final int GDT_RENDER_NATIVEFEED_FAILED = 600010;
    static final int GDT_LOAD_NATIVEFEED_FAILED = 600011;
    static final int GDT_LOAD_NATIVEFEED_NULL_AD = 600012;
    static final int GDT_SHOW_REWARD_INVALID = 600013;
    static final int GDT_SHOW_REWARD_HAS_SHOWN = 600014;
    static final int GDT_LOAD_BANNER_FAILED = 600015;
    static final int GDT_LOAD_INTERS_FAILED = 600016;
    static final int GDT_LOAD_REWARD_FAILED = 600017;
    static final int GDT_LOAD_SPLASH_FAILED = 600018;
}
