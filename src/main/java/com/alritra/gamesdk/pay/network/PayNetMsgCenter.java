/*
 * Builds the pay-related network requests: each public request method turns pay event data into a
 * call on a DiamondService built from the SDK's Retrofit instance. It wraps the result with a
 * TyTransformer JSON transformer, so callers get an Observable of JSONObject. Shared access goes
 * through getIns, which creates the one cached instance and runs init on first use. init and
 * refreshApi both rebuild the service and copy package, game, channel, version, app and client
 * values from SDKWrapper into fields. charge, consume and getOrderInfo read those cached copies,
 * while queryOrder and cancelOrder read app and client ids from SDKWrapper on each call.
 */
package com.alritra.gamesdk.pay.network;

import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.Http;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;

public class PayNetMsgCenter {

    /**
     * Created on the first getIns call and returned by every later one.
     */
    private static PayNetMsgCenter ins;

    /**
     * Null until init or refreshApi runs, and every request method calls it, so an instance built
     * with the public constructor must have init called before any request.
     */
    private DiamondService diamondService = null;

    private SDKWrapper sdkWrapper;

    /**
     * These fields are a snapshot taken by initBaseParams; they keep their values after SDKWrapper
     * changes until refreshApi is called.
     */
    private String tyPackageName;
    private String tyGameName;
    private String tyChannelName;
    private String tyVersionName;
    private String tySubGameName;
    private String appId;
    private String clientId;

    public PayNetMsgCenter() {
        sdkWrapper = SDKWrapper.getInstance();
    }

    /**
     * The first call constructs the instance and runs init, so the SDKWrapper Retrofit and base
     * values must be ready by then; later calls return the same object without reading them again.
     */
    public static PayNetMsgCenter getIns() {
        if (null == ins) {
            ins = new PayNetMsgCenter();
            ins.init();
        }
        return ins;
    }

    public void init() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();
    }

    /**
     * Same steps as init; call it after the SDKWrapper Retrofit or app settings change so the
     * service and cached base values are rebuilt from the current state.
     */
    public void refreshApi() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();
    }

    private void initBaseParams() {
        tyPackageName = SDKWrapper.getInstance().getPackageName();
        tyGameName = SDKWrapper.getInstance().getGameName();
        tySubGameName = SDKWrapper.getInstance().getSubGameName();
        tyChannelName = SDKWrapper.getInstance().getChannelName();
        tyVersionName = SDKWrapper.getInstance().getVersionName();
        appId = SDKWrapper.getInstance().getAppId();
        clientId = SDKWrapper.getInstance().getClientId();
    }

    /**
     * Read on every request rather than cached, so a change of user is picked up without
     * refreshApi.
     */
    private String getUID() {
        return SDKWrapper.getInstance().getUid();
    }

    /**
     * A null params map is replaced by an empty one so the common parameters can still be added.
     * App and client ids come straight from SDKWrapper here, not from the cached fields.
     */
    public Observable<JSONObject> queryOrder(final String orderId, final String payType, HashMap<String, String> params) {
        if (null == params) {
            params = new HashMap<>();
        }
        return diamondService.queryOrder(orderId, getUID(), sdkWrapper.getAuthCode(), sdkWrapper.getAppId(),
                sdkWrapper.getClientId(), payType, "1", Http.addCommonParams(params))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(false));
    }

    /**
     * Null params get the same handling as in queryOrder; the order id, pay type, error info and
     * reason all come from the cancel event data.
     */
    public Observable<JSONObject> cancelOrder(PayEventData.ChargeCancel data, Map<String, String> params) {
        if (null == params) {
            params = new HashMap<>();
        }
        return diamondService.cancelOrder(sdkWrapper.getAuthCode(), getUID(),
                sdkWrapper.getClientId(), sdkWrapper.getAppId(),
                data.orderId, data.payType, data.errInfo, data.reason, Http.addCommonParams(params))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(false));
    }

    /**
     * The app id sent is the "appId" value in payReq.extra when extra exists and that value is
     * non-empty, else the cached appId. For example, extra {"appId": "a2"} sends a2, while a null
     * extra or an empty "appId" sends the cached value. The form map starts empty, so only the
     * common parameters go in it.
     */
    public Observable<JSONObject> charge(final PayEventData.PayReq payReq) {
        HashMap<String, String> forms = new HashMap<>();
        if (!TextUtils.isEmpty(payReq.extra ==null ? null : payReq.extra.get("appId"))){
            return diamondService.getPaytype(payReq.prodId, payReq.prodName, getUID(), payReq.extra.get("appId"), payReq.gameId,
                    payReq.prodCount, payReq.appInfo, clientId, tyPackageName, tyGameName,
                    tySubGameName, tyChannelName, tyVersionName, Http.addCommonParams(forms))
                    .compose(TyTransformer.<JSONObject>getJsonTransformer());
        }
        return diamondService.getPaytype(payReq.prodId, payReq.prodName, getUID(), appId, payReq.gameId,
                payReq.prodCount, payReq.appInfo, clientId, tyPackageName, tyGameName,
                tySubGameName, tyChannelName, tyVersionName, Http.addCommonParams(forms))
                .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    /**
     * Product count, the app info as prodOrderId, and the sub-game and version names go in the
     * form map; the app id is chosen from payReq.extra or the cached value by the same rule as in
     * charge.
     */
    public Observable<JSONObject> consume(PayEventData.PayReq payReq) {
        HashMap<String, String> forms = new HashMap<>();
        forms.put("prodCount", payReq.prodCount);
        forms.put("prodOrderId", payReq.appInfo);
        forms.put("tySubGameName", tySubGameName);
        forms.put("tyVersionName", tyVersionName);
        if (!TextUtils.isEmpty(payReq.extra == null ? null : payReq.extra.get("appId"))) {
            return diamondService.consumeDiamond(getUID(), payReq.extra.get("appId"), payReq.gameId,
                    tyGameName, payReq.prodId, clientId, Http.addCommonParams(forms))
                    .compose(TyTransformer.<JSONObject>getJsonTransformer());

        }
        return diamondService.consumeDiamond(getUID(), appId, payReq.gameId,
                tyGameName, payReq.prodId, clientId, Http.addCommonParams(forms))
                .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    /**
     * data.extraMap is filled in place, not copied, so it must be non-null and the caller sees the
     * added keys afterwards.
     */
    public Observable<JSONObject> getOrderInfo(PayEventData.PayData data) {
        String prodId = data.productInfo.prodId;
        String payType = data.payType.paytype;
        HashMap<String, String> map = data.extraMap;
        // Consume-diamond products get mustcharge set to 1.
        if (data.payReq.productType == PayEventData.ProductType.CONSUME_DIAMOND)
            map.put("mustcharge", "1");
        map.put("prodOrderId", data.payReq.appInfo);
        // Extra entries are copied after mustcharge and prodOrderId, so an extra key with the same
        // name overwrites them; any "appId" entry also lands in the form map.
        HashMap<String, String> extra = data.payReq.extra;
        if (null != extra && !extra.isEmpty()) {
            Set<Map.Entry<String, String>> entries = extra.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        // The app id is chosen by the same rule as in charge.
        if (!TextUtils.isEmpty(data.payReq.extra == null ? null : data.payReq.extra.get
                ("appId"))) {
            return diamondService.getOrderInfo(prodId, payType, getUID(), data.payReq
                    .extra.get("appId"),
                    data.payReq.gameId, clientId, tyPackageName,
                    tyGameName, tySubGameName, tyChannelName, tyVersionName, Http.addCommonParams
                            (map)).compose(TyTransformer.<JSONObject>getJsonTransformer());
        }
        return diamondService.getOrderInfo(prodId, payType, getUID(), appId,
                data.payReq.gameId, clientId, tyPackageName,
                tyGameName, tySubGameName, tyChannelName, tyVersionName, Http.addCommonParams
                        (map)).compose(TyTransformer.<JSONObject>getJsonTransformer());
    }
}
