package com.alritra.gamesdk.login.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器回复 {"result":{"code":..,"info":..,..}}：code、info 和原始回复，子类读其余字段
 */
public abstract class BaseResult<T extends BaseResult<T>> {
    /**
     * -1 means no result object was read: the reply was null, not JSON, or had no "result".
     */
    private int code = -1;
    private String info;
    private String json;

    @SuppressWarnings("unchecked")
    public T parse(JSONObject reply) {
        // String.valueOf turns a null reply into the text "null"; code then stays -1 and info
        // stays null.
        json = String.valueOf(reply);
        JSONObject result = reply == null ? null : reply.optJSONObject("result");
        if (result != null) {
            code = result.optInt("code", -1);
            info = result.optString("info");
            read(result);
        }
        // The unchecked cast holds only while each subclass passes itself as T.
        return (T) this;
    }

    /**
     * 不是 JSON 时 code 为 -1，info 是原文
     */
    @SuppressWarnings("unchecked")
    public T parse(String reply) {
        try {
            return parse(new JSONObject(reply));
        } catch (JSONException e) {
            json = reply;
            info = reply;
            return (T) this;
        }
    }

    protected abstract void read(JSONObject result);

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getJson() {
        return json;
    }
}
