package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

/**
 * 支付事件（PAY_BEGIN）和支付流程里传的数据
 */
public class PayEventData {

    public enum ProductType {
        CHARGE_DIRECT, CONSUME_DIAMOND
    }

    /**
     * 游戏发起的购买
     */
    public static class PayReq {
        public String prodId;
        public String prodName;
        public String appInfo;
        public String gameId;
        public String prodCount;
        public SDKCallBack.Pay pay;
        public ProductType productType;
        public HashMap<String, String> extra;
    }

    /**
     * 交给支付渠道的一笔支付：商品、选定的支付方式，下单后有订单
     */
    public static class PayData {
        public PayReq payReq;
        public ProductInfo productInfo;
        public PayType payType;
        public OrderInfo orderInfo;
        // 下单接口的回复（JSON 串）
        public Object obj;
        public HashMap<String, String> extraMap = new HashMap<>();
    }

    /**
     * 取消或失败的订单
     */
    public static class ChargeCancel {
        public String orderId;
        public String payType;
        public String errInfo;
        public String reason;
    }
}
