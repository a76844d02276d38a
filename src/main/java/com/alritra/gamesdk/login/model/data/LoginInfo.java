package com.alritra.gamesdk.login.model.data;

/**
 * 登录回复里的用户信息
 */
public class LoginInfo {
    /**
     * Field names must match keys directly inside result, because LoginResult maps that whole
     * object.
     */
    public String appId;
    public String authorCode;
    public String userId;
    public String mobile;
    public String userName;
    public String snsId;
    public String token;
    public String snsName;
    public String snsPic;
    public String snsSex;
    public String jwttoken;
    public String userPwd;
}
