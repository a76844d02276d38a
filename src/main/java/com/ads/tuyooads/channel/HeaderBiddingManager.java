/*
 * Runs one round of header-bidding requests for a list of bid entries and merges the prices that
 * come back into a JSON list of priority layers. loadBiddingLayers moves the work to a background
 * pool, where biddingRequest sends one request per entry through the matching SDK. A
 * CountDownLatch sized to the entry count then waits until each entry has counted down once, by
 * being skipped, answering, failing or timing out. Entries without a usable price are set to null
 * in the shared entry array, and the rest carry a CNY price converted with configured exchange
 * rates. updateLayers then passes each surviving entry to sortLayers, which edits the layers in
 * place, and the result goes to the responded listener.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.AdListener;
import com.ads.tuyooads.listener.HeaderBiddingRequestListener;
import com.ads.tuyooads.listener.HeaderBiddingRespondedListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.model.BiddingRequest;
import com.ads.tuyooads.model.BiddingResponsed;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.SDK;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HeaderBidding channels layers manager.
 */
public class HeaderBiddingManager {

    /**
     * Sentinel from findPriorityIndex meaning no layer's last provider is priced below the entry,
     * which makes sortLayers append a new layer instead of inserting into an existing one.
     */
    private static final int NOT_FOUND_PRIORITY = -1;

    /**
     * Only the Holder calls this, so getInstance always hands out the same shared object.
     */
    private HeaderBiddingManager() {
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, under its
     * class-initialization locking, so the instance is built lazily and only once.
     */
    private static class Holder {
        private static final HeaderBiddingManager INSTANCE = new HeaderBiddingManager();
    }

    public static HeaderBiddingManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Asynchronous entry point: layers is the existing priority list, array holds the bid entries,
     * and the outcome arrives on headerBiddingRespondedListener from a pool thread, either as the
     * merged layers or as an error.
     */
    public <T extends SDK, L extends AdListener> void loadBiddingLayers(final Activity activity, final L listener, final JSONArray layers, final JSONArray array, final Map<String, T> sdkMap, final HeaderBiddingRespondedListener headerBiddingRespondedListener, final BIParams biParams) {
        // The body blocks on the latch until every bid entry resolves, so it runs on the pool
        // rather than on the caller's thread.
        StatusManager.getInstance().getHBCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int size = array.length();
                    // The count equals the array length, so each index must count down exactly
                    // once; await has no timeout, so a path that skipped its countDown would stall
                    // this task, and the per-request timers exist to make sure every started
                    // request eventually counts down.
                    final CountDownLatch countDownLatch = new CountDownLatch(size);

                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponded before layers: " + layers);
                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponded before array: " + array);

                    // Only starts the requests; their callbacks run later and write their results
                    // into array at each entry's own index.
                    biddingRequest(activity, listener, array, sdkMap, countDownLatch, biParams);

                    // With an empty array no request is made and updateLayers returns the layers
                    // unchanged.
                    if (size > 0) {
                        countDownLatch.await();
                    }

                    // By this point each slot of array is either null or an entry whose floorPrice
                    // has been replaced by the bid price in CNY.
                    JSONArray biddingLayers = updateLayers(array, layers);

                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponded biddingArray: " + array);
                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponded biddingLayers: " + biddingLayers);

                    // The listener receives the same layers object that was passed in, edited in
                    // place, because sortLayers returns its input.
                    headerBiddingRespondedListener.onSuccess(biddingLayers);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here, including an InterruptedException from await, is
                    // reported with code 100027.
                    headerBiddingRespondedListener.onFailed(e.getMessage(), 100027);
                }
                // The finish event sits outside the try, so it is tracked after both the success
                // and the failure outcome.
                ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FINISH, ReportBIEvent.getInstance().withGABuilder()
                        .append("mark", biParams.getMark())
                        .append("adType", biParams.getAdType())
                        .append("policyId", biParams.getPolicyId())
                        .append("filterPriority", biParams.getFilterPriority())
                        .append("filterId", biParams.getFilterId())
                        .append("configId", biParams.getConfigId()));
            }
        });
    }

    /**
     * Returns layers untouched for a null or empty array; otherwise it merges each priced entry
     * into layers in index order.
     */
    private JSONArray updateLayers(final JSONArray array, JSONArray layers) {
        if (array == null || array.length() <= 0) {
            return layers;
        }
        JSONArray biddingLayers = layers;
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject yields null for slots that biddingRequest set to null, so failed,
            // timed-out and rejected entries are skipped here.
            JSONObject biddingObject = array.optJSONObject(i);
            if (biddingObject != null) {
                SDKLog.i("biddingResponded biddingObject: " + biddingObject);
                // sortLayers edits and returns the layers object itself, so passing layers on
                // every pass still builds on earlier insertions; since prices are compared with a
                // strict greater-than, a later entry with the same price lands after an earlier
                // one.
                biddingLayers = sortLayers(layers, biddingObject);
            }
        }

        return biddingLayers;
    }

    /**
     * Walks the entries in order, validates each, looks up its channel and SDK, converts its floor
     * price into the channel's request currency and fires the request with a timeout. Every path
     * through an iteration must end in exactly one countDown, either right away when the entry is
     * rejected or later from a callback or the timer.
     */
    private <T extends SDK, L extends AdListener> void biddingRequest(final Activity activity, final L listener, final JSONArray array, final Map<String, T> sdkMap, final CountDownLatch countDownLatch, final BIParams biParams) {
        try {
            for (int ii = 0; ii < array.length(); ii++) {
                final JSONObject biddingObject = array.optJSONObject(ii);
                if (biddingObject == null) {
                    // Slots that are not JSON objects still count down, because the latch count
                    // was taken from the full array length.
                    countDownLatch.countDown();
                    continue;
                }
                // The index is captured for the callbacks, which write their outcome back into
                // this same slot.
                final int biddingPriority = ii;
                final String biddingProvider = biddingObject.optString("provider");
                // A missing floorPrice falls back to the default constant; this value is captured
                // before any response overwrites the entry, so every event for this entry reports
                // the configured floor.
                final double floorPrice = biddingObject.optDouble("floorPrice", ADBoxConstant.ADBOX_DEFAULT_FLOORPRICE);// floorPrice: 人民币
                SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed start biddingProvider: " + biddingProvider);

                final JSONObject params = biddingObject.optJSONObject("params");
                // Entries without a provider or params object are nulled so updateLayers leaves
                // them out of the merge.
                if (TextUtils.isEmpty(biddingProvider) || params == null) {
                    array.put(ii, null);
                    countDownLatch.countDown();
                    continue;
                }

                String biddingSlotId = params.optString("slotId");
                if (TextUtils.isEmpty(biddingSlotId)) {
                    array.put(ii, null);
                    countDownLatch.countDown();
                    continue;
                }

                // The start event is tracked only for entries that passed validation, so start and
                // finish counts can differ.
                ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_START, ReportBIEvent.getInstance().withGABuilder()
                        .append("mark", biParams.getMark())
                        .append("adType", biParams.getAdType())
                        .append("policyId", biParams.getPolicyId())
                        .append("provider", biddingProvider)
                        .append("slotId", biddingSlotId)
                        .append("floorPrice", String.valueOf(floorPrice))
                        .append("filterPriority", biParams.getFilterPriority())
                        .append("filterId", biParams.getFilterId())
                        .append("configId", biParams.getConfigId()));

                AlriTraChannel biddingChannel = AdboxManager.getInstance().getChannelByProvider(biddingProvider);
                if (biddingChannel == null) {
                    // Nulling the slot keeps this entry out of updateLayers, as for the entries
                    // skipped earlier for missing provider, params or slotId.
                    array.put(ii, null); // 将无对应provider渠道的item元素直接置null
                    SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed no found biddingProvider: " + biddingProvider);
                    ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED, ReportBIEvent.getInstance().withGABuilder()
                            .append("mark", biParams.getMark())
                            .append("adType", biParams.getAdType())
                            .append("policyId", biParams.getPolicyId())
                            .append("provider", biddingProvider)
                            .append("slotId", biddingSlotId)
                            .append("floorPrice", String.valueOf(floorPrice))
                            .append("errMsg", "Header bidding request no corresponding sdk found")
                            .append("errCode", String.valueOf(100031))
                            .append("filterPriority", biParams.getFilterPriority())
                            .append("filterId", biParams.getFilterId())
                            .append("configId", biParams.getConfigId()));
                    countDownLatch.countDown();
                    continue;
                }

                // sdkMap is keyed by the channel name resolved from the provider; if the value is
                // not an AdSdk, the cast throws and control jumps to the outer catch, which
                // releases the whole latch.
                final AdSdk biddingSdk = (AdSdk) sdkMap.get(biddingChannel.getChannel());

                if (biddingSdk == null) {
                    array.put(ii, null);
                    ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED, ReportBIEvent.getInstance().withGABuilder()
                            .append("mark", biParams.getMark())
                            .append("adType", biParams.getAdType())
                            .append("policyId", biParams.getPolicyId())
                            .append("provider", biddingProvider)
                            .append("slotId", biddingSlotId)
                            .append("floorPrice", String.valueOf(floorPrice))
                            .append("errMsg", "Header bidding request no corresponding channel found")
                            .append("errCode", String.valueOf(100032))
                            .append("filterPriority", biParams.getFilterPriority())
                            .append("filterId", biParams.getFilterId())
                            .append("configId", biParams.getConfigId()));
                    countDownLatch.countDown();
                    continue;
                }

                // One timer per entry; the success and failure callbacks check its timeout status
                // so that at most one of them or the timeout handler counts down for this entry.
                final ADBoxTimer requestBiddingTimer = new ADBoxTimer<>();
                // The request currency is configured per channel, so the provider is resolved to
                // its channel name before the lookup.
                String requestCurrencyUnit = ThirdSDKManager.getInstance().getBiddingRequestCurrencyUnit(AdboxManager.getInstance().getChannelByProvider(biddingProvider).getChannel()); //外部渠道请求需要金额单位
                SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed start biddingSlotId: " + biddingSlotId + ", floorPrice: " + floorPrice + ", requestCurrencyUnit: " + requestCurrencyUnit);
                double exchangeRate = getExchangeRate(requestCurrencyUnit);
                // The negated comparison also rejects a rate of zero and NaN, not only negative
                // rates, so no request is sent without a usable rate.
                if (!(exchangeRate > 0)) { //暂不支持该金额单位
                    array.put(ii, null);
                    SDKLog.i(biParams.getPolicyId() + " -> biddingRequest no currency unit biddingProvider : " + biddingProvider + "biddingSlotId: " + biddingSlotId);
                    ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED, ReportBIEvent.getInstance().withGABuilder()
                            .append("mark", biParams.getMark())
                            .append("adType", biParams.getAdType())
                            .append("policyId", biParams.getPolicyId())
                            .append("provider", biddingProvider)
                            .append("slotId", biddingSlotId)
                            .append("floorPrice", String.valueOf(floorPrice))
                            .append("errMsg", "Header bidding request no currency unit")
                            .append("errCode", String.valueOf(100033))
                            .append("filterPriority", biParams.getFilterPriority())
                            .append("filterId", biParams.getFilterId())
                            .append("configId", biParams.getConfigId()));
                    countDownLatch.countDown();
                    continue;
                }

                // The CNY floor is multiplied by the rate; for example, a floor of 10 at a rate of
                // 0.5 is sent as 5 in the channel's currency.
                double currencyRequestFloorPrice = localConvertToForeign(floorPrice, requestCurrencyUnit, exchangeRate); //外部渠道请求金额

                final HeaderBiddingRequestListener requestListener = new HeaderBiddingRequestListener() {
                    @Override
                    public void onSuccess(final BiddingResponsed biddingResponded) {
                        // When the timer has already fired, that handler nulled the slot and
                        // counted down, so this late result is dropped to keep the latch count
                        // exact and the slot null.
                        if (requestBiddingTimer.getTimeoutStatus()) {
                            SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed already finish, biddingProvider : " + biddingProvider + "biddingSlotId: " + biddingSlotId);
                            return;
                        }
                        SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed onSuccess: biddingProvider: " + biddingProvider + "biddingSlotId: " + biddingSlotId + ", biddingResponsed:" + biddingResponded.toString());
                        requestBiddingTimer.cancelAdTimer();
                        try {
                            // The currency reported in the response is tried first; a negative
                            // lookup result falls back to the channel's configured response
                            // currency on the next line.
                            double exchangeRate = getExchangeRate(biddingResponded.getCurrencyUnit());
                            String respondedCurrencyUnit = ThirdSDKManager.getInstance().getBiddingRespondedCurrencyUnit(AdboxManager.getInstance().getChannelByProvider(biddingProvider).getChannel()); //外部渠道返回需要转换金额单位
                            exchangeRate = exchangeRate < 0 ? getExchangeRate(respondedCurrencyUnit) : exchangeRate;
                            if (exchangeRate > 0) {
                                // The result is divided by the rate to return to CNY; the unit
                                // passed along is only used in the log line.
                                double biddingPrice = foreignConvertToLocal(biddingResponded.getBiddingPrice(), respondedCurrencyUnit, exchangeRate);
                                // Overwriting floorPrice with the CNY bid price makes
                                // findPriorityIndex and insertProvider rank this entry by its bid
                                // rather than by its configured floor.
                                biddingObject.put("floorPrice", biddingPrice);
                                JSONObject paramsJSON = biddingObject.optJSONObject("params");
                                if (paramsJSON != null) {
                                    // 将返回的token置入params的属性
                                    paramsJSON.put("biddingToken", biddingResponded.getBiddingToken());
                                }
                                // Stores the same, now updated, object back at its index.
                                array.put(biddingPriority, biddingObject);
                                ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_SUCCESS, ReportBIEvent.getInstance().withGABuilder()
                                        .append("mark", biParams.getMark())
                                        .append("adType", biParams.getAdType())
                                        .append("policyId", biParams.getPolicyId())
                                        .append("provider", biddingProvider)
                                        .append("slotId", biddingSlotId)
                                        .append("floorPrice", String.valueOf(floorPrice))
                                        .append("biddingPrice", String.valueOf(biddingPrice))
                                        .append("filterPriority", biParams.getFilterPriority())
                                        .append("filterId", biParams.getFilterId())
                                        .append("configId", biParams.getConfigId()));
                            } else {
                                SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed onSuccess no currency unit biddingProvider : " + biddingProvider + "biddingSlotId: " + biddingSlotId);
                                // A response whose currency has no positive rate is dropped like a
                                // failure.
                                array.put(biddingPriority, null);
                                ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED, ReportBIEvent.getInstance().withGABuilder()
                                        .append("mark", biParams.getMark())
                                        .append("adType", biParams.getAdType())
                                        .append("policyId", biParams.getPolicyId())
                                        .append("provider", biddingProvider)
                                        .append("slotId", biddingSlotId)
                                        .append("floorPrice", String.valueOf(floorPrice))
                                        .append("errMsg", "Header bidding respond no currency unit")
                                        .append("errCode", String.valueOf(100034))
                                        .append("filterPriority", biParams.getFilterPriority())
                                        .append("filterId", biParams.getFilterId())
                                        .append("configId", biParams.getConfigId()));
                            }
                        } catch (Exception e) {
                            SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed onSuccess exception: " + e.getMessage());
                            e.printStackTrace();
                            ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED, ReportBIEvent.getInstance().withGABuilder()
                                    .append("mark", biParams.getMark())
                                    .append("adType", biParams.getAdType())
                                    .append("policyId", biParams.getPolicyId())
                                    .append("provider", biddingProvider)
                                    .append("slotId", biddingSlotId)
                                    .append("floorPrice", String.valueOf(floorPrice))
                                    .append("errMsg", e.getMessage())
                                    .append("errCode", String.valueOf(100028))
                                    .append("filterPriority", biParams.getFilterPriority())
                                    .append("filterId", biParams.getFilterId())
                                    .append("configId", biParams.getConfigId()));
                            // put(int, Object) declares JSONException, so nulling the slot needs
                            // its own try inside this catch.
                            try {
                                array.put(biddingPriority, null);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        // Placed after the try and catch so a response that was not timed out
                        // counts down once, whether or not its processing succeeded.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailed(final String message, final int errorCode) {
                        // Same guard as in onSuccess: after a timeout, the timer has already
                        // nulled the slot and counted down.
                        if (requestBiddingTimer.getTimeoutStatus()) {
                            SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed already finish, biddingProvider : " + biddingProvider + "biddingSlotId: " + biddingSlotId);
                            return;
                        }
                        SDKLog.i(biParams.getPolicyId() + " -> biddingResponsed onFailed: biddingProvider: " + biddingProvider + "biddingSlotId: " + biddingSlotId + ", errorMessage: " + message + ", errorCode: " + errorCode);
                        requestBiddingTimer.cancelAdTimer();
                        try {
                            array.put(biddingPriority, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED, ReportBIEvent.getInstance().withGABuilder()
                                .append("mark", biParams.getMark())
                                .append("adType", biParams.getAdType())
                                .append("policyId", biParams.getPolicyId())
                                .append("provider", biddingProvider)
                                .append("slotId", biddingSlotId)
                                .append("floorPrice", String.valueOf(floorPrice))
                                .append("errMsg", message)
                                .append("errCode", String.valueOf(errorCode))
                                .append("filterPriority", biParams.getFilterPriority())
                                .append("filterId", biParams.getFilterId())
                                .append("configId", biParams.getConfigId()));

                        countDownLatch.countDown();
                    }
                };

                // The request carries the floor price converted into the channel's currency,
                // together with both listeners, the activity and the banner size from biParams.
                BiddingRequest request = new BiddingRequest.Builder().setAdType(biParams.getAdType()).setSlotId(biddingSlotId).setFloorPrice(currencyRequestFloorPrice).setHeaderBiddingRequestListener(requestListener)
                        .setActivity(activity).setAdListener(listener).setBannerHeight(biParams.getBannerHeight()).setBannerWidth(biParams.getBannerWidth()).build();


                // The timeout comes from ThirdSDKManager configuration; the timer starts before
                // the request goes out, so it is already running when any callback tries to cancel
                // it.
                requestBiddingTimer.createAdTimer(ThirdSDKManager.getInstance().gethbLoadTimeout(), new ADBoxTimerListener() {
                    @Override
                    public void onTimeOut() {
                        SDKLog.i(biParams.getPolicyId() + " -> biddingRequest timeout, biddingProvider : " + biddingProvider + "biddingSlotId: " + biddingSlotId);
                        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED, ReportBIEvent.getInstance().withGABuilder()
                                .append("mark", biParams.getMark())
                                .append("adType", biParams.getAdType())
                                .append("policyId", biParams.getPolicyId())
                                .append("provider", biddingProvider)
                                .append("slotId", biddingSlotId)
                                .append("floorPrice", String.valueOf(floorPrice))
                                .append("errMsg", "Header bidding request timeout.")
                                .append("errCode", String.valueOf(100030))
                                .append("filterPriority", biParams.getFilterPriority())
                                .append("filterId", biParams.getFilterId())
                                .append("configId", biParams.getConfigId()));
                        try {
                            // A timed-out entry is nulled so updateLayers ignores it even if a
                            // late response arrives.
                            array.put(biddingPriority, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        countDownLatch.countDown();
                    }
                });

                // Dispatches the request; the outcome arrives through requestListener or the
                // timer, not as a return value.
                biddingSdk.biddingRequest(request);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            SDKLog.i(biParams.getPolicyId() + " -> biddingRequest exception: " + e.getMessage());
            // The loop stopped partway, so this counts down once per slot to release the waiting
            // task; counting down a latch already at zero has no effect, so earlier countdowns do
            // no harm.
            if (array != null) {
                for (int jj = 0; jj < array.length(); jj++) {
                    countDownLatch.countDown();
                }
            }
        }
    }

    /**
     * 将对应渠道插入对应优先级提供商;没有在layers中对应的优先级 ，将新优先级渠道插入到最后
     */
    public JSONArray sortLayers(final JSONArray models, final JSONObject model) {
        // Null input returns the layers unchanged; the returned array is the same object as
        // models, edited in place.
        if (models == null || model == null) {
            return models;
        }
        JSONArray tempArray = models;

        try {
            // Chooses the first layer whose last provider is priced strictly below the entry's
            // floorPrice.
            int priority = findPriorityIndex(models, model);
            // With no such layer the entry becomes a new trailing layer; an exception leaves
            // tempArray as models, so the layers come back partly or wholly unchanged.
            tempArray = priority == NOT_FOUND_PRIORITY ? addExtraPriority(models, model) : insertProvider(models, model, priority);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempArray;
    }

    /**
     * 获取新渠道可插入实际的优先级别
     */
    private String findPriority(final JSONArray models, final JSONObject model) throws Exception {
        // Works out the priority value the entry would get, using the same index search as
        // sortLayers but without changing models.
        try {
            int index = findPriorityIndex(models, model);
            // Returns the last layer's priority plus one for a new layer, or else the chosen
            // layer's own priority.
            return String.valueOf(index == NOT_FOUND_PRIORITY ? getExtraPriority(models, model) : insertProviderPriority(models, model, index));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception in the lookup.
        return String.valueOf(ADBoxConstant.ADBOX_DEFAULT_PRIORITY); // 默认为优先级1
    }

    /**
     * 查询第一个末位提供商价格低于model价格的优先级（index）
     */
    public int findPriorityIndex(final JSONArray models, final JSONObject model) throws Exception {
        // Example: an entry at 5 against layers whose last providers are priced 8 and 3 skips the
        // first layer, since 5 is not above 8, and returns index 1.
        double farePrice = model.optDouble("floorPrice", ADBoxConstant.ADBOX_DEFAULT_FLOORPRICE);

        for (int ii = 0; ii < models.length(); ii++) {
            JSONObject tempObject = models.optJSONObject(ii);
            if (tempObject == null) {
                continue;
            }

            JSONArray providers = tempObject.optJSONArray("providers");
            if (providers == null || providers.length() <= 0) {
                continue;
            }

            // Only the last provider of each layer is compared, and it must be an object with a
            // provider key; layers without one are skipped.
            JSONObject provider = providers.optJSONObject(providers.length() - 1);
            if (provider == null || !provider.has("provider")) {//含有provider属性
                continue;
            }

            double price = provider.optDouble("floorPrice", ADBoxConstant.ADBOX_DEFAULT_FLOORPRICE);
            // The comparison is strict, so an entry priced the same as a layer's last provider
            // moves on to the next layer.
            if (farePrice > price) {
                return ii;
            }
        }

        return NOT_FOUND_PRIORITY;

    }

    /**
     * 将对应渠道插入对应优先级提供商
     */
    public JSONArray insertProvider(final JSONArray models, final JSONObject model, int index) throws Exception {
        // An index with no layer object leaves models unchanged.
        JSONObject tempObject = models.optJSONObject(index);
        if (tempObject == null) {
            return models;
        }

        // The provider list is rebuilt into newProviders and then replaces the old one on the
        // layer.
        JSONArray providers = tempObject.optJSONArray("providers");
        JSONArray newProviders = new JSONArray();
        // A layer with no providers simply gets the entry as its only provider.
        if (providers == null || providers.length() <= 0) {
            newProviders.put(model);
        } else {
            // 根据渠道比价原则，插入新的渠道
            boolean inserted = false;
            double farePrice = model.optDouble("floorPrice", ADBoxConstant.ADBOX_DEFAULT_FLOORPRICE);
            for (int jj = 0; jj < providers.length(); jj++) {
                JSONObject provider = providers.optJSONObject(jj);
                // Entries that are not objects or lack a provider key are not copied, so they are
                // dropped from the rebuilt list.
                if (provider == null || !provider.has("provider")) {//含有provider属性
                    continue;
                }
                double price = provider.optDouble("floorPrice", ADBoxConstant.ADBOX_DEFAULT_FLOORPRICE);
                // The entry goes in front of the first provider priced strictly below it; for
                // example, inserting 5 into [6, 3] gives [6, 5, 3]. When called from sortLayers,
                // the last provider is already known to be cheaper, so a place is always found.
                if (!inserted && (farePrice > price)) {
                    newProviders.put(model);
                    inserted = true;
                }
                newProviders.put(provider);
            }
        }

        // Replacing the key on the existing layer object changes models in place, which is why
        // models itself is returned.
        tempObject.put("providers", newProviders);
        return models;
    }

    /**
     * 如果没有对应优先级则将新优先级渠道插入到最后
     */
    public JSONArray addExtraPriority(final JSONArray models, final JSONObject model) throws Exception {
        // With empty layers, optJSONObject(-1) returns null and nothing is appended, so an entry
        // that finds no layer is lost when layers is empty.
        JSONObject lastItem = models.optJSONObject(models.length() - 1);
        if (lastItem == null || model == null || model.length() <= 0) {
            return models;
        }

        JSONObject object = new JSONObject();
        // The new layer's priority comes from the last layer's priority.
        object.put("priority", getExtraPriority(models, model));

        JSONArray providers = new JSONArray();
        providers.put(model);
        object.put("providers", providers);

        models.put(object);
        return models;
    }

    /**
     * 获取不存在优先级的渠道插入到最后后的优先级
     */
    private int getExtraPriority(final JSONArray models, final JSONObject model) throws Exception {
        JSONObject lastItem = models.optJSONObject(models.length() - 1);
        if (lastItem == null || model == null || model.length() <= 0) {
            return ADBoxConstant.ADBOX_DEFAULT_PRIORITY;
        }
        // Example: if the last layer has priority 3, the new layer gets 4; a last layer without a
        // priority key gets the default plus one.
        return lastItem.optInt("priority", ADBoxConstant.ADBOX_DEFAULT_PRIORITY) + 1; //在lastItem.priority +1后添加extra
    }

    /**
     * Priority a new entry would take inside an existing layer at index; the default is returned
     * when that layer is missing or has no providers.
     */
    private int insertProviderPriority(final JSONArray models, final JSONObject model, int index) throws Exception {
        JSONObject object = models.optJSONObject(index);
        if (object == null) {
            return ADBoxConstant.ADBOX_DEFAULT_PRIORITY; // 默认返回1
        }

        JSONArray providers = object.optJSONArray("providers");
        if (providers == null || providers.length() <= 0) {
            return ADBoxConstant.ADBOX_DEFAULT_PRIORITY;
        }

        return object.optInt("priority", ADBoxConstant.ADBOX_DEFAULT_PRIORITY);
    }

    /**
     * 将CNY底价转换为目标货币价格
     *
     * @param currencyUnit 目标货币单位
     * @param exchangeRate 基于CNY单位的转换比例
     */
    public double localConvertToForeign(double floorPrice, String currencyUnit, double exchangeRate) {
        double finalResult = 0;
        try {
            // Example: a floor of 10 CNY at a rate of 0.5 becomes 5 in the target currency.
            finalResult = floorPrice * exchangeRate;
            SDKLog.i("biddingExchange localConvertToForeign: floorPrice: " + floorPrice + " CNY to finalResult: " + finalResult + " " + currencyUnit + " (exchangeRate: " + exchangeRate + ")");
        } catch (Exception e) {
            SDKLog.i("biddingExchange localConvertToForeign Exception");
            e.printStackTrace();
            return 0;
        }
        return finalResult;
    }

    /**
     * 获取渠道标准价格 单位：CNY
     *
     * @param currencyUnit 目标货币单位
     */
    public double foreignConvertToLocal(double biddingPrice, String currencyUnit, double exchangeRate) {
        double finalResult = 0;
        try {
            // Inverse of localConvertToForeign: a bid of 5 at a rate of 0.5 becomes 10 CNY.
            finalResult = biddingPrice / exchangeRate;
            // NaN arises here when both the price and the rate are zero, and is then turned into a
            // price of 0.
            if (Double.isNaN(finalResult)) {
                SDKLog.i("biddingExchange foreignConvertToLocal error exchangeRate: " + exchangeRate);
                return 0;
            }
            SDKLog.i("biddingExchange foreignConvertToLocal: biddingPrice: " + biddingPrice + " " + currencyUnit + " to finalResult: " + finalResult + " CNY (exchangeRate: " + exchangeRate + ")");
        } catch (Exception e) {
            SDKLog.i("biddingExchange foreignConvertToLocal Exception");
            e.printStackTrace();
            return 0;
        }
        return finalResult;
    }

    /**
     * 获取与 '人民币'的比例
     *
     * @return 未配置该货币单位时返回 -1
     */
    private double getExchangeRate(String currencyUnit) {
        // Reads the rate for this unit from the rate table in ThirdSDKManager; an empty unit or a
        // unit missing from the table yields the default constant, which the callers test with
        // greater-than-zero or less-than-zero checks to decide whether a rate exists.
        return !TextUtils.isEmpty(currencyUnit) ? ThirdSDKManager.getInstance().getExchangeRate().optDouble(currencyUnit, ADBoxConstant.ADBOX_DEFAULT_EXCHANGERATE) : ADBoxConstant.ADBOX_DEFAULT_EXCHANGERATE;
    }

}
