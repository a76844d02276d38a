package com.ads.tuyooads.channel.observer;

import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ADBoxEventKeyEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.ReLoadListener;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;

import io.reactivex.functions.Consumer;

/**
 * The error end of a serial load step: a layer or provider that failed (a LayerException, or any
 * other throw) goes to the ReLoadListener; when that finds nothing left to try, the load fails and
 * the app's listener (interstitial, native feed or rewarded video) is told.
 */
public class SerialSubscribeErrorConsumer implements Consumer<Throwable> {
    /**
     * The listener is typed as Object so one class serves all three listener types, with dispatch
     * by instanceof.
     */
    private final Object listener;
    private final String unitId;
    private final ReLoadListener reLoadListener;

    public SerialSubscribeErrorConsumer(Object listener, String unitId, ReLoadListener reLoadListener) {
        this.listener = listener;
        this.unitId = unitId;
        this.reLoadListener = reLoadListener;
    }

    @Override
    public void accept(Throwable throwable) {
        // For any other throwable, the message is the throwable's toString (class name and
        // message) and the code is ADBOX_UNKNOWN_EXCEPTION_CODE.
        BIParams biParams = throwable instanceof LayerException ? ((LayerException) throwable).getBiParams()
                : new BIParams.Builder().setErrMsg(String.valueOf(throwable))
                .setErrCode(String.valueOf(ADBoxConstant.ADBOX_UNKNOWN_EXCEPTION_CODE)).build();
        SDKLog.i(unitId + " -> adbox serial load step failed: " + biParams.getErrMsg());
        // true means the next layer or provider was started. In that case the app is not told of
        // this failure.
        if (!reLoadListener.OnReloadBySerial(biParams)) {
            loadFailed(listener, unitId, biParams.getErrMsg(), biParams.getErrCodeWithInt());
        }
    }

    /**
     * The end of a waterfall with no ad: the unit can load again, and the listener hears the last
     * error.
     */
    public static void loadFailed(Object listener, String unitId, String errMsg, int errCode) {
        // The status goes back to NONE before the BI event and the callback. The tag therefore
        // always reads "[NONE] ", and a listener may start a new load from inside its callback.
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        ReportBIEvent.getInstance().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, ReportBIEvent.getInstance().withGABuilder()
                .append(ADBoxEventKeyEnum.POLICYID, unitId)
                .append(ADBoxEventKeyEnum.MARK, "serial")
                .append(ADBoxEventKeyEnum.ERROR_MESSAGE, StatusManager.getInstance().addStatusTag(unitId, errMsg))
                .append(ADBoxEventKeyEnum.ERROR_CODE, String.valueOf(errCode)));
        // A listener of any other type, or null, is told nothing. The status reset and the BI
        // event still happen.
        if (listener instanceof InterstitialListener) {
            ((InterstitialListener) listener).onInterstitialFailed(errMsg, errCode);
        } else if (listener instanceof NativeFeedListener) {
            ((NativeFeedListener) listener).onNativeFeedLoadFailed(errMsg, errCode);
        } else if (listener instanceof RewardedVideosListener) {
            ((RewardedVideosListener) listener).onRewardedVideoLoadFailure(errMsg, errCode);
        }
    }
}
