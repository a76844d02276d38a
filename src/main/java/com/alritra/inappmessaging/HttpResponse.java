/*
 * Wraps a parsed JSON response as a header object, a body, error text and a status code. The
 * constructor reads all four once, and the getters expose them.
 */
package com.alritra.inappmessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  消息得所有内容
 */
public class HttpResponse {

    /**
     * 消息头
     */
    private JSONObject Header;
    /**
     *消息体
     */
    private Object Body;
    /**
     *消息错误信息
     */
    private String Err;
    /**
     * 状态码
     */
    private int StatusCode;

    public HttpResponse(JSONObject response) throws JSONException {

        // Header, Body and Err are optional: if the key is absent or holds JSON null, the field
        // stays null.
        if (response.has("Header") && !response.isNull("Header"))
            this.Header = response.getJSONObject("Header");
        // Body keeps whatever type the JSON holds, such as a JSONObject, JSONArray, String or
        // number.
        if (response.has("Body") && !response.isNull("Body"))
            this.Body = response.get("Body");
        if (response.has("Err") && !response.isNull("Err"))
            this.Err = response.getString("Err");
        // StatusCode is required: if it is missing or not numeric, getInt throws JSONException out
        // of the constructor.
        this.StatusCode = response.getInt("StatusCode");
    }

    /**
     * If the header key is absent, getString throws JSONException, which is printed and turned
     * into a null return.
     */
    public String getHeader(String key) {
        try {
            return this.Header.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object getBody() {
        return Body;
    }

    public String getErr() {
        return Err;
    }

    public int getStatusCode() {
        return StatusCode;
    }
}
