package com.alritra.gamesdk.pay.model.response;

/**
 * 网页和 App 支付渠道读下单回复用：和 OrderInfoResult 一样，读不出时 parse 返回 null
 */
public class OrderInfoResult4WX extends OrderInfoResult {

    @Override
    public OrderInfoResult4WX parse(String json) {
        // null only when the text is null or does not parse; a reply with a non-zero code still
        // returns this.
        return read(json) ? this : null;
    }
}
