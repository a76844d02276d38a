package com.alritra.gamesdk.login.model.data;

import com.alritra.gamesdk.login.model.LocalLoginData;

/**
 * 本地账号的只读副本
 */
public class LocalLoginDataWrapper {
    /**
     * Shared instance with every field null and oldData false; read from it, never call read on
     * it.
     */
    public static final LocalLoginDataWrapper EMPTY = new LocalLoginDataWrapper();

    private String id;
    private String name;
    private String token;
    private String pwd;
    private String phone;
    private String snsId;
    private boolean oldData;

    /**
     * Copies plain values out of the Realm object so they can be used apart from it; returns this
     * for chaining.
     */
    public LocalLoginDataWrapper read(LocalLoginData data) {
        id = data.getUserId();
        name = data.getUserName();
        token = data.getToken();
        pwd = data.getPwd();
        phone = data.getMobile();
        snsId = data.getSnsId();
        oldData = data.isOldData();
        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPhone() {
        return phone;
    }

    public String getSnsId() {
        return snsId;
    }

    public boolean isOldData() {
        return oldData;
    }
}
