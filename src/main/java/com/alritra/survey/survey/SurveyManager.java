/*
 * Runs the survey and reSurvey requests and turns each server reply into a call on the registered
 * SdkCallback listener. Around each step it reports start, server-result and callback events
 * through LogNetMsgCenter. It also keeps the last survey info string in memory. setSurveyInfo
 * stores it and clearSurveyCache empties it. getSurveyInfoSync returns it and asks MessagingUtils
 * for a refresh when it is empty, or unverified and more than a minute old. The single instance
 * comes from a holder class, so it is created on the first call to getInstance. Listeners must be
 * set before a reply arrives, or the reply is only logged.
 */
package com.alritra.survey.survey;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.survey.Constant;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.net.SdkNetMsgCenter;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.utils.MessagingUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SurveyManager {
    private SdkCallback.Survey surveyCallback;
    private SdkCallback.ReSurvey reSurveyCallback;
    private SdkCallback.SurveyInfoChanged surveyInfoChanged;
    private static final String TAG = SurveyAPI.class.getSimpleName();
    /**
     * Epoch milliseconds of the last refresh that getSurveyInfoSync requested. It is 0 after
     * clearSurveyCache, so the next unverified read refreshes at once.
     */
    private long lastRefreshMillis;
    /**
     * Survey info JSON text stored by setSurveyInfo; when it is null or empty, nothing is cached.
     */
    private String surveyInfo;


    public static SurveyManager getInstance() {
        return Creator.ins;
    }

    /**
     * The JVM initializes this holder once, on the first access to Creator.ins, which makes the
     * instance lazy without explicit locking.
     */
    private static class Creator {
        private static final SurveyManager ins = new SurveyManager();
    }

    /**
     * One listener of each kind is held. Setting a new one replaces the old one, and null makes
     * replies only get logged.
     */
    public void setSurveyCallback(SdkCallback.Survey surveyCallback) {
        this.surveyCallback = surveyCallback;
    }

    public void setReSurveyCallback(SdkCallback.ReSurvey reSurveyCallback) {
        this.reSurveyCallback = reSurveyCallback;
    }

    public void setSurveyInfoChanged(SdkCallback.SurveyInfoChanged surveyInfoChanged) {
        this.surveyInfoChanged = surveyInfoChanged;
    }

    public SdkCallback.SurveyInfoChanged getSurveyInfoChanged() {
        return surveyInfoChanged;
    }

    /**
     * The start event is reported before the request, which runs when subscribe is called here. On
     * success the events come in this order: SDK_VERIFY_SUCC_ID, then onSuccess, then the
     * from-gameclient success event. The last one is sent only if onSuccess returns normally.
     */
    public void survey(SurveyBean surveyBean) {
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_START_ID, new HashMap<String, String>());
        SdkNetMsgCenter.getIns().survey(surveyBean).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                LogUtils.d("survey onNext response:" + jsonObject.toString());

                Map<String, String> eventParams = new HashMap<>();
                if (surveyCallback != null) {
                    // code stays -1 when the reply has no code field, which leads into the failure
                    // branch.
                    int code = -1;
                    try {
                        if (jsonObject.has("code")) {
                            code = jsonObject.get("code").getAsInt();
                        }
                        String error = "";
                        if (jsonObject.has("error")) {
                            error = jsonObject.get("error").getAsString();
                        }
                        // The same map goes to both reportLog calls, and reportLog adds
                        // sdk_track_id and sdk_namespace to it, so the second report already
                        // carries those keys.
                        if (code == 0) {
                            eventParams.put("sdk_verified", "true");
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_SUCC_ID, eventParams);
                            surveyCallback.onSuccess(jsonObject.toString());
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_FROM_GAMECLIENT_SUCC_ID, eventParams);
                        } else {
                            // Among failures, sdk_verified is "true" only for code 304; for
                            // example, code 304 gives "true" and code 500 gives "false".
                            eventParams.put("sdk_verified", String.valueOf(304 == code));
                            eventParams.put("sdk_err_code", String.valueOf(code));
                            eventParams.put("sdk_err_msg", error);
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_FAIL_ID, eventParams);
                            surveyCallback.onFail(jsonObject.toString());
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_FROM_GAMECLIENT_FAIL_ID, eventParams);
                        }
                    } catch (Exception e) {
                        // This is reached when code or error has an unexpected JSON type, or when
                        // a listener throws. In the latter case a server-result event may already
                        // have gone out before this failure event.
                        e.printStackTrace();
                        surveyCallback.onFail(e.getMessage());
                        eventParams.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
                        eventParams.put("sdk_err_msg", e.getMessage());
                        eventParams.put("sdk_verified", "");
                        LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_FROM_GAMECLIENT_FAIL_ID, eventParams);
                    }
                } else {
                    LogUtils.e("survey onNext response:surveyCallback is null!");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The server-failure event is reported only when the throwable has a non-empty
                // message. The callback-failure event is reported whenever a listener is set, and
                // it overwrites sdk_err_code and sdk_err_msg in the same map.
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("sdk_verified", "");
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    LogUtils.e("survey onError response", throwable);
                    eventParams.put("sdk_err_code", Constant.SURVEY_FAIL);
                    eventParams.put("sdk_err_msg", throwable.getMessage());
                    LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_FAIL_ID, eventParams);
                }
                if (surveyCallback != null) {
                    // The listener receives the throwable's message, which may be null.
                    surveyCallback.onFail(throwable.getMessage());
                    eventParams.put("sdk_err_code", Constant.SURVEY_CALLBACK_FAIL);
                    eventParams.put("sdk_err_msg", throwable.getMessage());
                    LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_FROM_GAMECLIENT_FAIL_ID, eventParams);
                } else {
                    LogUtils.e("survey onError response: surveyCallback is null!");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.d("survey onComplete");
            }
        });
    }

    /**
     * Works like survey, with the CHANGED event ids and the RE_SURVEY error codes; code, error and
     * exceptions are handled by the same rules.
     */
    public void reSurvey(ReSurveyBean reSurveyBean) {
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_CHANGED_START_ID, new HashMap<String, String>());
        SdkNetMsgCenter.getIns().reSurvey(reSurveyBean).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                LogUtils.d("reSurvey onNext response:" + jsonObject.toString());

                Map<String, String> eventParams = new HashMap<>();
                if (reSurveyCallback != null) {
                    int code = -1;
                    try {
                        if (jsonObject.has("code")) {
                            code = jsonObject.get("code").getAsInt();
                        }
                        String error = "";
                        if (jsonObject.has("error")) {
                            error = jsonObject.get("error").getAsString();
                        }
                        if (code == 0) {
                            eventParams.put("sdk_verified", "true");
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_CHANGED_SUCC_ID, eventParams);
                            reSurveyCallback.onSuccess(jsonObject.toString());
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_CHANGED_FROM_GAMECLIENT_SUCC_ID, eventParams);
                        } else {
                            // Among failures, every code except 303 reports sdk_verified as
                            // "true"; for example, 303 gives "false" and 500 gives "true".
                            eventParams.put("sdk_verified", String.valueOf(303 != code));
                            eventParams.put("sdk_err_code", String.valueOf(code));
                            eventParams.put("sdk_err_msg", error);
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_CHANGED_FAIL_ID, eventParams);
                            reSurveyCallback.onFail(jsonObject.toString());
                            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_CHANGED_FROM_GAMECLIENT_FAIL_ID, eventParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reSurveyCallback.onFail(e.getMessage());
                        eventParams.put("sdk_err_code", Constant.RE_SURVEY_CALLBACK_FAIL);
                        eventParams.put("sdk_err_msg", e.getMessage());
                        eventParams.put("sdk_verified", "");
                        LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_CHANGED_FROM_GAMECLIENT_FAIL_ID, eventParams);
                    }
                } else {
                    LogUtils.e("reSurvey onNext response:reSurveyCallback is null!");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("sdk_verified", "");
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    LogUtils.e("reSurvey onError response", throwable);
                    eventParams.put("sdk_err_code", Constant.RE_SURVEY_FAIL);
                    eventParams.put("sdk_err_msg", throwable.getMessage());
                    LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_CHANGED_FAIL_ID, eventParams);
                }
                if (reSurveyCallback != null) {
                    reSurveyCallback.onFail(throwable.getMessage());
                    eventParams.put("sdk_err_code", Constant.RE_SURVEY_CALLBACK_FAIL);
                    eventParams.put("sdk_err_msg", throwable.getMessage());
                    LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_CHANGED_FROM_GAMECLIENT_FAIL_ID, eventParams);
                } else {
                    LogUtils.e("reSurvey onError response: reSurveyCallback is null!");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.d("reSurvey onComplete");
            }
        });
    }

    /**
     * Reports a check-start event and then answers from memory only, without waiting for the
     * network. With an empty cache it returns "" and asks MessagingUtils for a refresh; data is
     * returned later only after setSurveyInfo stores it.
     */
    public String getSurveyInfoSync() {
        LogUtils.d(TAG + "获取实名认证信息");
        Map<String, String> eventParams = new HashMap<>();
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_START_ID, eventParams);
        if (TextUtils.isEmpty(surveyInfo)) {
            MessagingUtils.refreshSurveyInfo();
            eventParams.put("sdk_err_code", Constant.GET_SURVEY_INFO_CALLBACK_FAIL);
            eventParams.put("sdk_err_msg", "getSurveyInfo 项目组主动获取防沉迷信息内存为空");
            eventParams.put("sdk_verified", "");
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_FAIL_ID, eventParams);
            return "";
        } else {
            boolean verified = false;
            try {
                JSONObject jsonObject = new JSONObject(surveyInfo);
                // optBoolean gives false when the key is missing, so such info counts as
                // unverified and can trigger a refresh.
                verified = jsonObject.optBoolean("verified");
                // sdk_verified is left empty when the key is absent, so a missing flag is reported
                // differently from false.
                if (jsonObject.has("verified")) {
                    eventParams.put("sdk_verified", String.valueOf(verified));
                } else {
                    eventParams.put("sdk_verified", "");
                }
                LogNetMsgCenter.getIns().reportLog(Constant.SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_SUCC_ID, eventParams);
            } catch (Exception e) {
                // If surveyInfo is not valid JSON, no success event is sent and verified stays
                // false. The refresh check below still runs, and the raw string is returned as it
                // is.
                e.printStackTrace();
            }
            long now = System.currentTimeMillis();
            // Refreshes only an unverified state, and only when more than 60,000 ms have passed
            // since the last refresh. Verified info is never refreshed here.
            if (isNeedRefresh(verified, now)) {
                MessagingUtils.refreshSurveyInfo();
                // lastRefreshMillis changes only here; the refresh in the empty-cache branch above
                // does not touch it.
                lastRefreshMillis = now;
            }
            return surveyInfo;
        }
    }

    /**
     * Example: lastRefreshMillis 0 and now 61,000 gives a difference above 60,000, so an
     * unverified state triggers a refresh.
     */
    private boolean isNeedRefresh(boolean verified, long now) {
        return !verified && now - lastRefreshMillis > 1000 * 60;
    }

    /**
     * Resets both the cached info and the refresh clock, so the next getSurveyInfoSync call asks
     * for a refresh at once.
     */
    public void clearSurveyCache() {
        surveyInfo = "";
        lastRefreshMillis = 0;
    }

    /**
     * The string is stored without any check; getSurveyInfoSync parses it again on every read.
     */
    public void setSurveyInfo(String surveyInfo) {
        this.surveyInfo = surveyInfo;
    }
}
