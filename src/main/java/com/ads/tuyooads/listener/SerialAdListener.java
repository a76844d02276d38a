package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ADBoxEventKeyEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.AdManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.model.InternalAd;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;
import com.barton.log.builder.ParamsBuilder;

/**
 * The hook of one provider load in a serial waterfall (its subclasses per ad type take the network
 * adapter's calls). It turns the adapter's answers into the unit's state and the app listener's
 * calls: the first load answer counts (the load timeout's failure included); a failure goes on
 * with the next provider or layer, or ends the load when none is left; the show's end puts the
 * unit back to NONE.
 *
 * @param <M> the ad manager of the unit
 * @param <L> the app's listener
 * @param <S> the network wrapper's interface for the ad type
 */
public abstract class SerialAdListener<M extends AdManager<L>, L, S> implements AdListener {
    protected M manager;
    protected L listener;
    private ADBoxTimer timer;
    private String priority;
    private AlriTraChannel channel;
    private String unitId;
    private String slotId;
    private String floorPrice;
    private String filterPriority;
    private String filterId;
    private String configId;
    private S sdk;
    /**
     * Becomes true at the first load answer and never goes back.
     */
    private boolean loadAnswered;

    public void bindManager(M manager) {
        this.manager = manager;
    }

    public void bindListener(L listener) {
        this.listener = listener;
    }

    public void bindTimer(ADBoxTimer timer) {
        this.timer = timer;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setAlriTraChannel(AlriTraChannel channel) {
        this.channel = channel;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setFloorPrice(String floorPrice) {
        this.floorPrice = floorPrice;
    }

    public void setFilterPriority(String filterPriority) {
        this.filterPriority = filterPriority;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setSDK(S sdk) {
        this.sdk = sdk;
    }

    protected String getUnitId() {
        return unitId;
    }

    protected String getSlotId() {
        return slotId;
    }

    /**
     * True for the first load answer only; it stops the load timer.
     */
    private synchronized boolean answerLoad() {
        if (loadAnswered) {
            return false;
        }
        loadAnswered = true;
        // With no timer bound there is nothing to cancel.
        if (timer != null) {
            timer.cancelAdTimer();
        }
        return true;
    }

    /**
     * The unit's ad is loaded; null when this answer comes too late.
     */
    protected AdBoxAd loaded(InternalAd ad, View view) {
        // On null, callers must not notify the app: the attempt was already answered, by a failure
        // or the timeout.
        if (!answerLoad()) {
            SDKLog.i(unitId + " -> adbox late load success dropped: " + channel + " " + slotId);
            return null;
        }
        AdBoxAd adBoxAd = new AdBoxAd.Builder()
                .setChannel(channel)
                .setSDK(sdk instanceof AdSdk ? (AdSdk) sdk : null)
                .setProvider(AdboxManager.getInstance().getProviderByChannel(channel))
                .setUnitId(unitId)
                .setSlotId(slotId)
                .setFloorPrice(floorPrice)
                .setPriority(priority)
                .setNetworkName(ad.getNetworkName())
                .setNativeFeedView(view)
                .build();
        SDKLog.i(unitId + " -> adbox serial load success: " + adBoxAd);
        // The ad is stored before LOADED is set, so a check that sees LOADED also finds the ad.
        StatusManager.getInstance().setAdBoxAdMap(unitId, adBoxAd);
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED);
        // Kept for the show event's network name.
        manager.setBiddingNetworkName(ad.getNetworkName());
        // Clears the waterfall, and in RewardedVideo its providers too, so a stale step has
        // nothing to go on with.
        manager.resetLayers();
        return adBoxAd;
    }

    /**
     * This provider failed: the waterfall goes on, or the load fails when nothing is left.
     */
    protected void loadFailed(String errMsg, int errCode) {
        if (!answerLoad()) {
            SDKLog.i(unitId + " -> adbox late load failure dropped: " + channel + " " + slotId);
            return;
        }
        // The failure is reported even when the unit has stopped loading; only the waterfall step
        // is skipped then.
        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, biLog()
                .append(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(errCode))
                .append(ADBoxEventKeyEnum.ERROR_MESSAGE, StatusManager.getInstance().addStatusTag(unitId, errMsg)));
        if (!StatusManager.getInstance().isPolicyIdLoading(unitId)) {
            return;
        }
        // False means nothing is left to try, so the app hears this last provider's error.
        if (!manager.loadNextBySerial()) {
            SerialSubscribeErrorConsumer.loadFailed(listener, unitId, errMsg, errCode);
        }
    }

    protected void shown() {
        // Cleared again by showEnded or by the show timeout.
        StatusManager.getInstance().setShowSlotIdMap(unitId, slotId);
    }

    /**
     * The show is over (closed, or failed): the unit can load again.
     */
    protected void showEnded() {
        // The show timeout is cancelled first; left running, it would later reset the unit to
        // NONE, even in the middle of a new load.
        StatusManager.getInstance().cancelShowTimeout(unitId);
        StatusManager.getInstance().setShowSlotIdMap(unitId, null);
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
    }

    protected void showFailed(String errMsg, int errCode) {
        // The unit is reset before the report; the app listener is not called here.
        showEnded();
        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, biLog()
                .append(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(errCode))
                .append(ADBoxEventKeyEnum.ERROR_MESSAGE, errMsg));
    }

    /**
     * Needs the channel bound: a null channel throws at getSDKVersion.
     */
    private ParamsBuilder biLog() {
        return manager.reportBiLog(unitId)
                .append(ADBoxEventKeyEnum.MARK, "serial")
                .append(ADBoxEventKeyEnum.PROVIDER, AdboxManager.getInstance().getProviderByChannel(channel))
                .append(ADBoxEventKeyEnum.SLOTID, slotId)
                .append(ADBoxEventKeyEnum.FLOORPRICE, floorPrice)
                .append(ADBoxEventKeyEnum.PRIORITY, priority)
                .append(ADBoxEventKeyEnum.PROVIDERVERSION, channel.getSDKVersion())
                .append(ADBoxEventKeyEnum.ADAPTERVERSION, channel.getAdapterVersion())
                .append(ADBoxEventKeyEnum.FILTERPRIORITY, filterPriority)
                .append(ADBoxEventKeyEnum.FILTERID, filterId)
                .append(ADBoxEventKeyEnum.CONFIGID, configId);
    }
}
