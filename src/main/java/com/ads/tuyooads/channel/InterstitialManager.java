/*
 * Drives interstitial ads for one ad unit through a serial waterfall. createAdView builds a
 * per-channel SDK map. loadAd either reuses an ad that StatusManager already holds or gets a slot
 * configuration from cache or the network. loadLayersBySerial and loadAdBySerial then try
 * providers one at a time, layer by layer. Load and show state for the unit id (NONE, LOADING,
 * SHOWING and the stored AdBoxAd) lives in StatusManager, and the load and show steps check it
 * before acting. createAdView must run before loadAd, and loadAd before showAd, because they set
 * mActivity and mConfig. Failures inside a layer are raised as LayerException and handed to
 * SerialSubscribeErrorConsumer, whose reload callback picks the next provider or layer.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.HeaderBiddingRespondedListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.SerialInterstitialListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.InterstitialSdks;
import com.ads.tuyooads.sdk.SdkInterstitial;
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
 * Serial-loading manager for interstitials. The fields below hold this instance's view of the
 * current load, while load and show status is read from and written to StatusManager under the
 * unit id.
 */
public class InterstitialManager extends AdManager<InterstitialListener> {

    /**
     * Set by loadAd. canShow, showAd and every logging helper read its unit id, so they need
     * loadAd to have run first.
     */
    private AdConfig mConfig;
    private InterstitialListener listener;
    /**
     * Reported as networkName in show events. It stays UNKNOWN until setBiddingNetworkName is
     * called.
     */
    private String biddingNetworkName = "UNKNOWN";

    /**
     * Maps a channel name to the SDK object used for that channel's load and show. createAdView
     * fills it, and loadAd updates it when a stored ad is reused.
     */
    private Map<String,SdkInterstitial> interstitialMap = new HashMap<>();

    /**
     * Scratch list, refilled from InitQueue on each createAdView call.
     */
    private ArrayList<AlriTraChannel> interstitialList = new ArrayList<>();

    private ArrayList<AlriTraChannel> interstitialStatus = new ArrayList<>();

    private volatile boolean topCallback = false;

    private volatile boolean hasCallback = false;

    private AlriTraChannel topSuccess = null;

    private int failedSDKCount;

    /**
     * Number of providers in the layer being loaded, set in loadLayersBySerial.
     */
    private int parallelCount;
    /**
     * Providers of the current layer, from which loadAdBySerial draws the next provider. It is
     * null until first assigned, and resetLayers replaces it with an empty array.
     */
    private JSONArray mProviders;
    /**
     * First provider of the current layer, captured before any provider is tried.
     */
    private JSONObject levelTop;

    public InterstitialManager() {}

    /**
     * Builds interstitialMap from the channels in InitQueue's success queue. For each channel a
     * fresh SDK instance from newInstance is preferred; when newInstance returns null, the shared
     * registered object is stored instead. Channels with no registered interstitial SDK are only
     * logged. The map is not cleared, so entries from an earlier call stay unless the same channel
     * key is written again.
     */
    @Override
    public void createAdView(Activity mActivity) {
        this.mActivity = mActivity;
        // Cleared so the list holds only what getSuccessQueue puts in it on this call.
        interstitialList.clear();
        InitQueue.getInstance().getSuccessQueue(interstitialList);

        for (AlriTraChannel channel : interstitialList) {
            SdkInterstitial interstitial = InterstitialSdks.get().getSDK(channel.getChannel());
            if(interstitial != null){
                // The registered SDK is cast to AdSdk to reach newInstance, so every interstitial
                // SDK found here must be an AdSdk, or a ClassCastException is thrown.
                SdkInterstitial instance = ((AdSdk)interstitial).newInstance();
                if(instance != null){
                    interstitialMap.put(channel.getChannel(), instance);
                }else{
                    interstitialMap.put(channel.getChannel(), interstitial);
                }
            }else{
                SDKLog.i("InterstitialManager createAdView don't find sdk channel ==> " + channel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Entry point for loading, with three outcomes. An ad already held for the unit is reported as
     * loaded at once. A loadable unit starts a fresh load from cached or fetched config. A unit
     * still loading counts repeated calls and fails only after the allowed count is passed. Any
     * other state, such as third-party SDKs not yet initialized while the status is not LOADING,
     * returns with no callback.
     */
    @Override
    public void loadAd(AdConfig config) {
        // Stored before the BI event below because reportBiLog reads the unit id from mConfig.
        this.mConfig = config;
        ReportBIEvent
                .getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_LOAD,
                reportBiLog());

        // With no SDK in the map nothing could load, so this returns after logging and without
        // calling the listener.
        if(interstitialMap == null || interstitialMap.size() <= 0){
            SDKLog.e(mConfig.getUnitId() + " -> Please call createView before loadAd");
            return ;
        }

        // Checked before canLoad so that a ready, unshown ad is handed back instead of a new load
        // being started.
        if(canShow()){
            AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            if(adBoxAd != null){
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial already load success: serialSuccess:" + adBoxAd.toString());
                // The stored ad's SDK object replaces the map entry for its channel, so
                // showSerialAd later shows the same object that loaded the ad.
                interstitialMap.put(adBoxAd.getChannel().getChannel(), adBoxAd.getSDK());
                // Both listener overloads are called: the plain one, then the one carrying the
                // AdBoxAd.
                listener.onInterstitialLoaded();
                listener.onInterstitialLoaded(adBoxAd);
            }else{
                // canShow saw an ad a moment ago, but the map is read again. If the ad is now
                // gone, the status is reset to NONE and the caller gets failure 100040, so a later
                // load can start.
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial already load but no ad");
                StatusManager.getInstance().setPolicyIdStatus(this.mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                listener.onInterstitialFailed("Manager status is loaded but no ad",
                        100040);
            }

            return;
        }

        if (canLoad(config.getUnitId())){

            // Hides and forgets any previous ad before the status becomes LOADING, so the old ad
            // is not mistaken for the result of this load.
            destroyLastAd();

            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
            // Resets the repeat counter that the LOADING branch below uses to limit repeated load
            // calls.
            StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());

            String loadConfig = AdboxManager.getInstance().getAdCache().getLoadConfig(this.mConfig.getUnitId());
            // Cached config is used only when it is non-empty and accepted by Utils.checkConfig;
            // otherwise a network request supplies it.
            if(!TextUtils.isEmpty(loadConfig) && Utils.checkConfig(loadConfig)){
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial load with cache config");
                boolean isLoad = true;
                // Second check of the cached config. When it passes, loading starts from the cache
                // right away.
                boolean passed = doubleCheckConfig(mConfig.getUnitId(), loadConfig, isLoad);

                if(passed){
                    ReportBIEvent
                            .getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS,
                            reportBiLog()
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId())
                                    .append("configId", getConfigId()));
                    getLoadConfigSuccessCallback();
                }

                // A config request is sent on both outcomes. When passed is true, isLoad is false,
                // so the request's callbacks here do nothing because loading already started from
                // cache. When passed is false, the response decides whether loading starts or
                // fails.
                requestAdSlotInfo(!passed);

            }else{
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial load with new config");
                ReportBIEvent
                        .getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL,
                        reportBiLog()
                                .append("errMsg", StatusManager.getInstance().addStatusTag(this.mConfig.getUnitId(), "Load ad get load cache config failed"))
                                .append("errCode", String.valueOf(100052)));

                // With no usable cache, the network response alone decides the outcome.
                requestAdSlotInfo(true);
            }
        }else{

            // Only the LOADING case is handled here. Any other non-loadable status returns without
            // a callback.
            if(StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())){

                // Each repeated call while loading increments the counter. The listener hears
                // about it only once isOverFrequencyCount reports the limit is passed, so earlier
                // repeats produce only BI events and logs.
                StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());
                ReportBIEvent
                        .getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                        reportBiLog()
                                .append("mark", "serial")
                                .append("errMsg", StatusManager.getInstance().addStatusTag(this.mConfig.getUnitId(),"Don't call load method again while policyId is loading."))
                                .append("errCode", String.valueOf(100004))
                                .append("filterPriority", getFilterPriority())
                                .append("filterId", getFilterId())
                                .append("configId", getConfigId())
                                .append("repeatTimes", String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()))));
                SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial stop loading, errMsg: PolicyId is loading. Left retry times: " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));

                if(StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())){
                    listener.onInterstitialFailed("Don't call load method again while policyId is loading.", 100004);
                }
            }
        }
    }

    /**
     * Does nothing without an activity. Otherwise it hides the stored ad's SDK on the UI thread
     * and clears the stored AdBoxAd for the unit straight away.
     */
    private void destroyLastAd() {
        if(mActivity != null){
            final AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            if(adBoxAd != null){
                // The ad is held in a final local before the map entry is cleared below, so the
                // posted hide still reaches the old SDK although the map no longer holds it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial destroy third sdk ad: " + adBoxAd.toString());
                        AdSdk sdk =  adBoxAd.getSDK();
                        if(sdk != null){
                            sdk.interstitialHide();
                        }
                    }
                });
            }

            // Cleared synchronously, so canShow returns false at once even if the hide has not run
            // yet.
            StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
        }
    }

    /**
     * True only when the third-party SDKs have finished initializing and StatusManager allows a
     * load for this policy id; both must hold.
     */
    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        return ThirdSDKManager.getInstance().isinitSuccess()
                && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    /**
     * True when an ad is stored for the unit and the status allows showing. It reads mConfig, so
     * it must not run before loadAd.
     */
    public boolean canShow() {
        SDKLog.i("adbox current policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
        return StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId()) != null
                && StatusManager.getInstance().isPolicyIdCanShow(mConfig.getUnitId());
    }

    /**
     * Requests the slot config for the unit, and isLoad decides whether the response drives this
     * load. When isLoad is false, every callback is a no-op. When it is true, CORRECT leads to a
     * second check of the returned config and then to loading, or to failure 100050. WRONG,
     * EXCEPTION, onRequestError and onRequestException all fail with the message and code carried
     * in biParams.
     */
    private void requestAdSlotInfo(final boolean isLoad){
        requestConfig(mConfig.getUnitId(), new AdManager.IRequestListener(){


            @Override
            public void onRequestSuccess(AdManager.RequestResult result, BIParams biParams) {
                if(isLoad){
                    if(result == RequestResult.CORRECT){
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial onRequestSuccess RequestResult.CORRECT");

                        // The response config is checked with isLoad false, unlike the cached
                        // path, before loading starts from it.
                        if (doubleCheckConfig(mConfig.getUnitId(), biParams.getResponseConfig(), false))
                            getLoadConfigSuccessCallback();
                        else
                            getLoadConfigFailedCallback("Get wrong config",
                                    100050);

                    }else if(result == RequestResult.WRONG){
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial onRequestSuccess RequestResult.CORRECT");

                        getLoadConfigFailedCallback(biParams.getErrMsg(), biParams.getErrCodeWithInt());

                    }else if(result == RequestResult.EXCEPTION){
                        SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial onRequestSuccess RequestResult.CORRECT");

                        getLoadConfigFailedCallback(biParams.getErrMsg(), biParams.getErrCodeWithInt());

                    }
                }
            }

            @Override
            public void onRequestError(BIParams biParams) {
                if(isLoad){
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial onRequestError");
                    getLoadConfigFailedCallback(biParams.getErrMsg(), biParams.getErrCodeWithInt());

                }
            }

            @Override
            public void onRequestException(BIParams biParams) {
                if(isLoad){
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial onRequestException");
                    getLoadConfigFailedCallback(biParams.getErrMsg(), biParams.getErrCodeWithInt());

                }
            }
        });
    }

    /**
     * Ends a load that never reached a provider. The status goes back to NONE, a serial
     * load-failure event is sent with the message tagged by StatusManager, and the error is passed
     * to the listener.
     */
    private void getLoadConfigFailedCallback(String errMsg, int errCode) {
        // Reset first, so the unit is no longer LOADING by the time the listener hears about the
        // failure.
        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
        ReportBIEvent
                .getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                reportBiLog()
                        .append("mark", "serial")
                        .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(),errMsg))
                        .append("errCode", String.valueOf(errCode))
                        .append("repeatTimes", String.valueOf(ADBoxConstant.ADBOX_NOT_RELOAD_TIMES))
                        .append("filterPriority", getFilterPriority())
                        .append("filterId", getFilterId())
                        .append("configId", getConfigId()));

        listener.onInterstitialFailed(errMsg, errCode);
    }

    /**
     * Starts provider loading once a config is accepted. With bidding on, header bidding runs
     * first over the current layers and bidding array. On success its returned layers replace the
     * current ones; on failure the existing layers are kept. In both bidding cases the waterfall
     * then starts on the main thread; without bidding it starts directly on the calling thread.
     */
    private void getLoadConfigSuccessCallback() {

        SDKLog.i(mConfig.getUnitId() + " -> =============> interstitial start load loadParallel "+ getLoadParallel()
                +", loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));

        // start loading
        if(this.isBidding()){
            SDKLog.i(mConfig.getUnitId() + " -> =============> interstitial start HeaderBidding " +
                    "request and load");

            BIParams biParams = new BIParams.Builder()
                    .setMark("serial")
                    .setAdType("interstitial")
                    .setPolicyId(mConfig.getUnitId())
                    .setFilterPriority(getFilterPriority())
                    .setFilterId(getFilterId())
                    .setConfigId(getConfigId())
                    .build();

            // A fresh SerialInterstitialListener is passed here, separate from the per-provider
            // ones that loadAdBySerial creates.
            HeaderBiddingManager.getInstance().loadBiddingLayers(mActivity, new SerialInterstitialListener(),
                    getLayers(), getBiddingArray(), interstitialMap, new HeaderBiddingRespondedListener() {

                        @Override
                        public void onSuccess(final JSONArray layers) {
                            SDKLog.i(mConfig.getUnitId() + " -> "
                                    + "adbox interstitial HeaderBiddingRespondedListener onSuccess");
                            // Posted to the main looper so that setLayers and the waterfall run on
                            // the main thread, whichever thread delivers the bidding result.
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setLayers(layers);
                                            loadLayersBySerial();
                                        }
                                    });
                        }

                        @Override
                        public void onFailed(String errorMessage, int errorCode) {
                            SDKLog.i(mConfig.getUnitId() + " -> "
                                    + "adbox interstitial HeaderBiddingRespondedListener onFailed: errorMessage: " + errorMessage + ", errorCode: " + errorCode);
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A bidding failure is not treated as a load failure;
                                            // the waterfall runs over the layers already set.
                                            loadLayersBySerial();
                                        }
                                    });
                        }
                    }, biParams);

        } else {
            SDKLog.i(mConfig.getUnitId() + " -> =============> interstitial start common load");
            loadLayersBySerial();
        }
    }

    /**
     * Number of entries left in the current layer array.
     */
    public int getLayersLength(){
        return getLayers().length();
    }

    /**
     * Provider count of the current layer. It throws NullPointerException while mProviders is
     * null, that is before resetLayers or a layer has set it, or after a layer had no providers
     * array.
     */
    public int getProvidersLength(){
        return mProviders.length();

    }

    public AdConfig getConfig() {
        return mConfig;
    }

    /**
     * Also empties mProviders, so providers from an old layer are not tried after the layers are
     * reset.
     */
    @Override
    public void resetLayers() {
        super.resetLayers();
        mProviders = new JSONArray();
    }

    /**
     * Takes one layer from getLayers() and starts loading its providers, but only while the unit
     * is LOADING; any other status just logs, which stops the waterfall. A layer with no providers
     * throws LayerException 100025, which RxJava passes to SerialSubscribeErrorConsumer. Its
     * reload callback calls this method again while getLayers() has entries and returns false once
     * it is empty.
     */
    public void loadLayersBySerial() {
        if(StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())){
                // take(1) limits each call to a single layer; the next layer is reached only
                // through the reload callback. dispose follows subscribe directly, so only items
                // delivered during subscribe reach these consumers.
                adObservable(getLayers()).take(1)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        SDKLog.i(mConfig.getUnitId() + " -> adObservable -->> loadLayersBySerial next");
                        SDKLog.i(mConfig.getUnitId() + " -> "
                                + "adbox interstitial loadLayersBySerial: accept JSONObject >>  " + jsonObject);

                        // The layer's providers and priority replace those of the previous layer.
                        // A layer without a priority key gets ADBOX_DEFAULT_PRIORITY.
                        mProviders = jsonObject.optJSONArray("providers");
                        setPriority(String.valueOf(jsonObject.optInt("priority", ADBoxConstant.ADBOX_DEFAULT_PRIORITY)));

                        if(mProviders != null && mProviders.length() > 0){
                            parallelCount = mProviders.length();
                            levelTop = mProviders.optJSONObject(0);

                            SDKLog.i(mConfig.getUnitId() + " -> ============ begin load interstitial providers ============");
                            SDKLog.i(mConfig.getUnitId() + " -> ============ priority: " + getPriority());

                            loadAdBySerial();

                        }else{
                            SDKLog.i(mConfig.getUnitId() + " -> "
                                    + "adbox interstitial loadLayersBySerial: Providers is null");
                            BIParams biParams = new BIParams.Builder()
                                    .setPriority(getPriority())
                                    .setErrMsg("load ad in layers: Providers is null")
                                    .setErrCode(String.valueOf(100025))
                                    .build();
                            // Thrown rather than calling the listener, so the error consumer can
                            // go on to the next layer.
                            throw new LayerException(biParams);
                        }
                    }
                }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                    @Override
                    public boolean OnReloadBySerial(BIParams biParams) {
                        if(getLayers().length() > 0){
                            SDKLog.i(mConfig.getUnitId() + " -> "
                                    + "adbox interstitial loadLayersBySerial OnReloadBySerial next");
                            loadLayersBySerial();
                            return true;
                        }else{
                            SDKLog.i(mConfig.getUnitId() + " -> "
                                    + "adbox interstitial loadLayersBySerial OnReloadBySerial end");
                            return false;
                        }
                    }
                })).dispose();
        }else{
            SDKLog.i("adbox current policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
        }
    }

    /**
     * Takes one provider from mProviders and passes it to its SDK with a per-attempt
     * SerialInterstitialListener and a load timer, but only while the unit is LOADING. A missing
     * SDK (100003) or an exception from interstitialLoad (100017) is raised as LayerException. The
     * reload callback reports it, then calls this method again while mProviders has entries.
     * Otherwise it calls loadLayersBySerial while layers remain, and returns false when both are
     * empty.
     */
    public void loadAdBySerial() {
        if(StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())){
            adObservable(mProviders).take(1)
                    .subscribe(new Consumer<JSONObject>() {
                        @Override
                        public void accept(JSONObject jsonObject) throws Exception {
                            SDKLog.i("adObservable -->> loadAdBySerial next");
                            SDKLog.i(mConfig.getUnitId() + " -> "
                                    + "adbox interstitial loadAdBySerial: accept JSONObject >>  " + jsonObject);

                            JSONObject params = jsonObject.optJSONObject("params");
                            // A provider without params gets an empty object, so slotId and
                            // biddingToken become empty strings rather than null.
                            params = params == null ? new JSONObject() : params;

                            final String slotId = params.optString("slotId");
                            // floorPrice falls back to ADBOX_DEFAULT_FLOORPRICE when the key is
                            // absent or not numeric.
                            final Double floorPrice = jsonObject.optDouble("floorPrice", ADBoxConstant.ADBOX_DEFAULT_FLOORPRICE);
                            final String biddingToken = params.optString("biddingToken");

                            // Only a non-empty bidding token is passed to the config, as a
                            // one-entry map from this slotId to the token.
                            if(!TextUtils.isEmpty(biddingToken)) {
                                HashMap<String, String> token = new HashMap<>();
                                token.put(slotId, biddingToken);
                                mConfig.setBiddingToken(token);
                            }

                            // The provider name from the config is mapped to a channel, whose
                            // channel name is the key into interstitialMap.
                            final AlriTraChannel alriTraChannel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));

                            final SdkInterstitial interstitial = interstitialMap.get(alriTraChannel.getChannel());

                            // A configured provider whose SDK is missing from interstitialMap
                            // fails this attempt with 100003, so the waterfall moves on.
                            if (interstitial == null){
                                SDKLog.i(mConfig.getUnitId() + " -> "
                                        + "adbox interstitial no corresponding sdk found >>  " + alriTraChannel.getChannel());
                                BIParams biParams = new BIParams.Builder()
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
                                throw new LayerException(biParams);
                            }

                            SDKLog.i("\r\n");
                            SDKLog.i(mConfig.getUnitId() + " -> "
                                    + "------------<<< begin load interstitial >>>------------");
                            SDKLog.i("------------<<< "
                                    + alriTraChannel.getChannel()
                                    + ",  policyId: " + mConfig.getUnitId()
                                    + ",  slotId: " + slotId
                                    + ",  slot name: " + jsonObject.optString("name")
                                    + "\n");
                            SDKLog.i(mConfig.getUnitId() + " -> "
                                    + "------------<<< begin end interstitial >>>------------");
                            SDKLog.i("\r\n");

                            // The timer uses the configured load timeout. When it fires,
                            // serialHook receives load failure 100005 with network name UNKNOWN.
                            final ADBoxTimer timer = new ADBoxTimer();
                            final SerialInterstitialListener serialHook = new SerialInterstitialListener();
                            timer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                                @Override
                                public void onTimeOut() {
                                    InternalAd internalAd = new InternalAd.Builder()
                                            .withChannel(alriTraChannel)
                                            .withSlotId(slotId)
                                            .withNetworkName("UNKNOWN")
                                            .build();
                                    serialHook
                                        .onInternalInterstitialLoadFailure(internalAd,
                                                "Load ad time out.",
                                                100005);
                                }
                            });

                            // serialHook gets this manager, the listener, the timer and this
                            // attempt's slot and BI fields. All are set before interstitialLoad
                            // runs, so callbacks during the load already see them.
                            serialHook.bindManager(InterstitialManager.this);
                            serialHook.bindListener(listener);
                            serialHook.bindTimer(timer);
                            serialHook.setPriority(getPriority());
                            serialHook.setAlriTraChannel(alriTraChannel);
                            serialHook.setUnitId(mConfig.getUnitId());
                            serialHook.setSlotId(slotId);
                            serialHook.setFloorPrice(String.valueOf(floorPrice));
                            serialHook.setFilterPriority(getFilterPriority());
                            serialHook.setFilterId(getFilterId());
                            serialHook.setConfigId(getConfigId());
                            serialHook.setSDK(interstitial);

                            try{
                                ReportBIEvent
                                        .getInstance()
                                        .track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD,
                                                reportBiLog()
                                                        .append("mark", "serial")
                                                        .append("slotId", slotId)
                                                        .append("floorPrice", String.valueOf(floorPrice))
                                                        .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                                        .append("priority", getPriority())
                                                        .append("providerVersion", alriTraChannel.getSDKVersion())
                                                        .append("adapterVersion", alriTraChannel.getAdapterVersion())
                                                        .append("filterPriority", getFilterPriority())
                                                        .append("filterId", getFilterId())
                                                        .append("configId", getConfigId()));

                                // The load event is tracked before interstitialLoad, so it comes
                                // before any result event for this attempt.
                                interstitial.interstitialLoad(mActivity, mConfig, slotId, serialHook);
                            }catch (Exception e){
                                SDKLog.i(mConfig.getUnitId() + " -> "
                                        + "adbox interstitial load catch exception >>  " + e.getMessage());

                                // Cancelled so that a synchronous failure is not later followed by
                                // a timeout failure for the same attempt.
                                timer.cancelAdTimer();

                                BIParams biParams = new BIParams.Builder()
                                        .setPriority(getPriority())
                                        .setSlotId(slotId)
                                        .setFloorPrice(String.valueOf(floorPrice))
                                        .setProvider(AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                        .setSdk_version(alriTraChannel.getSDKVersion())
                                        .setAdapter_version(alriTraChannel.getAdapterVersion())
                                        .setErrMsg(e.getMessage())
                                        .setErrCode(String.valueOf(100017))
                                        .setFilterPriority(getFilterPriority())
                                        .setFilterId(getFilterId())
                                        .setConfigId(getConfigId())
                                        .build();
                                throw new LayerException(biParams);
                            }
                        }
                    }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                        @Override
                        public boolean OnReloadBySerial(BIParams biParams) {

                            // Every failed provider is reported before deciding what runs next.
                            reportSingleAdLoadErrorEvent(biParams);

                            // Fallback order is the next provider in this layer, then the next
                            // layer, then giving up by returning false.
                            if(mProviders.length() > 0){
                                SDKLog.i(mConfig.getUnitId() + " -> "
                                        + "adbox interstitial loadAdBySerial OnReloadBySerial next");
                                loadAdBySerial();
                                return true;
                            }else if(getLayers().length() > 0){
                                SDKLog.i(mConfig.getUnitId() + " -> "
                                        + "adbox interstitial loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                                loadLayersBySerial();
                                return true;
                            }else{
                                SDKLog.i(mConfig.getUnitId() + " -> "
                                        + "adbox interstitial loadAdBySerial OnReloadBySerial end");
                                return false;
                            }

                        }
                    })).dispose();
        }else{
            SDKLog.i("adbox current policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
        }
    }

    /**
     * Records the network name that later show events report; it has no effect on loading.
     */
    public void setBiddingNetworkName(String networkName) {
        this.biddingNetworkName = networkName;
    }

    /**
     * Runs on the UI thread and needs mActivity from createAdView. When canShow holds, a show
     * event is tracked, and with serial loading (getLoadParallel() == 0) the stored ad's channel
     * is shown. Otherwise a show event with provider UNKNOWN and a show-failure event 100007 are
     * both tracked, and the listener gets a playback error.
     */
    @Override
    public void showAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mark is serial when getLoadParallel() is 0 and parallel for any other value; for
                // example, 2 gives parallel.
                String mark = getLoadParallel() == 0 ? "serial": "parallel";

                if(canShow()){

                    // The channel comes from the stored AdBoxAd, and showSerialAd looks it up by
                    // channel in interstitialMap.
                    final AlriTraChannel alriTraChannel = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId()).getChannel();
                    SDKLog.i(mConfig.getUnitId() + " -> "
                            + "adbox interstitial showAd >>  " + alriTraChannel);

                    // Tracked before the serial/parallel check, so parallel mode records a show
                    // event even though no SDK show call is made here.
                    ReportBIEvent
                            .getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW,
                            reportBiLog()
                                    .append("mark", mark)
                                    .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                    .append("priority", getPriority())
                                    .append("providerVersion", alriTraChannel.getSDKVersion())
                                    .append("adapterVersion", alriTraChannel.getAdapterVersion())
                                    .append("networkName", biddingNetworkName)
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId())
                                    .append("configId", getConfigId()));

                    // only serial loading shows from here
                    if (getLoadParallel() == 0) {
                        showSerialAd(alriTraChannel);
                    }
                }else{
                    SDKLog.i("adbox interstitial can not show, policyId: " + mConfig.getUnitId() + ", status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
                    ReportBIEvent.getInstance()
                            .track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW,
                                    reportBiLog()
                                            .append("mark", mark)
                                            .append("provider", "UNKNOWN")
                                            .append("priority", getPriority())
                                            .append("networkName", biddingNetworkName)
                                            .append("filterPriority", getFilterPriority())
                                            .append("filterId", getFilterId())
                                            .append("configId", getConfigId()));
                    ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL,
                            reportBiLog()
                                    .append("mark", mark)
                                    .append("errCode", String.valueOf(100007))
                                    .append("errMsg", "Show ad but not load.")
                                    .append("priority", getPriority())
                                    .append("networkName", "UNKNOWN")
                                    .append("filterPriority", getFilterPriority())
                                    .append("filterId", getFilterId())
                                    .append("configId", getConfigId()));
                    listener.onInterstitialPlaybackError(
                            "Show ad but not load.",
                            100007);
                }

            }
        });
    }

    /**
     * Shows the channel's SDK and marks the unit SHOWING. If the channel has no SDK in
     * interstitialMap, nothing happens and no callback fires.
     */
    private void showSerialAd(final AlriTraChannel channel){
        final SdkInterstitial interstitial = interstitialMap.get(channel.getChannel());

        if(interstitial != null){
            SDKLog.i(mConfig.getUnitId() +  " -> "
                    + "============ adbox interstitial SERIAL showAd >>  " + channel.getChannel());
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);

            // Show timeout. When it fires, the unit returns to NONE and its shown slot id is
            // cleared so a new load can start. It is registered with StatusManager so that it can
            // be cancelled by unit id.
            final ADBoxTimer timer = new ADBoxTimer();
            timer.createAdTimer(ADBoxConstant.ADBOX_TIMEOUT_SHOW, new ADBoxTimerListener() {
                @Override
                public void onTimeOut() {
                    SDKLog.i(mConfig.getUnitId() + " -> adbox interstitial reset status");
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

                    //reset showSlotIdMap for interstitial
                    StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                }
            });
            StatusManager.getInstance().setShowTimeout(mConfig.getUnitId(), timer);

            try{
                // If showing throws, the timeout is cancelled, the slot map is cleared and the
                // status returns to NONE. Failure 100047 is then reported and passed to the
                // listener with the exception message.
                interstitial.interstitialShow();
            }catch (Exception e){
                SDKLog.i( mConfig.getUnitId() + " -> adbox interstitial show catch exception: " + e.getMessage());

                StatusManager.getInstance().cancelShowTimeout(mConfig.getUnitId());
                StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                ReportBIEvent
                        .getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL,
                        reportBiLog()
                                .append("mark", "serial")
                                .append("errCode", String.valueOf(100047))
                                .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), e.getMessage()))
                                .append("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                                .append("priority", getPriority())
                                .append("providerVersion", channel.getSDKVersion())
                                .append("adapterVersion", channel.getAdapterVersion())
                                .append("networkName", biddingNetworkName)
                                .append("filterPriority", getFilterPriority())
                                .append("filterId", getFilterId())
                                .append("configId", getConfigId()));
                listener.onInterstitialPlaybackError(
                        e.getMessage(),
                        100047);
            }
        }
    }

    /**
     * Shortcut for the inherited reportBiLog with this unit's id; the caller appends its fields to
     * the builder it returns.
     */
    private ParamsBuilder reportBiLog(){
        return reportBiLog(mConfig.getUnitId());
    }
    /**
     * Copies the failed attempt's fields from biParams into a serial load-failure event. errMsg is
     * tagged through StatusManager, as in the other failure events.
     */
    private void reportSingleAdLoadErrorEvent(BIParams biParams) {
        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL,
                reportBiLog()
                        .append("mark", "serial")
                        .append("slotId", biParams.getSlotId())
                        .append("floorPrice", biParams.getFloorPrice())
                        .append("provider", biParams.getProvider())
                        .append("errCode", biParams.getErrCode())
                        .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), biParams.getErrMsg()))
                        .append("priority", biParams.getPriority())
                        .append("providerVersion", biParams.getSdk_version())
                        .append("adapterVersion", biParams.getAdapter_version())
                        .append("filterPriority", biParams.getFilterPriority())
                        .append("filterId", biParams.getFilterId())
                        .append("configId", biParams.getConfigId()));
    }

}
