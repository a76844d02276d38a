package com.alritra.gamesdk.login.model;

import org.json.JSONObject;

/**
 * 拿 token 的回复（游客登录、老账号登录）
 */
public class TokenResult extends BaseResult<TokenResult> {
    public String token;

    @Override
    protected void read(JSONObject result) {
        // Empty string, not null, when the reply has no token.
        token = result.optString("token");
    }
}
