package com.alritra.gamesdk.login.v3;

import com.alritra.gamesdk.login.LoginManager;

/**
 * 版本3 的账号登录：本地没有账号时，让玩家选登录方式（轻量模式下由游戏显示）
 */
public class LoginManagerV3 {
    private static final LoginManagerV3 ins = new LoginManagerV3();

    public static LoginManagerV3 getInstance() {
        return ins;
    }

    /**
     * Only reports a login failure with this message; no login page is shown here.
     */
    public void tyAccount() {
        LoginManager.getInstance().loginFailed("本地没有账号，请选择登录方式");
    }
}
