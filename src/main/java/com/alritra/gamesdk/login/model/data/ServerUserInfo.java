package com.alritra.gamesdk.login.model.data;

/**
 * 服务器上的一个账号（换绑手机后手机号下的账号列表）
 */
public class ServerUserInfo {
    /**
     * Public fields with no defaults; any of them may be null.
     */
    public String userId;
    public String userName;
    public String mobile;
}
