package com.alritra.gamesdk.login.model;

import io.realm.RealmObject;

/**
 * 本地保存的一个账号。current 表示是当前登录的账号（注销后没有）
 */
public class LocalLoginData extends RealmObject {
    /**
     * Fields are stored by Realm, so renaming, adding or retyping one changes the schema of
     * accounts already saved.
     */
    private String userId;
    private String userName;
    private String token;
    private String pwd;
    private String mobile;
    private String snsId;
    private long loginTime;
    /**
     * setCurrent changes only this row; keeping a single current account is up to the caller.
     */
    private boolean current;
    /**
     * No setter in this class; the value is read out through LocalLoginDataWrapper.
     */
    private boolean oldData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSnsId() {
        return snsId;
    }

    public void setSnsId(String snsId) {
        this.snsId = snsId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isOldData() {
        return oldData;
    }
}
