/*
 * Exposes the SDK's public entry points through a lazily created singleton, and init must run
 * before the other calls. init records the anti-addiction switch and Application, reports
 * start/fail/success events, wipes and repopulates the user-info store, and starts in-app
 * messaging. It also fetches the device ID on a worker thread and then connects on the main
 * thread. setClientId and setUserInfo write to that same store and push data to messaging. The
 * survey-related calls are gated by the switch: when it is off they only log, or fail the
 * callback. Survey work itself is delegated to SurveyManager.
 */
package com.alritra.survey;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alritra.component.device.DeviceInfo;
import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.inappmessaging.InappmessagingUtils;
import com.alritra.inappmessaging.LoginData;
import com.alritra.survey.bean.CommonBean;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.UserInfoBean;
import com.alritra.survey.net.LogNetMsgCenter;
import com.alritra.survey.survey.SurveyManager;
import com.alritra.survey.utils.CommonUtils;
import com.alritra.survey.utils.LogUtils;
import com.alritra.survey.utils.MessagingUtils;
import com.alritra.survey.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 对外接口
 */
public class SurveyAPI {

    private static final String TAG = "SurveyAPI";
    /**
     * Written only by init, so before init runs it is false and every gated method below takes its
     * disabled branch.
     */
    private boolean enableSurvey = false;

    /**
     * Holder-class idiom: Creator is initialized by the JVM on the first call, once, so all
     * callers share one instance.
     */
    public static SurveyAPI getInstance() {
        return Creator.ins;
    }

    private static class Creator {
        private static final SurveyAPI ins = new SurveyAPI();
    }

    /**
     * 初始化sdk
     *
     * @param application Application
     * @param commonBean  commonBean
     * @param isDebug     调试开关
     * @param isoOpen     防沉迷开关，如果关闭后续相关功能不可以使用
     */
    public void init(Application application, CommonBean commonBean, boolean isDebug, boolean isoOpen) {
        // Stored before any other step, so the switch reflects this call even if a later step
        // throws.
        enableSurvey = isoOpen;
        LogUtils.d(TAG + "长链接初始化 namespace:" + commonBean.getNamespace() + "SERVER_HOST:" + SurveySdkManager.getInstance().getTcpServer());
        SurveySdkManager.getInstance().setContext(application);
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_INIT_START_ID, new HashMap<>());

        // A missing namespace or a zero game or cloud ID only reports SDK_INIT_FAIL_ID with
        // INIT_FAIL. init does not return here, so setup continues and SDK_INIT_SUCC_ID is still
        // reported at the end.
        if (TextUtils.isEmpty(commonBean.getNamespace()) || commonBean.getGameId() == 0 || commonBean.getCloudId() == 0) {
            Map<String, String> map = new HashMap<>();
            map.put(Constant.SDK_ERR_CODE, Constant.INIT_FAIL);
            map.put(Constant.SDK_ERR_MSG, "CommonBean缺少必要字段");
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_INIT_FAIL_ID, map);
        }
        DeviceInfo.getInstance().init(application);

        // A new trace ID is generated on every init and written into the store after the clear
        // below.
        String traceId = CommonUtils.getTraceId();
        SurveySdkManager.getInstance().setDebug(isDebug);

        SPUtils spUtils = SPUtils.getInstance(Constant.SURVEY_USER_INFO_SP);
        // The clear drops CLIENT_ID, TOKEN, USERID and DEVICE_ID from before, so setClientId and
        // setUserInfo must be called after init for their values to remain in the store.
        spUtils.clear();
        spUtils.put(Constant.NAMESPACE, commonBean.getNamespace());
        spUtils.put(Constant.GAME_ID, commonBean.getGameId());
        spUtils.put(Constant.CLOUD_ID, commonBean.getCloudId());
        spUtils.put(Constant.TRACE_ID, traceId);

        //初始化zues
        InappmessagingManager.getInstance().init(application, SurveySdkManager.getInstance().getTcpServer(), isDebug);
        MessagingUtils.setZeusCommonData();
        // getDeviceId runs on a new single-thread executor created by each init call. The ID is
        // stored from that thread, then the messaging hand-off and TCP connect are posted to the
        // main looper. init returns without waiting, so DEVICE_ID can still be absent from the
        // store right after init.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //获取deviceId
                LogUtils.d(TAG + "开始获取deviceId");
                final String deviceId = DeviceInfo.getInstance().getDeviceId();
                LogUtils.d(TAG + "获取到deviceId=====" + deviceId);
                spUtils.put(Constant.DEVICE_ID, deviceId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        InappmessagingManager.getInstance().setDeviceId(deviceId);
                        LogNetMsgCenter.getIns().reportLog(Constant.SDK_CONNECT_TCP_START_ID, new HashMap<>());
                        InappmessagingUtils.connectReportDeviceId();
                    }
                });

            }
        });
        // If init itself runs on the main thread, the connect posted above can only run after
        // these handlers are registered.
        MessagingUtils.initZeusReceivedHandle();
        MessagingUtils.initZeusReceived();
        // Reported once setup is queued, before the device ID is fetched or the TCP connect
        // starts.
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_INIT_SUCC_ID, new HashMap<>());
    }

    /**
     * Null or empty IDs are ignored, leaving any previously stored CLIENT_ID in place.
     */
    public void setClientId(String clientId) {
        if (!TextUtils.isEmpty(clientId)) {
            SPUtils spUtils = SPUtils.getInstance(Constant.SURVEY_USER_INFO_SP);
            spUtils.put(Constant.CLIENT_ID, clientId);
            MessagingUtils.setZeusCommonData();
        }
    }

    /**
     * Not gated by enableSurvey. Each call overwrites TOKEN and USERID, reports the token, passes
     * both to messaging as LoginData, and clears the survey cache before reporting login info,
     * including when the same user is set again.
     */
    public void setUserInfo(UserInfoBean userInfoBean) {

        final String token = userInfoBean.getToken();
        final int userId = userInfoBean.getUserId();

        SPUtils spUtils = SPUtils.getInstance(Constant.SURVEY_USER_INFO_SP);
        spUtils.put(Constant.TOKEN, token);
        spUtils.put(Constant.USERID, userId);

        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        LogNetMsgCenter.getIns().reportLog(Constant.SDK_RECEIVE_USER_LOGIN_STATUS_CHANGE_ID, map);
        LoginData loginData = new LoginData();
        loginData.setUserId(userId);
        loginData.setJwtToken(token);
        InappmessagingManager.getInstance().setLoginData(loginData);
        //清除缓存
        SurveyManager.getInstance().clearSurveyCache();
        InappmessagingUtils.connectReportLoginInfo();


    }

    /**
     * 获取用户实名认证信息
     *
     * @return 认证信息，防沉迷开关关闭时为空字符串
     */
    public String getSurveyInfo() {
        // When the switch is off, SurveyManager is not consulted at all.
        return enableSurvey ? SurveyManager.getInstance().getSurveyInfoSync() : "";

    }

    public void refreshSurveyInfo() {
        if (enableSurvey) {
            LogUtils.d(TAG + "刷新实名认证信息");
            MessagingUtils.refreshSurveyInfo();
        } else {
            LogUtils.d(TAG + " refreshSurveyInfo enableSurvey is false!");
        }

    }

    /**
     * 用户实名认证
     *
     * @param surveyBean 包含用户身份证相关信息
     */
    public void survey(SurveyBean surveyBean, SdkCallback.Survey callback) {

        // The callback is set on SurveyManager before survey starts, so a result delivered during
        // that call can reach it. When disabled, onFail runs at once on the calling thread and no
        // event is reported.
        if (enableSurvey) {
            LogUtils.d(TAG + "用户实名认证");
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_FROM_GAMECLIENT_START_ID, new HashMap<>());
            SurveyManager.getInstance().setSurveyCallback(callback);
            SurveyManager.getInstance().survey(surveyBean);
        } else {
            callback.onFail("防沉迷开关未启用，无法实名认证");
            LogUtils.d(TAG + "survey enableSurvey is false!");
        }

    }

    /**
     * 用户重新实名认证
     */
    public void reSurvey(ReSurveyBean reSurveyBean, SdkCallback.ReSurvey callback) {
        // Same order as survey: report the event, register the callback, then start. Disabled
        // calls fail the callback immediately.
        if (enableSurvey) {
            LogUtils.d(TAG + "用户重新实名认证");
            LogNetMsgCenter.getIns().reportLog(Constant.SDK_VERIFY_CHANGED_FROM_GAMECLIENT_START_ID, new HashMap<>());
            SurveyManager.getInstance().setReSurveyCallback(callback);
            SurveyManager.getInstance().reSurvey(reSurveyBean);
        } else {
            callback.onFail("防沉迷开关未启用，无法重新实名认证");
            LogUtils.d(TAG + "reSurvey enableSurvey is false!");
        }

    }

    /**
     * 设置用户实名认证信息变化的监听
     */
    public void setSurveyInfoChangedListener(SdkCallback.SurveyInfoChanged listener) {
        // When disabled, the listener is dropped rather than kept, so setting it before init has
        // no effect even if init later enables the switch.
        if (enableSurvey) {
            LogUtils.d(TAG + "设置防沉迷信息变化的监听");
            SurveyManager.getInstance().setSurveyInfoChanged(listener);
        } else {
            LogUtils.d(TAG + "setSurveyInfoChangedListener enableSurvey is false!");
        }
    }

    /**
     * 设置调试模式
     *
     * @param debug 调试开关
     */
    public void setDebug(boolean debug) {
        // Gated, unlike init, which applies isDebug to SurveySdkManager and messaging whatever the
        // switch is. With the switch off, the flag can only be changed by calling init again.
        if (enableSurvey) {
            SurveySdkManager.getInstance().setDebug(debug);
            InappmessagingManager.getInstance().setDebug(debug);
        } else {
            LogUtils.d(TAG + "setDebug enableSurvey is false!");
        }

    }
}
