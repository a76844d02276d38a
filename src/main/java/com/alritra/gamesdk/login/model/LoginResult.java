package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 登录回复
 */
public class LoginResult extends BaseResult<LoginResult> {
    public LoginInfo loginInfo;
    public String exitSDK;
    public boolean disableDuokuAds;

    @Override
    protected void read(JSONObject result) {
        // The whole result object maps onto LoginInfo, so user fields sit in result beside code
        // and info.
        loginInfo = Util.fromJson(result.toString(), LoginInfo.class);
        exitSDK = result.optString("exitSDK");
        disableDuokuAds = result.optBoolean("disableDuokuAds");
    }
}
