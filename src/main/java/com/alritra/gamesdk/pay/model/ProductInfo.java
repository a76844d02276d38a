package com.alritra.gamesdk.pay.model;

/**
 * 服务器给的商品信息
 */
public class ProductInfo {
    /**
     * Filled by Util.fromJson from result.product; field names must match its keys.
     */
    public String prodId;
    public String prodName;
    public String prodPrice;
    public String prodCount;
    public String appInfo;
}
