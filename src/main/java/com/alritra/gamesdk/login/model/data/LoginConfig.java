package com.alritra.gamesdk.login.model.data;

import java.util.List;

/**
 * 登录配置：单机、账号登录、抽奖、游客入口的开关，强制的登录方式，提示语，可用的登录渠道
 */
public class LoginConfig {
    /**
     * Filled by Util.fromJson, so field names must match the keys in result.config.
     */
    public boolean single;
    public boolean account;
    public boolean lotteries;
    public boolean local;
    public String forceLogin;
    public String tips;
    public List<SdkInfo> sdks;

    public static class SdkInfo {
        public String name;
        public String label;
        public boolean force;
    }
}
