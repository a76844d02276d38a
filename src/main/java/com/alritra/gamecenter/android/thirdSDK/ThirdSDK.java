package com.alritra.gamecenter.android.thirdSDK;

import android.content.Intent;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.TYLoginListener;

/**
 * 三方登录渠道（旧版接口）
 */
public interface ThirdSDK {
    /**
     * Whether this channel handles login, account switching and activity results.
     */
    boolean isLogin();

    boolean isSwitchAccount();

    boolean isActivityResult();

    void extendInterface(String cmd, AlriTra.thirdExtendCallback callback);

    void login(TYLoginListener listener);

    void switchLogin(TYLoginListener listener);

    void thirdActivityResult(int requestCode, int resultCode, Intent data);
}
