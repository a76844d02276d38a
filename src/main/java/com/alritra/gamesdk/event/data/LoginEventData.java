package com.alritra.gamesdk.event.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/**
 * 登录相关事件（THIRD_LOGIN、THIRD_SWITCH_ACCOUNT、THIRD_EXTEND_INTERFACE、THIRD_SDK_EXIT）带的数据
 */
public class LoginEventData {

    public static class Login {
        public SDKCallBack.Login login;
        public String sdkName;
        public Context context;
        public HashMap<String, String> extras;
        public String thirdExtendInfo;
        public SDKCallBack.Extend extend;
        public SDKCallBack.Exit exit;
        // 有渠道接了切换账号或扩展接口时置 true
        public boolean taken;
    }
}
