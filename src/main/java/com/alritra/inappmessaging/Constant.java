/*
 * Shared constants for in-app messaging: a version string, a send timeout in milliseconds, string
 * error codes and the map keys for errors, request topic URIs, and numeric IDs for connection
 * events and user-login status notices.
 */
package com.alritra.inappmessaging;

import java.util.concurrent.TimeUnit;

public class Constant {

    public static final String ZEUS_VERSION = "1.0.0";
    /**
     * TimeUnit converts 60 seconds to 60000 milliseconds.
     */
    public static final long ZEUS_SEND_TIMEOUT = TimeUnit.SECONDS.toMillis(60);//1分钟

    public static final String CONNECT_FAIL = "6001";

    /**
     * This code is a String, so it never compares equal to the int SDK_CONNECT_TCP_SUCC_ID, even
     * though both hold the digits 6004.
     */
    public static final String USER_INFO_FAIL = "6004";
    public static final String  SDK_ERR_CODE = "sdk_err_code";
    public static final String SDK_ERR_MSG = "sdk_err_msg";

    //sdk topic
    public static final String TOPIC_INIT_BY_DEVICEID = "account://modulus/init_by_deviceid";
    public static final String TOPIC_LOGIN_BY_USERID = "account://modulus/login_by_user_id";

    public static final int SDK_BREAK_TCP_ID = 6006;
    public static final int SDK_CONNECT_TCP_SUCC_ID = 6004;
    public static final int SDK_CONNECT_TCP_FAIL_ID = 6005;

    //通知用户状态切换
    // 通知中心 游戏中声明-指定用户状态：开始
    public static final int SDK_NOTICE_USER_LOGIN_STATUS_CHANGE_TO_SDKSERVER_START_ID = 6123;
    // 通知中心 游戏中声明-指定用户状态：成功
    public static final int SDK_NOTICE_USER_LOGIN_STATUS_CHANGE_TO_SDKSERVER_SUCC_ID = 6124;
    // 通知中心 游戏中声明-指定用户状态：失败
    public static final int SDK_NOTICE_USER_LOGIN_STATUS_CHANGE_TO_SDKSERVER_FAIL_ID = 6125;

}
