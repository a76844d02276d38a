/*
 * Loads native-feed ads for one placement by walking a server-supplied strategy. createAdView
 * collects the native-feed adapters of successfully initialised channels into sdkMap. loadAd
 * checks init and policy status, marks the unit LOADING, and obtains a config from cache or from
 * the server. getLoadConfigSuccessCallback can let header bidding reorder the layers first.
 * loadLayersBySerial then takes one layer, and loadAdBySerial tries that layer's providers one at
 * a time. Each failure reaches a SerialSubscribeErrorConsumer whose ReLoadListener moves on to the
 * next provider, then the next layer, until the layers run out. mConfig, mProviders, the
 * base-class layers and the per-unit StatusManager entries are shared by every step, so
 * createAdView must run before loadAd, and setADListener before any failure can be reported.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.HeaderBiddingRespondedListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.SerialNativeFeedListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.NativeFeedSdks;
import com.ads.tuyooads.sdk.SdkNativeFeed;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.barton.log.builder.ParamsBuilder;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps one AdConfig and one provider list at a time, so each instance drives one load attempt
 * chain at a time; a new loadAd overwrites mConfig while callbacks of an older chain still read
 * it.
 */
public class NativeFeedManager extends AdManager<NativeFeedListener> {

    /**
     * Provider list of the layer now loading; replaced per layer in loadLayersBySerial and emptied
     * by resetLayers. loadAdBySerial's reload listener checks its length to choose between the
     * next provider and the next layer.
     */
    private JSONArray mProviders = new JSONArray();
    /**
     * Maps channel name to native-feed adapter; filled by createAdView and never cleared here, so
     * later calls add or overwrite entries. It is also handed to header bidding.
     */
    private Map<String, SdkNativeFeed> sdkMap = new HashMap<>();
    /**
     * Scratch list refilled from InitQueue's success queue on each createAdView; it is cleared
     * first so repeated calls don't iterate duplicate channels.
     */
    private ArrayList<AlriTraChannel> channelList = new ArrayList<>();

    /**
     * Receives load failures; it is called without a null check, so it must be set before loadAd
     * can fail.
     */
    private NativeFeedListener listener;
    private AdConfig mConfig;

    private String biddingNetworkName = "UNKNOWN";

    @Override
    public void createAdView(Activity activity) {
        // The activity is kept for UI-thread work in destroyLastView and is passed to every
        // adapter load and to header bidding.
        mActivity = activity;
        channelList.clear();
        InitQueue.getInstance().getSuccessQueue(channelList);
        for (AlriTraChannel channel : channelList
        ) {
            // A channel with no native-feed adapter is skipped and only logged; a later provider
            // naming it fails with error 100003 in loadAdBySerial.
            SdkNativeFeed sdk = NativeFeedSdks.get().getSDK(channel.getChannel());
            if (sdk != null) {
                sdkMap.put(channel.getChannel(), sdk);
            } else {
                SDKLog.i("NativeFeedManager createAdView don't find sdk channel ==> " + channel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(NativeFeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdConfig config) {
        // Stored first because every later step, including reportBiLog and the error log in the
        // else branch, reads mConfig.getUnitId().
        this.mConfig = config;

        //上报adslot load事件
        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_LOAD, reportBiLog());

        // sdkMap is created with the field, so the size test is the real gate: no adapters means
        // createAdView was not called or matched nothing, and loadAd only logs an error, with no
        // listener callback.
        if(sdkMap != null && sdkMap.size() > 0){
            // Requires third-party init success and a policy status that allows loading. Any
            // status that is neither loadable nor LOADING falls through with no callback.
            if(canLoad(config.getUnitId())){
                //Destroy last AdBoxAd view
                destroyLastView();

                // LOADING is set before any async work so repeated loadAd calls land in the
                // waiting branch below; the repeat counter starts fresh for this attempt.
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
                StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());

                //loadAd如果有缓存配置，优先使用缓存配置先走一遍逻辑，然后再去请求
                String cacheConfig = AdboxManager.getInstance().getAdCache().getLoadConfig(mConfig.getUnitId());
                // A cached config that passes Utils.checkConfig and the double check is loaded at
                // once, and the server request still goes out with isLoad false only to refresh.
                // If the double check fails, the request goes out with isLoad true and drives the
                // load. Example: valid cache → getLoadConfigSuccessCallback(), then
                // requestAdSlotInfo(false).
                if(!TextUtils.isEmpty(cacheConfig) && Utils.checkConfig(cacheConfig)){
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed load with cache config");

                    //双校验，如果校验有误，获取缓存配置，但不使用，改为发起线上请求
                    boolean checkResult = doubleCheckConfig(mConfig.getUnitId(), cacheConfig, true);
                    //上报adslot 加载获取config_cache成功 事件
                    if(checkResult){
                        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS, reportBiLog().append("filterPriority", getFilterPriority()).append("filterId", getFilterId()).append("configId", getConfigId()));
                        //loadAd如果有缓存配置，优先使用缓存配置先加载Serial，然后再发起线上请求
                        getLoadConfigSuccessCallback();
                    }
                    requestAdSlotInfo(!checkResult);
                }else {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed load with new config");
                    //上报adslot加载获取config_cache失败 事件
                    ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL, reportBiLog().append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), "Load ad get load cache config failed")).append("errCode", String.valueOf(100052)));
                    //加载serial和bidding之前需要去 请求服务器 获取层级数据
                    requestAdSlotInfo(true);
                }
            }else if(StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())){
                // Each call made while the policy is loading bumps the repeat counter and reports
                // load_status_fail. The listener hears about it only once isOverFrequencyCount
                // turns true, so early duplicate calls are reported to BI alone.
                StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());
                //policyId正在加载时，处于等待状态
                SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed stop loading, errMsg: PolicyId is loading. Left retry times: " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));

                //上报'load_status_fail'
                ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog().append("mark", "serial").append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), "Don't call load method again while policyId is loading.")).append("errCode", String.valueOf(100004)).append("filterPriority", getFilterPriority()).append("filterId", getFilterId()).append("configId", getConfigId()).append("repeatTimes", String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()))));
                if(StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())){
                    listener.onNativeFeedLoadFailed("Don't call load method again while policyId is loading.", 100004);
                }
            }
        }else {
            // Reached when sdkMap is empty, i.e. no initialised channel has a native-feed adapter.
            SDKLog.e(mConfig.getUnitId() + " -> Please call initSDK before loadAd");
        }
    }

    /**
     * Removes the previous ad of this unit before a reload. The view work is posted to the UI
     * thread because Android views may only be touched there. The map entry is cleared right after
     * posting, so the runnable works from its captured adBoxAd. Nothing is cleared when mActivity
     * is null.
     */
    private void destroyLastView(){
        if(mActivity != null){
            //重新加载原生广告时，销毁上一次广告view
            AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            if(adBoxAd != null){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed destroy third sdk ad: " + adBoxAd.toString());
                        AdSdk sdk = adBoxAd.getSDK();
                        if(sdk != null) {
                            // The adapter hides its ad first, then the view is detached from its
                            // parent only when it is still attached; a null SDK skips both steps.
                            sdk.nativeFeedHide();
                            View adView = adBoxAd.getNativeFeedView();
                            if(adView != null && adView.getParent() != null){
                                SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed destroy view from the parent");
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                        }
                    }
                });
            }
            StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
        }
    }

    /**
     * Both conditions must hold. The log line records the current status so refused loads can be
     * traced.
     */
    public boolean canLoad(String policyId){
        SDKLog.i("adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        if(ThirdSDKManager.getInstance().isinitSuccess() && StatusManager.getInstance().isPolicyIdCanLoad(policyId)){
            return true;
        }
        return false;
    }

    /**
     * 请求服务器配置，isLoad 为 true 时根据请求结果继续加载或回调失败
     */
    private void requestAdSlotInfo(boolean isLoad){
        // Every callback does nothing when isLoad is false, which is the cache-refresh case where
        // loading already began from the cached config. When isLoad is true, the outcome either
        // continues to serial loading or ends in getLoadConfigFailedCallback.
        requestConfig(mConfig.getUnitId(), new IRequestListener() {
            @Override
            public void onRequestSuccess(RequestResult result, BIParams biParams) {
                if(isLoad){
                    if(result == RequestResult.CORRECT){
                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed onRequestSuccess RequestResult.CORRECT");
                        // The fresh config goes through the same double check as the cached one,
                        // with false marking it as a server response. A rejected config fails with
                        // 100050.
                        boolean checkResult = doubleCheckConfig(mConfig.getUnitId(), biParams.getResponseConfig(), false);
                        if(checkResult){
                            getLoadConfigSuccessCallback();
                        }else {
                            getLoadConfigFailedCallback("Get wrong config", 100050);
                        }
                    }else if(result == RequestResult.WRONG){
                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed onRequestSuccess RequestResult.WRONG");
                        // WRONG and EXCEPTION results pass the server's own message and code to
                        // the listener unchanged.
                        getLoadConfigFailedCallback(biParams.getErrMsg(), biParams.getErrCodeWithInt());
                    }else if(result == RequestResult.EXCEPTION){
                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed onRequestSuccess RequestResult.EXCEPTION");
                        getLoadConfigFailedCallback(biParams.getErrMsg(), biParams.getErrCodeWithInt());
                    }
                }

            }

            @Override
            public void onRequestError(BIParams biParams) {
                if(isLoad){
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed onRequestError");
                    getLoadConfigFailedCallback(biParams.getErrMsg(), biParams.getErrCodeWithInt());
                }
            }

            @Override
            public void onRequestException(BIParams biParams) {
                if(isLoad){
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed onRequestException");
                    getLoadConfigFailedCallback(biParams.getErrMsg(), biParams.getErrCodeWithInt());
                }
            }
        });
    }

    private void getLoadConfigFailedCallback(String errMsg, int errCode) {
        // Status goes back to NONE before the listener is told, so the unit no longer counts as
        // loading and the policy-loading branch of loadAd is not taken on a retry.
        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

        //上报adslot加载失败状态
        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog().append("mark", "serial").append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg)).append("errCode", String.valueOf(errCode)).append("repeatTimes", String.valueOf(ADBoxConstant.ADBOX_NOT_RELOAD_TIMES)).append("filterPriority", getFilterPriority()).append("filterId", getFilterId()).append("configId", getConfigId()));

        // Called on whatever thread requestConfig delivers its callbacks on.
        listener.onNativeFeedLoadFailed(errMsg, errCode);
    }

    /**
     * 获取下发数据成功 走Serial load流程
     */
    private void getLoadConfigSuccessCallback() {

        // Entry point for serial loading once a config, cached or fresh, has been accepted; it
        // runs once per successful config.
        SDKLog.i(mConfig.getUnitId() + " -> =============> nativeFeed start load Serial, loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));

        // In the bidding branch, the BIParams built here carry the slot context and the requested
        // native-feed size into the bidding request.
        if (isBidding()) {
            SDKLog.i(mConfig.getUnitId() + " -> =============> nativeFeed start HeaderBidding request and load");
            //header bidding 请求并在成功后或失败后开始加载
            BIParams biParams = new BIParams.Builder()
                    .setMark("serial")
                    .setAdType("nativeFeed")
                    .setPolicyId(mConfig.getUnitId())
                    .setFilterPriority(getFilterPriority())
                    .setFilterId(getFilterId())
                    .setConfigId(getConfigId())
                    .setNativeFeedHeight(mConfig.getHeight())
                    .setNativeFeedWidth(mConfig.getWidth())
                    .build();

            // Header bidding receives the current layers, the bidding array and the adapter map.
            // On success the returned array replaces the layers before serial loading starts. Both
            // callbacks post to the main looper so loading always begins on the main thread,
            // whatever thread bidding answers on.
            HeaderBiddingManager.getInstance().loadBiddingLayers(mActivity, new SerialNativeFeedListener(), getLayers(), getBiddingArray(), sdkMap, new HeaderBiddingRespondedListener() {
                @Override
                public void onSuccess(JSONArray layers) {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed HeaderBiddingRespondedListener onSuccess");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setLayers(layers);
                            loadLayersBySerial();
                        }
                    });
                }

                @Override
                public void onFailed(String errorMessage, int errorCode) {
                    //在Bidding未成功响应时，应该按照正常流程继续加载其他层级，即降级
                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed HeaderBiddingRespondedListener onFailed: errorMessage: " + errorMessage + ", errorCode: "+errorCode);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The layers are left untouched here, so loading proceeds with the
                            // config's original strategy.
                            loadLayersBySerial();
                        }
                    });
                }
            }, biParams);
        } else {
            SDKLog.i(mConfig.getUnitId() + " -> =============>nativeFeed start common load");
            // Without bidding, the config's layers are loaded in their given order.
            loadLayersBySerial();
        }
    }

    public int getLayersLength() {
        // Reads the base-class layer array, which shrinks as layers are consumed.
        return getLayers().length();
    }

    public int getProvidersLength() {
        return mProviders.length();
    }

    @Override
    public void resetLayers() {
        // Clearing mProviders as well keeps a provider list from an earlier load from being tried
        // again.
        super.resetLayers();
        mProviders = new JSONArray();
    }

    /**
     * take(1) handles a single layer per call; the next layer is started only from the reload
     * listener after a failure, so layers are tried strictly one after another. dispose() is
     * called as soon as subscribe returns.
     */
    public void loadLayersBySerial() {

        adObservable(getLayers())
                .take(1)
                .subscribe(new Consumer<JSONObject>() {
                               @Override
                               public void accept(JSONObject jsonObject) throws Exception {

                                   SDKLog.i("adObservable -->> loadLayersBySerial next");

                                   SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadLayersBySerial: accept JSONObject >>  " + jsonObject);
                                   //后台配置的渠道
                                   mProviders = jsonObject.optJSONArray("providers");
                                   //优先级
                                   setPriority(String.valueOf(jsonObject.optInt("priority", ADBoxConstant.ADBOX_DEFAULT_PRIORITY)));

                                   // An empty or missing provider list is not loaded; it is thrown
                                   // as LayerException 100025, which the error consumer turns into
                                   // a move to the next layer.
                                   if(mProviders != null && mProviders.length() > 0){
                                       SDKLog.i(mConfig.getUnitId() + " -> ============ begin load nativeFeed providers ============");
                                       SDKLog.i(mConfig.getUnitId() + " -> ============ priority: " + getPriority());
                                       loadAdBySerial();
                                   }else {
                                       SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadLayersBySerial: Providers is null");
                                       BIParams errParams = new BIParams.Builder()
                                               .setPriority(getPriority())
                                               .setErrMsg("load ad in layers: Providers is null")
                                               .setErrCode(String.valueOf(100025))
                                               .build();
                                       throw new LayerException(errParams);
                                   }
                               }
                           },
                        new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                            @Override
                            public boolean OnReloadBySerial(BIParams biParams) {
                                //策略循环完毕
                                if (getLayers().length() <= 0) {
                                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadLayersBySerial OnReloadBySerial end");
                                    return false;
                                }
                                SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadLayersBySerial OnReloadBySerial next");
                                loadLayersBySerial();
                                return true;
                            }
                        })
                ).dispose();
    }


    /**
     * 按当前层级的渠道配置 依次加载第三方SDK广告
     */
    public void loadAdBySerial() {
        // Handles a single provider of the current layer per call, in the order adObservable emits
        // them; the next provider is tried only after this one fails.
        adObservable(mProviders)
                .take(1)
                .subscribe(new Consumer<JSONObject>() {
                               @Override
                               public void accept(JSONObject jsonObject) throws Exception {

                                   SDKLog.i("adObservable -->> loadAdBySerial next");

                                   SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadAdBySerial: accept JSONObject >>  " + jsonObject);
                                   // Missing params are replaced by an empty object, so slotId
                                   // becomes "" and no bidding token is set instead of throwing.
                                   JSONObject jsonParams = jsonObject.optJSONObject("params");
                                   if (jsonParams == null) {
                                       jsonParams = new JSONObject();
                                   }
                                   final String slotId = jsonParams.optString("slotId");
                                   // Floor price falls back to ADBOX_DEFAULT_FLOORPRICE and is
                                   // only reported, never compared here.
                                   final Double floorPrice = jsonObject.optDouble("floorPrice", ADBoxConstant.ADBOX_DEFAULT_FLOORPRICE);

                                   String token = jsonParams.optString("biddingToken");
                                   // A token replaces mConfig's whole token map with one entry
                                   // keyed by this slotId. An empty token leaves whatever map
                                   // mConfig already holds.
                                   if(!TextUtils.isEmpty(token)){
                                       Map<String, String> tokenMap = new HashMap<>();
                                       tokenMap.put(slotId, token);
                                       mConfig.setBiddingToken(tokenMap);
                                   }

                                   final AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                                   // alriTraChannel is dereferenced without a null check; the
                                   // provider string must map to a known channel. A channel that
                                   // failed init is absent from sdkMap and becomes error 100003
                                   // below.
                                   SdkNativeFeed sdkNativeFeed = sdkMap.get(alriTraChannel.getChannel());
                                   // The thrown LayerException carries full slot and version data
                                   // so the reload listener's ads_load_fail report can describe
                                   // this provider.
                                   if (sdkNativeFeed == null) {
                                       SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed no corresponding sdk found >>  " + alriTraChannel.getChannel());
                                       BIParams errParams = new BIParams.Builder()
                                               .setPriority(getPriority())
                                               .setSlotId(slotId)
                                               .setFloorPrice(String.valueOf(floorPrice))
                                               .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                               .setSdk_version(alriTraChannel.getSDKVersion())
                                               .setAdapter_version(alriTraChannel.getAdapterVersion())
                                               .setErrMsg("No corresponding sdk found, please check config.")
                                               .setErrCode(String.valueOf(100003))
                                               .setFilterPriority(getFilterPriority())
                                               .setFilterId(getFilterId())
                                               .setConfigId(getConfigId())
                                               .build();
                                       throw new LayerException(errParams);
                                   } else {
                                       SDKLog.i("\r\n");
                                       SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin load nativeFeed >>>------------");
                                       SDKLog.i("------------<<< " + alriTraChannel.getChannel() + ","
                                               + "  policyId: " + mConfig.getUnitId() + ","
                                               + "  slotId: " + slotId + ","
                                               + "  slot name: " + jsonObject.optString("name") + "\n");
                                       SDKLog.i(mConfig.getUnitId() + " -> ------------<<< begin end nativeFeed >>>------------");
                                       SDKLog.i("\r\n");

                                       // Each provider attempt gets its own timer and hook. On
                                       // timeout the hook receives failure 100005 with network
                                       // name UNKNOWN, so timeouts travel the same failure path as
                                       // adapter errors.
                                       final ADBoxTimer timer = new ADBoxTimer();
                                       final SerialNativeFeedListener serialHook = new SerialNativeFeedListener();
                                       timer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                                           @Override
                                           public void onTimeOut() {
                                               InternalAd ad = new InternalAd.Builder()
                                                       .withChannel(alriTraChannel)
                                                       .withSlotId(slotId)
                                                       .withNetworkName("UNKNOWN")
                                                       .build();
                                               serialHook.onInternalNativeFeedLoadFailure(ad, "Load ad time out.", 100005);
                                           }
                                       });

                                       // Every field the hook reports or forwards is set before
                                       // nativeFeedLoad, so the hook holds complete data whenever
                                       // the adapter calls back.
                                       serialHook.bindManager(NativeFeedManager.this);
                                       serialHook.bindTimer(timer);
                                       serialHook.bindListener(listener);
                                       serialHook.setPriority(getPriority());
                                       serialHook.setAlriTraChannel(alriTraChannel);
                                       serialHook.setUnitId(mConfig.getUnitId());
                                       serialHook.setSlotId(slotId);
                                       serialHook.setFloorPrice(String.valueOf(floorPrice));
                                       serialHook.setFilterPriority(getFilterPriority());
                                       serialHook.setFilterId(getFilterId());
                                       serialHook.setConfigId(getConfigId());
                                       serialHook.setSDK(sdkNativeFeed);

                                       try {
                                           //上报ads_load
                                           ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD, reportBiLog().append("mark", "serial").append("slotId", slotId).append("floorPrice", String.valueOf(floorPrice)).append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).append("providerVersion", alriTraChannel.getSDKVersion()).append("adapterVersion", alriTraChannel.getAdapterVersion()).append("priority", getPriority()).append("filterPriority", getFilterPriority()).append("filterId", getFilterId()).append("configId", getConfigId()));

                                           // The adapter reports its outcome through serialHook,
                                           // not by return value.
                                           sdkNativeFeed.nativeFeedLoad(mActivity, mConfig, slotId, serialHook);
                                       } catch (Exception e) {
                                           SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed load catch exception >>  " + e.getMessage());
                                           timer.cancelAdTimer();
                                           BIParams errorParams = new BIParams.Builder()
                                                   .setPriority(getPriority())
                                                   .setSlotId(slotId)
                                                   .setFloorPrice(String.valueOf(floorPrice))
                                                   .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                                   .setSdk_version(alriTraChannel.getSDKVersion())
                                                   .setAdapter_version(alriTraChannel.getAdapterVersion())
                                                   .setErrMsg(e.getMessage())
                                                   .setErrCode(String.valueOf(100044))
                                                   .setFilterPriority(getFilterPriority())
                                                   .setFilterId(getFilterId())
                                                   .setConfigId(getConfigId())
                                                   .build();
                                           throw new LayerException(errorParams);
                                       }
                                   }
                               }
                           },
                        new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                            @Override
                            public boolean OnReloadBySerial(BIParams biParams) {
                                // Each failed provider is first reported as ads_load_fail. Then,
                                // while mProviders has entries, the next provider is tried; when
                                // it is empty, the next layer is tried, and false is returned once
                                // no layers remain. Example: layer A [p1, p2] then layer B — p1
                                // fails → p2; p2 fails → loadLayersBySerial for B.
                                reportSingleAdLoadErrorEvent(biParams);

                                if (mProviders.length() <= 0) {
                                    //策略循环完毕
                                    if (getLayers().length() <= 0) {
                                        SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadAdBySerial OnReloadBySerial end");
                                        return false;
                                    }
                                    SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                                    loadLayersBySerial();
                                    return true;
                                }

                                SDKLog.i(mConfig.getUnitId() + " -> adbox nativeFeed loadAdBySerial OnReloadBySerial next");
                                loadAdBySerial();
                                return true;
                            }
                        })
                ).dispose();
    }

    public void setBiddingNetworkName(String biddingNetworkName) {
        // Set from outside this class.
        this.biddingNetworkName = biddingNetworkName;
    }

    private ParamsBuilder reportBiLog() {
        // Base BI parameters for the current unit; needs mConfig set, so it is valid only after
        // loadAd has begun.
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * Copies the slot, provider, version and filter fields from the BIParams built where the
     * attempt failed; the error message is tagged with the unit's status before it is sent.
     */
    private void reportSingleAdLoadErrorEvent(BIParams params) {
        //上报ads_load_fail
        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL,
                reportBiLog()
                        .append("mark", "serial")
                        .append("slotId", params.getSlotId())
                        .append("floorPrice", params.getFloorPrice())
                        .append("provider", params.getProvider())
                        .append("errCode", params.getErrCode())
                        .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), params.getErrMsg()))
                        .append("priority", params.getPriority())
                        .append("providerVersion", params.getSdk_version())
                        .append("adapterVersion", params.getAdapter_version())
                        .append("filterPriority", params.getFilterPriority())
                        .append("filterId", params.getFilterId())
                        .append("configId", params.getConfigId())
        );
    }
}
