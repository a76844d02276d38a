package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 登录配置的回复（result.config）
 */
public class LoginConfigResult extends BaseResult<LoginConfigResult> {
    public LoginConfig loginConfig;

    @Override
    protected void read(JSONObject result) {
        JSONObject config = result.optJSONObject("config");
        // loginConfig is null when result has no config object; otherwise the object goes through
        // text into Util.fromJson.
        loginConfig = config == null ? null : Util.fromJson(config.toString(), LoginConfig.class);
    }
}
