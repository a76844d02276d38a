package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.pay.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单接口的回复：{"result":{"code","info","orderInfo":{"platformOrderId","chargeType","diamondId",
 * "buttonName","diamondPrice","prodOrderId","chargeData":{...}}}}；code 0 且有 orderInfo 才是下单成功
 */
public class OrderInfoResult {
    private int code = -1;
    /**
     * Starts as "" rather than null. code stays -1 until a result object is read.
     */
    private String info = "";
    public OrderInfo orderInfo;

    /**
     * 读不出的回复 code 为 -1
     */
    public OrderInfoResult parse(String json) {
        read(json);
        return this;
    }

    protected boolean read(String json) {
        // A null reply leaves code -1 and info "" and returns false.
        if (json == null) {
            return false;
        }
        try {
            // getJSONObject throws when result is missing, so such a reply also ends in the catch
            // with code -1.
            JSONObject result = new JSONObject(json).getJSONObject("result");
            code = result.optInt("code", -1);
            info = result.optString("info");
            JSONObject order = result.optJSONObject("orderInfo");
            // orderInfo stays null without an orderInfo object, so code 0 alone is not success.
            if (order != null) {
                orderInfo = new OrderInfo();
                orderInfo.platformOrderId = order.optString("platformOrderId");
                orderInfo.chargeType = order.optString("chargeType");
                orderInfo.diamondId = order.optString("diamondId");
                orderInfo.buttonName = order.optString("buttonName");
                orderInfo.diamondPrice = order.optString("diamondPrice");
                orderInfo.prodOrderId = order.optString("prodOrderId");
                orderInfo.chargeData = order.optJSONObject("chargeData");
                if (orderInfo.chargeData == null) {
                    orderInfo.chargeData = new JSONObject();
                }
            }
            // true means the text parsed, not that the order succeeded; check code and orderInfo.
            return true;
        } catch (JSONException e) {
            // code is still -1 here, since it is set only after result has been read.
            info = "订单信息错误";
            return false;
        }
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
