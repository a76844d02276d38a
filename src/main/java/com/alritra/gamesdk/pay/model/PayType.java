package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * 支付方式和它的选项
 */
public class PayType {
    public String paytype;
    /**
     * null when the server entry has no options object.
     */
    public JSONObject options;
}
