/*
 * Holds the shared constants of the survey SDK: integer event IDs passed to
 * LogNetMsgCenter.reportLog, string error codes and the map keys they travel under, default server
 * endpoints, messaging topic strings, SPUtils store names and keys, and timing values. Most event
 * IDs are chained off a base in +1 steps, so inserting, removing or reordering one line shifts
 * every ID derived after it. SurveyAPI uses the store name and user keys, and SurveySdkManager
 * falls back to the URL defaults.
 */
package com.alritra.survey;

import java.util.concurrent.TimeUnit;

public class Constant {
    //分发事件唯一ID,请保证各组件中相同数值，与action对应
    public static final int SDK_INIT_START_ID = 6000;
    /**
     * Fixed at 6002 while SDK_INIT_SUCC_ID below works out to 6000 + 1 = 6001, so the fail ID sits
     * numerically between success and the TCP-connect ID.
     */
    public static final int SDK_INIT_FAIL_ID = 6002;
    public static final int SDK_INIT_SUCC_ID = SDK_INIT_START_ID + 1;
    /**
     * 6001 + 2 = 6003, stepping over SDK_INIT_FAIL_ID (6002) so the two events never share a
     * value.
     */
    public static final int SDK_CONNECT_TCP_START_ID = SDK_INIT_SUCC_ID + 2;
    /**
     * Start of one contiguous chain in which every ID is the previous one + 1. It runs from 6106
     * up to SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_FAIL_ID at 6121, with each start, succ and
     * fail triple kept in that order.
     */
    public static final int SDK_VERIFY_START_ID = 6106;
    public static final int SDK_VERIFY_SUCC_ID = SDK_VERIFY_START_ID + 1;
    public static final int SDK_VERIFY_FAIL_ID = SDK_VERIFY_SUCC_ID + 1;
    public static final int SDK_VERIFY_FROM_GAMECLIENT_START_ID = SDK_VERIFY_FAIL_ID + 1;
    public static final int SDK_VERIFY_FROM_GAMECLIENT_SUCC_ID = SDK_VERIFY_FROM_GAMECLIENT_START_ID + 1;
    public static final int SDK_VERIFY_FROM_GAMECLIENT_FAIL_ID = SDK_VERIFY_FROM_GAMECLIENT_SUCC_ID + 1;
    public static final int SDK_VERIFY_CHANGED_START_ID = SDK_VERIFY_FROM_GAMECLIENT_FAIL_ID + 1;
    public static final int SDK_VERIFY_CHANGED_SUCC_ID = SDK_VERIFY_CHANGED_START_ID + 1;
    public static final int SDK_VERIFY_CHANGED_FAIL_ID = SDK_VERIFY_CHANGED_SUCC_ID + 1;
    public static final int SDK_VERIFY_CHANGED_FROM_GAMECLIENT_START_ID = SDK_VERIFY_CHANGED_FAIL_ID + 1;
    public static final int SDK_VERIFY_CHANGED_FROM_GAMECLIENT_SUCC_ID = SDK_VERIFY_CHANGED_FROM_GAMECLIENT_START_ID + 1;
    public static final int SDK_VERIFY_CHANGED_FROM_GAMECLIENT_FAIL_ID = SDK_VERIFY_CHANGED_FROM_GAMECLIENT_SUCC_ID + 1;
    /**
     * 6117 + 1 = 6118. It is a single receive event with no succ or fail pair, and the notice
     * group after it is 6119 to 6121.
     */
    public static final int SDK_RECEIVE_USER_STATUS_CHANGE_ID = SDK_VERIFY_CHANGED_FROM_GAMECLIENT_FAIL_ID + 1;
    public static final int SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_START_ID = SDK_RECEIVE_USER_STATUS_CHANGE_ID + 1;
    public static final int SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_SUCC_ID = SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_START_ID + 1;
    public static final int SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_FAIL_ID = SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_SUCC_ID + 1;
    /**
     * Fixed at 6103, so its start/succ/fail IDs are 6103 to 6105, just below the 6106 block.
     * Extending this group past 6105 would collide with SDK_VERIFY_START_ID.
     */
    public static final int SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_START_ID = 6103;
    public static final int SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_SUCC_ID = SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_START_ID + 1;
    public static final int SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_FAIL_ID = SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_SUCC_ID + 1;
    /**
     * Chains from the notice FAIL ID (6121), not from the check group just above, so it resolves
     * to 6122. Moving the notice group would move this ID with it.
     */
    public static final int SDK_RECEIVE_USER_LOGIN_STATUS_CHANGE_ID = SDK_NOTICE_USER_STATUS_CHANGE_TO_GAMECLIENT_FAIL_ID + 1;

    /**
     * Keys for the error code and message in the map reported with a failure event, as
     * SurveyAPI.init does with INIT_FAIL.
     */
    public static final String SDK_ERR_CODE = "sdk_err_code";
    public static final String SDK_ERR_MSG = "sdk_err_msg";

    /**
     * Defaults that SurveySdkManager's getters return while no override is set. BASE_URL and
     * LOG_URL end with "/", matching what the setters add to overrides. SERVER_HOST is a tcp URL
     * with a port and no trailing slash, matching setTcpServer, which stores its value unchanged.
     */
    public static final String BASE_URL = "https://api.survey.example/";
    public static final String LOG_URL = "https://log.survey.example/";
    public static final String SERVER_HOST = "tcp://tcp.survey.example:3563";
    public static final String TOPIC_SURVEY_INFO = "anti-addiction://modulus/refresh";
    public static final String TOPIC_SURVEY_INFO_PUSH = "anti-addiction://modulus/push";
    public static final String TOPIC_PUSH = "remoteconfig://modulus/push";
    /**
     * Keys in the SURVEY_USER_INFO_SP store. SurveyAPI.init writes NAMESPACE, GAME_ID, CLOUD_ID
     * and TRACE_ID, and writes DEVICE_ID later from a worker thread. setClientId writes CLIENT_ID,
     * and setUserInfo writes TOKEN and USERID.
     */
    public static final String CLIENT_ID = "CLIENT_ID";
    public static final String TOKEN = "TOKEN";
    public static final String USERID = "USERID";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String TRACE_ID = "TRACE_ID";
    public static final String NAMESPACE = "NAMESPACE";
    public static final String GAME_ID = "GAME_ID";
    public static final String CLOUD_ID = "CLOUD_ID";
    /**
     * 60 seconds expressed in milliseconds, i.e. 60000.
     */
    public static final long ZEUS_SEND_TIMEOUT = TimeUnit.SECONDS.toMillis(60);

    //重新实名认证
    public static final String RE_SURVEY_FAIL = "6006";
    /**
     * These error codes are Strings for the SDK_ERR_CODE map entry, as INIT_FAIL is used in
     * SurveyAPI.init. They are not int event IDs, even where the digits coincide, for example
     * SURVEY_FAIL "6002" and SDK_INIT_FAIL_ID 6002.
     */
    public static final String RE_SURVEY_CALLBACK_FAIL = "6007";

    //触发用户身份证认证
    public static final String SURVEY_FAIL = "6002";
    public static final String SURVEY_CALLBACK_FAIL = "6003";

    public static final String SURVEY_INFO_NOTIFY_FAIL = "6005";

    //获取认证信息
    public static final String GET_SURVEY_INFO_CALLBACK_FAIL = "6008";

    //初始化
    public static final String INIT_FAIL = "6000";

    /**
     * Name of the SPUtils store for session and user data. SurveyAPI.init clears it before
     * repopulating, so anything written to it before init does not survive.
     */
    public static final String SURVEY_USER_INFO_SP = "SURVEY_USER_INFO";
    /**
     * The string values are the lookup keys themselves, so changing a value makes data stored
     * under the old key unreachable by the new one.
     */
    public static final String IS_HOLIDAY = "is_holiday";
    public static final String IS_ADULT = "is_adult";
    public static final String LIMIT_TIME = "limit_time";
    public static final String ONLINE_TIME = "online_time";
    public static final String REMAINING_TIME = "remaining_time";
    public static final String CHANNEL_LIMIT = "channel_limit";
    public static final String SDK_CHANNEL_LIMIT = "sdk_channel_limit";
    public static final String DAY_AMOUNT = "day_amount";
    public static final String MONTH_AMOUNT = "month_amount";
    public static final String PAY_LIMIT = "pay_limit";
    public static final String MONTH_PAY_LIMIT = "month_pay_limit";
    public static final String ALLOW_CHARGE = "allow_charge";
    public static final String REMAINING_CHARGE = "remaining_charge";
    public static final String CHARGE_LIMITED_CODE = "charge_limited_code";
    public static final String SDK_CHARGE_LIMITED_CODE = "sdk_charge_limited_code";
    public static final String LOGIN_LIMITED_CODE = "login_limited_code";

    /**
     * sdk_-prefixed counterparts of several keys above; each is a distinct key, so a value stored
     * under one is not found under the other.
     */
    public static final String SDK_IS_HOLIDAY = "sdk_is_holiday";
    public static final String SDK_IS_ADULT = "sdk_is_adult";
    public static final String SDK_LIMIT_TIME = "sdk_limit_time";
    public static final String SDK_REMAINING_TIME = "sdk_remaining_time";
    public static final String SDK_ONLINE_TIME = "sdk_online_time";
    public static final String SDK_REMAINING_AMOUNT = "sdk_remaining_amount";
    public static final String SDK_DAY_CUMULATIVE_AMOUNT = "sdk_day_cumulative_amount";
    public static final String SDK_MONTH_CUMULATIVE_AMOUNT = "sdk_month_cumulative_amount";
    public static final String SDK_IS_LIMITED_LOGIN = "sdk_is_limited_login";
    public static final String SDK_IS_LIMITED_PAY = "sdk_is_limited_pay";
    public static final String SDK_LOGIN_LIMITED_CODE = "sdk_login_limited_code";
    public static final String SDK_VERIFIED = "sdk_verified";
    public static final String IS_LIMITED = "is_limited";
    public static final String SDK_MONTH_LIMIT_AMOUNT = "sdk_month_limit_amount";
    public static final String SDK_LIMIT_AMOUNT = "sdk_limit_amount";
    public static final String VERIFIED = "verified";
    /**
     * Separate store name, distinct from SURVEY_USER_INFO_SP, so SurveyAPI.init's clear of the
     * user-info store does not touch it.
     */
    public static final String CONFIG_LAST_FETCH_TIME_SP = "CONFIG_LAST_FETCH_TIME";


    /**
     * 12 hours expressed in seconds, i.e. 43200.
     */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = TimeUnit.HOURS.toSeconds(12);
}
