package com.alritra.survey.bean;

import com.alritra.inappmessaging.LoginData;

/**
 * 用户信息：用户 id 和 token（即 jwt token）
 */
public class UserInfoBean extends LoginData {

    /**
     * Token and jwt token are one stored value under two names.
     */
    public String getToken() {
        return getJwtToken();
    }

    public void setToken(String token) {
        setJwtToken(token);
    }
}
