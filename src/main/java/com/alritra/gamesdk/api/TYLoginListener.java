package com.alritra.gamesdk.api;

/**
 * 旧版（ThirdSDK）登录监听
 */
public interface TYLoginListener {
    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);

    void onBack();

    void onExtend(int code, Object data);
}
