package com.ads.tuyooads.channel.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ADBoxEventKeyEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.AdManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.HeaderBiddingManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.HeaderBiddingRespondedListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SerialRewardedVideosListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.RewardedVideoSdks;
import com.ads.tuyooads.sdk.SdkRewardedVideo;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A rewarded video ad of the app. It loads through the layers of its unit's slot config like the
 * interstitial manager: a layer at a time, the providers of a layer one after another, until one
 * network has an ad. Create it after init succeeded: it loads from the networks whose init
 * succeeded by then.
 */
public class RewardedVideo extends AdManager<RewardedVideosListener> {
    /**
     * Keyed by channel name and filled only at construction, from the channels whose init had
     * succeeded; a channel that finishes init later is never in it.
     */
    private final Map<String, SdkRewardedVideo> sdkMap = new HashMap<>();
    private RewardedVideosListener listener;
    private AdConfig mConfig;
    private JSONArray mProviders = new JSONArray();
    /**
     * Stays the default until a load success sets the network name; the show event reports
     * whichever value is current.
     */
    private String biddingNetworkName = ADBoxConstant.ADBOX_BIDDING_NETWORKNAME;

    public RewardedVideo(Activity activity) {
        createAdView(activity);
    }

    /**
     * Channels without a rewarded video SDK are only logged and skipped, so the map can end up
     * empty.
     */
    @Override
    public void createAdView(Activity activity) {
        mActivity = activity;
        ArrayList<AlriTraChannel> channels = new ArrayList<>();
        InitQueue.getInstance().getSuccessQueue(channels);
        for (AlriTraChannel channel : channels) {
            SdkRewardedVideo sdk = RewardedVideoSdks.get().getSDK(channel.getChannel());
            if (sdk != null) {
                sdkMap.put(channel.getChannel(), sdk);
            } else {
                SDKLog.i("RewardedVideo createAdView don't find sdk channel ==> " + channel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(RewardedVideosListener listener) {
        this.listener = listener;
    }

    /**
     * An ad already loaded for the unit is reported again; a unit loading or showing refuses (and
     * tells the listener after too many repeats); else the waterfall starts, from the cached slot
     * config when there is a valid one, else from the server's answer.
     */
    @Override
    public void loadAd(AdConfig config) {
        mConfig = config;
        final String unitId = config.getUnitId();
        StatusManager status = StatusManager.getInstance();
        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_LOAD, reportBiLog(unitId));
        // Nothing reaches the listener here, only the log; an empty map means no usable network
        // for this ad type.
        if (sdkMap.isEmpty()) {
            SDKLog.e(unitId + " -> Please call createView before loadAd");
            return;
        }
        AdBoxAd loaded = status.getAdBoxAdMap(unitId);
        // A loaded ad is reported through both success callbacks, first the no-argument one, and
        // no new load starts.
        if (loaded != null && status.isPolicyIdCanShow(unitId)) {
            listener.onRewardedVideoLoadSuccess();
            listener.onRewardedVideoLoadSuccess(loaded);
            return;
        }
        // Only a refusal while the unit is loading is counted and reported; any other refusal,
        // such as init not done yet, returns silently.
        if (!ThirdSDKManager.getInstance().isinitSuccess() || !status.isPolicyIdCanLoad(unitId)) {
            if (status.isPolicyIdLoading(unitId)) {
                status.addFrequencyCount(unitId);
                ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog(unitId)
                        .append(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(100004))
                        .append(ADBoxEventKeyEnum.REPEATTIMES, String.valueOf(status.getFrequencyCount(unitId))));
                // Earlier repeats only reach BI; the app is told once the repeat count goes over
                // the limit.
                if (status.isOverFrequencyCount(unitId)) {
                    listener.onRewardedVideoLoadFailure("Don't call load method again while policyId is loading.", 100004);
                }
            }
            return;
        }
        // The old ad is dropped and LOADING set before any load step, because every waterfall step
        // returns at once unless the unit is loading.
        status.setAdBoxAdMap(unitId, null);
        status.setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADING);
        // Repeats are counted from this load on.
        status.resetFrequencyCount(unitId);

        String cached = AdboxManager.getInstance().getAdCache().getLoadConfig(unitId);
        // A cached config that fails the check counts as no cache, and the server's answer drives
        // the load instead.
        final boolean fromCache = !TextUtils.isEmpty(cached) && doubleCheckConfig(unitId, cached, true);
        ReportBIEvent.getInstance().track(fromCache ? ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS
                : ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL, reportBiLog(unitId));
        // The cached load starts at once, yet the request below is still made.
        if (fromCache) {
            loadWithConfig();
        }
        // with a cached config the answer only refreshes the cache
        requestConfig(unitId, new IRequestListener() {
            @Override
            public void onRequestSuccess(RequestResult result, BIParams biParams) {
                if (fromCache) {
                    return;
                }
                if (result != RequestResult.CORRECT) {
                    SerialSubscribeErrorConsumer.loadFailed(listener, unitId, biParams.getErrMsg(), biParams.getErrCodeWithInt());
                } else if (doubleCheckConfig(unitId, biParams.getResponseConfig(), false)) {
                    loadWithConfig();
                } else {
                    SerialSubscribeErrorConsumer.loadFailed(listener, unitId, "Get wrong config", 100050);
                }
            }

            @Override
            public void onRequestError(BIParams biParams) {
                // With a cached config the waterfall already runs, so a failed request must not
                // fail the load.
                if (!fromCache) {
                    SerialSubscribeErrorConsumer.loadFailed(listener, unitId, biParams.getErrMsg(), biParams.getErrCodeWithInt());
                }
            }

            @Override
            public void onRequestException(BIParams biParams) {
                // An exception is treated just like a request error.
                onRequestError(biParams);
            }
        });
    }

    /**
     * Header bidding first when the config has bids, which reorders the layers by price.
     */
    private void loadWithConfig() {
        if (!isBidding()) {
            loadLayersBySerial();
            return;
        }
        // The bidding answer may come on any thread; posting keeps setLayers and the serial load
        // on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        BIParams biParams = new BIParams.Builder()
                .setMark("serial")
                .setAdType(getAdType())
                .setPolicyId(mConfig.getUnitId())
                .setFilterPriority(getFilterPriority())
                .setFilterId(getFilterId())
                .setConfigId(getConfigId())
                .build();
        HeaderBiddingManager.getInstance().loadBiddingLayers(mActivity, new SerialRewardedVideosListener(), getLayers(),
                getBiddingArray(), sdkMap, new HeaderBiddingRespondedListener() {
                    @Override
                    public void onSuccess(final JSONArray layers) {
                        main.post(() -> {
                            setLayers(layers);
                            loadLayersBySerial();
                        });
                    }

                    @Override
                    public void onFailed(String errorMessage, int errorCode) {
                        // A failed bidding round still loads the layers, in their original order.
                        main.post(() -> loadLayersBySerial());
                    }
                }, biParams);
    }

    @Override
    public void loadLayersBySerial() {
        final String unitId = mConfig.getUnitId();
        // Returns once the load has ended, so a late bidding answer or a late step cannot restart
        // the waterfall.
        if (!StatusManager.getInstance().isPolicyIdLoading(unitId)) {
            return;
        }
        // Only one layer is started per call; a LayerException goes to the consumer, whose
        // callback moves on with loadNextBySerial.
        adObservable(getLayers()).take(1).subscribe(layer -> {
            mProviders = layer.optJSONArray(ADBoxConstant.ADBOX_JSONKEY_PROVIDERS);
            // A layer without a priority gets the default, and that priority goes on every failure
            // of this layer.
            setPriority(String.valueOf(layer.optInt(ADBoxConstant.ADBOX_JSONKEY_PRIORITY, ADBoxConstant.ADBOX_DEFAULT_PRIORITY)));
            // The providers are reset to empty so getProvidersLength reads 0, then the layer is
            // skipped through the error consumer.
            if (mProviders == null || mProviders.length() <= 0) {
                mProviders = new JSONArray();
                throw new LayerException(new BIParams.Builder()
                        .setPriority(getPriority())
                        .setErrMsg("load ad in layers: Providers is null")
                        .setErrCode(String.valueOf(100025))
                        .build());
            }
            loadAdBySerial();
        }, new SerialSubscribeErrorConsumer(listener, unitId, biParams -> loadNextBySerial())).dispose();
    }

    @Override
    public void loadAdBySerial() {
        final String unitId = mConfig.getUnitId();
        if (!StatusManager.getInstance().isPolicyIdLoading(unitId)) {
            return;
        }
        // A LayerException from loadProvider is reported as a load failure, and then the next step
        // is tried.
        adObservable(mProviders).take(1).subscribe(this::loadProvider, new SerialSubscribeErrorConsumer(listener, unitId, biParams -> {
            ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, reportBiLog(unitId)
                    .append(ADBoxEventKeyEnum.MARK, "serial")
                    .append(ADBoxEventKeyEnum.PROVIDER, biParams.getProvider())
                    .append(ADBoxEventKeyEnum.SLOTID, biParams.getSlotId())
                    .append(ADBoxEventKeyEnum.PRIORITY, biParams.getPriority())
                    .append(ADBoxEventKeyEnum.ERROR_CODE, biParams.getErrCode())
                    .append(ADBoxEventKeyEnum.ERROR_MESSAGE, StatusManager.getInstance().addStatusTag(unitId, biParams.getErrMsg())));
            // This result is handed back to the consumer; in SerialAdListener.loadFailed, false
            // means nothing is left to try.
            return loadNextBySerial();
        })).dispose();
    }

    /**
     * Loads one provider entry of a layer through its network, with the load timeout.
     */
    private void loadProvider(JSONObject provider) throws LayerException {
        final String unitId = mConfig.getUnitId();
        JSONObject params = provider.optJSONObject(ADBoxConstant.ADBOX_JSONKEY_PARAMS);
        // Without params the slot ID and token read as empty strings.
        params = params == null ? new JSONObject() : params;
        final String slotId = params.optString(ADBoxConstant.ADBOX_JSONKEY_SLOTID);
        // A floor price of 1.5 gives "1.5"; a missing one gives the default floor price.
        final String floorPrice = String.valueOf(provider.optDouble(ADBoxConstant.ADBOX_JSONKEY_FLOORPRICE, ADBoxConstant.ADBOX_DEFAULT_FLOORPRICE));
        String token = params.optString(ADBoxConstant.ADBOX_JSONKEY_BIDDINGTOKEN);
        // The token map is replaced only when this provider has a token; otherwise the config
        // keeps the map set earlier.
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> tokenMap = new HashMap<>();
            tokenMap.put(slotId, token);
            mConfig.setBiddingToken(tokenMap);
        }
        String providerName = provider.optString(ADBoxConstant.ADBOX_JSONKEY_PROVIDER);
        final AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(providerName);
        // An unknown provider, or a channel whose init did not succeed, gives null and fails with
        // 100003.
        SdkRewardedVideo sdk = channel == null ? null : sdkMap.get(channel.getChannel());
        BIParams.Builder failure = new BIParams.Builder()
                .setPriority(getPriority())
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setProvider(providerName);
        if (sdk == null) {
            throw new LayerException(failure.setErrMsg("No corresponding sdk found, please check config.").setErrCode(String.valueOf(100003)).build());
        }
        SDKLog.i(unitId + " -> ------------<<< begin load rewardedVideo: " + channel.getChannel() + ", slotId: " + slotId + " >>>------------");

        final ADBoxTimer timer = new ADBoxTimer();
        final SerialRewardedVideosListener serialHook = new SerialRewardedVideosListener();
        // The timeout fails through the same hook, with code 100005 and network name UNKNOWN, so
        // it counts as this attempt's one load answer.
        timer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), () -> serialHook.onInternalRewardedVideoLoadFailure(
                new InternalAd.Builder().withChannel(channel).withSlotId(slotId).withNetworkName("UNKNOWN").build(),
                "Load ad time out.", 100005));
        // Everything is bound before the load call, since the network may answer inside
        // rewardedVideoLoad.
        serialHook.bindManager(this);
        serialHook.bindListener(listener);
        serialHook.bindTimer(timer);
        serialHook.setPriority(getPriority());
        serialHook.setAlriTraChannel(channel);
        serialHook.setUnitId(unitId);
        serialHook.setSlotId(slotId);
        serialHook.setFloorPrice(floorPrice);
        serialHook.setFilterPriority(getFilterPriority());
        serialHook.setFilterId(getFilterId());
        serialHook.setConfigId(getConfigId());
        serialHook.setSDK(sdk);

        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD, reportBiLog(unitId)
                .append(ADBoxEventKeyEnum.MARK, "serial")
                .append(ADBoxEventKeyEnum.PROVIDER, providerName)
                .append(ADBoxEventKeyEnum.SLOTID, slotId)
                .append(ADBoxEventKeyEnum.FLOORPRICE, floorPrice)
                .append(ADBoxEventKeyEnum.PRIORITY, getPriority()));
        try {
            sdk.rewardedVideoLoad(mActivity, mConfig, slotId, serialHook);
        } catch (Exception e) {
            // The timer is cancelled first; otherwise its timeout would fail this provider a
            // second time and move the waterfall on again.
            timer.cancelAdTimer();
            throw new LayerException(failure.setErrMsg(e.getMessage()).setErrCode(String.valueOf(100018)).build());
        }
    }

    /**
     * Shows the unit's loaded ad; without one the listener hears a playback error. The show times
     * out after ADBOX_TIMEOUT_SHOW, when the network never tells its end.
     */
    @Override
    public void showAd() {
        // The state check, the show call and the timer setup all run on the UI thread.
        mActivity.runOnUiThread(() -> {
            // A show before any loadAd has no config and is treated as not loaded.
            final String unitId = mConfig == null ? null : mConfig.getUnitId();
            StatusManager status = StatusManager.getInstance();
            AdBoxAd ad = unitId == null ? null : status.getAdBoxAdMap(unitId);
            if (ad == null || !status.isPolicyIdCanShow(unitId)) {
                ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, reportBiLog(unitId)
                        .append(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(100007))
                        .append(ADBoxEventKeyEnum.ERROR_MESSAGE, "Show ad but not load."));
                listener.onRewardedVideoPlaybackError();
                return;
            }
            ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW, reportBiLog(unitId)
                    .append(ADBoxEventKeyEnum.PROVIDER, ad.getProvider())
                    .append(ADBoxEventKeyEnum.SLOTID, ad.getSlotId())
                    .append(ADBoxEventKeyEnum.NETWORKNAME, biddingNetworkName));
            // SHOWING is set before the show call, so an end the network reports at once is not
            // overwritten.
            status.setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.SHOWING);
            ADBoxTimer timer = new ADBoxTimer();
            // Frees the unit to load again when the network never reports the show's end; the
            // listener is not called.
            timer.createAdTimer(ADBoxConstant.ADBOX_TIMEOUT_SHOW, () -> {
                status.setShowSlotIdMap(unitId, null);
                status.setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
            });
            // Kept so that showEnded can cancel it.
            status.setShowTimeout(unitId, timer);
            try {
                ad.getSDK().rewardedVideoShow();
            } catch (Exception e) {
                // Undoes the show the way showEnded does, then tells BI and the listener.
                status.cancelShowTimeout(unitId);
                status.setShowSlotIdMap(unitId, null);
                status.setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, reportBiLog(unitId)
                        .append(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(100047))
                        .append(ADBoxEventKeyEnum.ERROR_MESSAGE, e.getMessage()));
                listener.onRewardedVideoPlaybackError();
            }
        });
    }

    @Override
    public int getProvidersLength() {
        // Guards against a null array, which optJSONArray can give.
        return mProviders == null ? 0 : mProviders.length();
    }

    @Override
    public void setBiddingNetworkName(String networkName) {
        this.biddingNetworkName = networkName;
    }

    @Override
    public void resetLayers() {
        super.resetLayers();
        // Also drops the current layer's providers; SerialAdListener.loaded calls this after a
        // success.
        mProviders = new JSONArray();
    }

    @Override
    protected String getAdType() {
        return ADBoxConstant.ADBOX_ADTYPE_REWARDEDVIDEO;
    }
}
