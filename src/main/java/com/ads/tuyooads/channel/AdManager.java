package com.ads.tuyooads.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventKeyEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;
import com.barton.log.builder.ParamsBuilder;
import com.hulk.http.callback.CallBack;
import com.hulk.http.exception.HulkException;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the ad managers (interstitial, native feed, rewarded video): the slot config of an
 * ad unit, fetched from the AdBox server, and the waterfall state read from it. The layers are
 * consumed head first as the serial load goes through them.
 */
public abstract class AdManager<L> {
    protected Activity mActivity;

    /**
     * Both arrays start empty, so the lengths read 0 before any config has been taken.
     */
    private JSONArray layers = new JSONArray();
    private JSONArray biddingArray = new JSONArray();
    private int loadParallel = ADBoxConstant.ADBOX_DEFAULT_LOADPARALLEL;
    private String filterPriority = "";
    private String filterId = "";
    private String configId = "";
    private String priority = String.valueOf(ADBoxConstant.ADBOX_DEFAULT_PRIORITY);

    public abstract void createAdView(Activity activity);

    public abstract void setADListener(L listener);

    public abstract void loadAd(AdConfig config);

    /**
     * A native feed ad shows when the app places its view; the other managers show here.
     */
    public void showAd() {
        SDKLog.i(getClass().getSimpleName() + " showAd: place AdBoxAd.getNativeFeedView() to show it");
    }

    /**
     * Loads the first provider of the next layer.
     */
    public abstract void loadLayersBySerial();

    /**
     * Loads the next provider of the current layer.
     */
    public abstract void loadAdBySerial();

    /**
     * The providers of the current layer not tried yet.
     */
    public abstract int getProvidersLength();

    public int getLayersLength() {
        return layers.length();
    }

    /**
     * After a failure: the next provider of the current layer, else the first of the next layer;
     * false when the waterfall is used up.
     */
    public boolean loadNextBySerial() {
        // The current layer's providers come first. A layer is left only after all of its
        // providers were tried.
        if (getProvidersLength() > 0) {
            loadAdBySerial();
        } else if (getLayersLength() > 0) {
            loadLayersBySerial();
        } else {
            return false;
        }
        return true;
    }

    public abstract void setBiddingNetworkName(String networkName);

    public void resetLayers() {
        // These are fresh arrays, not cleared ones. An observable still holding the old array
        // removes from that array, not from the new one.
        layers = new JSONArray();
        biddingArray = new JSONArray();
    }

    /**
     * Asks the AdBox server for the unit's slot config; the listener is told on the main thread.
     * A valid config is also cached for the next load.
     */
    public void requestConfig(final String unitId, final IRequestListener listener) {
        // The handler is made on the calling thread. Both callbacks post through it, so the
        // listener runs on the main thread whatever thread the HTTP library answers on.
        final Handler main = new Handler(Looper.getMainLooper());
        try {
            EasyHttpManager.getInstance().requestLoadConfigByPost(AdboxManager.getInstance().getConfig(), unitId).execute(new CallBack<String>() {
                @Override
                public void onSuccess(final String config) {
                    main.post(() -> answered(unitId, config, listener));
                }

                @Override
                public void onError(final HulkException e) {
                    main.post(() -> listener.onRequestError(new BIParams.Builder().setPolicyId(unitId).setErrMsg(e.getMessage()).setErrCode(String.valueOf(e.getCode())).build()));
                }
            });
        } catch (Exception e) {
            // A throw while building or starting the request is reported at once on the calling
            // thread, not posted to the main thread.
            listener.onRequestException(new BIParams.Builder().setPolicyId(unitId).setErrMsg(e.getMessage()).setErrCode(String.valueOf(100002)).build());
        }
    }

    private void answered(String unitId, String config, IRequestListener listener) {
        // The raw answer goes to BI in every outcome, including answers that don't parse.
        BIParams.Builder params = new BIParams.Builder().setPolicyId(unitId).setResponseConfig(config);
        JSONObject json;
        try {
            json = new JSONObject(config);
        } catch (JSONException e) {
            listener.onRequestSuccess(RequestResult.EXCEPTION, params.setErrMsg(e.getMessage()).setErrCode(String.valueOf(100000)).build());
            return;
        }
        // A parseable answer with "err" is the server refusing. It is not cached, so the last good
        // config stays in the cache.
        if (json.has("err")) {
            listener.onRequestSuccess(RequestResult.WRONG, params.setErrMsg(json.optString("err")).setErrCode(String.valueOf(100050)).build());
            return;
        }
        // Only a parsed answer without "err" is cached. It may still have no layers, and
        // doubleCheckConfig refuses such a config when it is read.
        AdboxManager.getInstance().getAdCache().storeLoadConfig(unitId, config);
        listener.onRequestSuccess(RequestResult.CORRECT, params.build());
    }

    /**
     * Takes the waterfall from a slot config (cached when isLoad, else just answered). A config
     * that is not valid, or has no layers to load, is refused and leaves the state as it was.
     */
    public boolean doubleCheckConfig(String unitId, String config, boolean isLoad) {
        try {
            JSONObject json = new JSONObject(config);
            JSONArray configLayers = json.optJSONArray(ADBoxConstant.ADBOX_JSONKEY_LAYERS);
            // Nothing is assigned until this check passes, so a refused config keeps the previous
            // waterfall.
            if (json.has("err") || configLayers == null || configLayers.length() <= 0) {
                SDKLog.i(unitId + " -> adbox " + (isLoad ? "cached" : "server") + " config without layers: " + config);
                return false;
            }
            JSONArray bidding = json.optJSONArray(ADBoxConstant.ADBOX_JSONKEY_HEADERBIDDING);
            // org.json hands back the config's own array, not a copy. The serial load consumes it
            // by removing heads.
            layers = configLayers;
            biddingArray = bidding == null ? new JSONArray() : bidding;
            // A missing or unparseable loadParallel falls back to ADBOX_DEFAULT_LOADPARALLEL.
            // Missing filter and config ids become empty strings. priority is not read from the
            // config.
            loadParallel = json.optInt(ADBoxConstant.ADBOX_JSONKEY_LOADPARALLEL, ADBoxConstant.ADBOX_DEFAULT_LOADPARALLEL);
            filterPriority = json.optString(ADBoxConstant.ADBOX_JSONKEY_FILTERPRIORITY);
            filterId = json.optString(ADBoxConstant.ADBOX_JSONKEY_FILTERID);
            configId = json.optString(ADBoxConstant.ADBOX_JSONKEY_CONFIGID);
            return true;
        } catch (JSONException e) {
            SDKLog.i(unitId + " -> adbox config not valid: " + e.getMessage());
            return false;
        }
    }

    /**
     * Emits the head of the array, taking it off the array, at once on the subscribing thread;
     * an empty array completes without an item.
     */
    public Observable<JSONObject> adObservable(final JSONArray array) {
        return Observable.create(emitter -> {
            if (array != null && array.length() > 0) {
                // optJSONObject gives null for a head that is not an object. The head is still
                // removed and is emitted as an empty object, so the chain keeps moving.
                JSONObject head = array.optJSONObject(0);
                array.remove(0);
                emitter.onNext(head == null ? new JSONObject() : head);
            }
            // Each subscription takes the next head, so subscribing twice consumes two entries.
            emitter.onComplete();
        });
    }

    public JSONArray getLayers() {
        return layers;
    }

    public void setLayers(JSONArray layers) {
        this.layers = layers;
    }

    public JSONArray getBiddingArray() {
        return biddingArray;
    }

    public boolean isBidding() {
        // Header bidding is on only when the last accepted config had a non-empty bidding array.
        return biddingArray.length() > 0;
    }

    public int getLoadParallel() {
        return loadParallel;
    }

    public String getFilterPriority() {
        return filterPriority;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getConfigId() {
        return configId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    protected String getAdType() {
        // Every manager that is not a NativeFeedManager reports ADBOX_ADTYPE_INTERSTITIAL.
        return this instanceof NativeFeedManager ? ADBoxConstant.ADBOX_ADTYPE_NATIVEFEED : ADBoxConstant.ADBOX_ADTYPE_INTERSTITIAL;
    }

    /**
     * The BI fields of every event of this manager's unit.
     */
    public ParamsBuilder reportBiLog(String unitId) {
        // getConfig() must have been set by TYAdSdk.init before the first event, because its
        // server URL is read here.
        return ReportBIEvent.getInstance().withGABuilder()
                .append(ADBoxEventKeyEnum.ADBOX_SERVER, AdboxManager.getInstance().getConfig().getAdboxServerUrl())
                .append(ADBoxEventKeyEnum.POLICYID, unitId)
                .append(ADBoxEventKeyEnum.ADTYPE, getAdType());
    }

    public interface IRequestListener {
        void onRequestSuccess(RequestResult result, BIParams biParams);

        void onRequestError(BIParams biParams);

        void onRequestException(BIParams biParams);
    }

    /**
     * CORRECT: a valid slot config; WRONG: the server refused (its "err"); EXCEPTION: an answer
     * that is not a config.
     */
    public enum RequestResult {
        CORRECT, WRONG, EXCEPTION
    }
}
