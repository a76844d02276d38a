package com.ads.tuyooads.bi;

/**
 * The names of the AdBox BI events (the event argument of ReportBIEvent.track); the field names
 * of their parameters are in ADBoxEventKeyEnum.
 */
public final class ADBoxEventEnum {
    // init config
    public static final String ADBOX_EVENT_CONFIG_INIT = "config_init";
    public static final String ADBOX_EVENT_CONFIG_SUCCESS = "config_success";
    /**
     * These values are the event names BI receives. Changing a value changes the event that is
     * sent.
     */
    public static final String ADBOX_EVENT_CONFIG_FAIL = "config_fail";
    public static final String ADBOX_EVENT_CONFIG_CACHE_SUCCESS = "config_cache_success";
    public static final String ADBOX_EVENT_CONFIG_CACHE_FAIL = "config_cache_fail";
    // network init
    public static final String ADBOX_EVENT_ADS_INIT = "ads_init";
    public static final String ADBOX_EVENT_ADS_INIT_SUCCESS = "ads_init_success";
    public static final String ADBOX_EVENT_ADS_INIT_FAIL = "ads_init_fail";
    public static final String ADBOX_EVENT_ADS_INIT_STATUS_SUCCESS = "ads_init_status_success";
    public static final String ADBOX_EVENT_ADS_INIT_STATUS_FAIL = "ads_init_status_fail";
    public static final String ADBOX_EVENT_SPLASH_PLATFORM_SUCCESS = "splash_platform_success";
    public static final String ADBOX_EVENT_SPLASH_PLATFORM_FAIL = "splash_platform_fail";
    // ad slot load and show
    public static final String ADBOX_EVENT_ADS_SLOT_LOAD = "adslot_load";
    /**
     * The adslot cache pair is the slot-config counterpart of the init config cache pair.
     */
    public static final String ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS = "adslot_config_cache_success";
    public static final String ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL = "adslot_config_cache_fail";
    public static final String ADBOX_EVENT_ADS_LOAD = "ads_load";
    public static final String ADBOX_EVENT_ADS_LOAD_FAIL = "ads_load_fail";
    /**
     * BI receives the value, which has no "ads_" prefix. It is sent by
     * SerialSubscribeErrorConsumer.loadFailed once a waterfall ends with no ad.
     */
    public static final String ADBOX_EVENT_ADS_LOAD_STATUS_FAIL = "load_status_fail";
    public static final String ADBOX_EVENT_ADS_SHOW = "ads_show";
    public static final String ADBOX_EVENT_ADS_SHOW_FAIL = "ads_show_fail";
    // header bidding
    public static final String ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_START = "headerbidding_request_start";
    public static final String ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_SUCCESS = "headerbidding_request_success";
    public static final String ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED = "headerbidding_request_failed";
    public static final String ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FINISH = "headerbidding_request_finish";

    /**
     * Holds constants only and is never instantiated.
     */
    private ADBoxEventEnum() {
    }
}
