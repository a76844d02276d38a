package com.alritra.inappmessaging;

/**
 * 长链接的登录信息：用户 id 和 jwt token
 */
public class LoginData {
    /**
     * userId reads 0 and jwtToken reads null until their setters are called.
     */
    private int userId;
    private String jwtToken;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }
}
