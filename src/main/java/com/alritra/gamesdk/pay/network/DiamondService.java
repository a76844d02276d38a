package com.alritra.gamesdk.pay.network;

import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import rx.Observable;

/**
 * 支付服务器的接口
 */
public interface DiamondService {

    @GET("open/v4/pay/queryorder")
    Observable<ResponseBody> queryOrder(@Query("orderId") String orderId, @Query("userId") String userId,
                                        @Query("authorCode") String authorCode, @Query("appId") String appId,
                                        @Query("clientId") String clientId, @Query("payType") String payType,
                                        @Query("queryType") String queryType, @QueryMap Map<String, String> params);

    /**
     * Parameters come in a different order than queryOrder (authorCode and userId first). Every
     * argument is a String, so a swap still compiles.
     */
    @GET("open/v4/pay/cancelorder")
    Observable<ResponseBody> cancelOrder(@Query("authorCode") String authorCode, @Query("userId") String userId,
                                         @Query("clientId") String clientId, @Query("appId") String appId,
                                         @Query("orderId") String orderId, @Query("payType") String payType,
                                         @Query("errInfo") String errInfo, @Query("reason") String reason,
                                         @QueryMap Map<String, String> params);

    /**
     * Sends the package, game, channel and version names beside the product. getOrderInfo repeats
     * the same set.
     */
    @GET("open/v4/pay/charge")
    Observable<ResponseBody> getPaytype(@Query("prodId") String prodId, @Query("prodName") String prodName,
                                        @Query("userId") String userId, @Query("appId") String appId,
                                        @Query("gameId") String gameId, @Query("prodCount") String prodCount,
                                        @Query("prodOrderId") String prodOrderId, @Query("clientId") String clientId,
                                        @Query("tyPackageName") String tyPackageName, @Query("tyGameName") String tyGameName,
                                        @Query("tySubGameName") String tySubGameName, @Query("tyChannelName") String tyChannelName,
                                        @Query("tyVersionName") String tyVersionName, @QueryMap Map<String, String> params);

    /**
     * Sends fewer fields than charge: no prodName, prodCount, prodOrderId or package names.
     */
    @GET("open/v4/pay/consume")
    Observable<ResponseBody> consumeDiamond(@Query("userId") String userId, @Query("appId") String appId,
                                            @Query("gameId") String gameId, @Query("tyGameName") String tyGameName,
                                            @Query("prodId") String prodId, @Query("clientId") String clientId,
                                            @QueryMap Map<String, String> params);

    /**
     * Same package and game fields as getPaytype, plus the chosen payType.
     */
    @GET("open/v4/pay/order")
    Observable<ResponseBody> getOrderInfo(@Query("prodId") String prodId, @Query("payType") String payType,
                                          @Query("userId") String userId, @Query("appId") String appId,
                                          @Query("gameId") String gameId, @Query("clientId") String clientId,
                                          @Query("tyPackageName") String tyPackageName, @Query("tyGameName") String tyGameName,
                                          @Query("tySubGameName") String tySubGameName, @Query("tyChannelName") String tyChannelName,
                                          @Query("tyVersionName") String tyVersionName, @QueryMap Map<String, String> params);
}
