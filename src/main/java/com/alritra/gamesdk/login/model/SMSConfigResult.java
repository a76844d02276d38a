package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 一键登录（上行短信）配置的回复（result.configInfo）
 */
public class SMSConfigResult extends BaseResult<SMSConfigResult> {
    public SMSConfigInfo configInfo;

    @Override
    protected void read(JSONObject result) {
        JSONObject info = result.optJSONObject("configInfo");
        // configInfo is null when the reply has no configInfo object; check it before reading port
        // or sms.
        configInfo = info == null ? null : Util.fromJson(info.toString(), SMSConfigInfo.class);
    }
}
