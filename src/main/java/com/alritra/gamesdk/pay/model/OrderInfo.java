package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * 服务器下的订单；chargeData 是交给支付渠道的数据
 */
public class OrderInfo {
    public String platformOrderId;
    public String chargeType;
    public String diamondId;
    public String buttonName;
    public String diamondPrice;
    public String prodOrderId;
    /**
     * Never null after OrderInfoResult reads it: a missing chargeData becomes an empty object.
     */
    public JSONObject chargeData;
}
