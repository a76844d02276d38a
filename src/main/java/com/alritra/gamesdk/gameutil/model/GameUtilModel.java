package com.alritra.gamesdk.gameutil.model;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * 游戏工具类的数据
 */
public class GameUtilModel {

    /**
     * 三方平台（微信）拿到的玩家资料，经 NET_SET_USERINFO 事件交给 GameUtil 设到服务器
     */
    public static class USERINFO {
        /**
         * Callback for the requester; the string fields below are the profile values from the
         * platform.
         */
        public SDKCallBack.UserInfo callback;
        public String platform;
        public String name;
        public String headurl;
        public String sex;
    }
}
