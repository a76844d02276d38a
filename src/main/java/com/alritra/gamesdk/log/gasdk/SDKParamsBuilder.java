package com.alritra.gamesdk.log.gasdk;

import com.barton.log.builder.ParamsBuilder;

/**
 * 埋点参数：每条都先带上当前的登录和订单跟踪 id，调用方可以再覆盖
 */
public class SDKParamsBuilder extends ParamsBuilder {
    /**
     * Empty until set. Every builder copies the values current when it is created.
     */
    private static String loginTrackId = "";
    private static String orderTrackId = "";

    /**
     * Track ids are read here only, so changing them later leaves builders already made untouched.
     */
    public static SDKParamsBuilder newInstance() {
        SDKParamsBuilder builder = new SDKParamsBuilder();
        builder.append("sdk_login_track_id", loginTrackId);
        builder.append("sdk_order_track_id", orderTrackId);
        return builder;
    }

    public static void setLoginTrackId(String trackId) {
        loginTrackId = trackId;
    }

    public static void setOrderTrackId(String trackId) {
        orderTrackId = trackId;
    }
}
