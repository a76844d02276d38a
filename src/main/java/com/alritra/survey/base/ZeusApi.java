/*
 * Acts as one entry point that takes an application, config options and a debug flag, then passes
 * setup and later user data on to SurveyAPI. sharedInstance must run first: it stores the options
 * that every other public method reads, then calls initByOptions, which copies the ids and
 * namespace from the common data into a CommonBean for SurveyAPI.init. Each forwarding step is
 * skipped when the options have survey disabled.
 */
package com.alritra.survey.base;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.CommonBean;
import com.alritra.survey.bean.UserInfoBean;

public class ZeusApi {


    private static final String TAG = "ZeusApi";
    private Application application;
    private ZeusConfigOptions options;
    private boolean isDebug;


    /**
     * Holder class, so the JVM creates the single instance lazily and thread-safely the first time
     * getInstance reads it.
     */
    private static class Creator {
        private static final ZeusApi ins = new ZeusApi();
    }

    public static ZeusApi getInstance() {
        return Creator.ins;
    }

    /**
     * 初始化
     */
    public void sharedInstance(Application application, ZeusConfigOptions options, boolean isDebug) {
        this.application = application;
        this.options = options;
        this.isDebug = isDebug;
        initByOptions();
    }

    /**
     * When survey is enabled, the options must already hold common data, since its getters are
     * called here; when disabled, SurveyAPI is never initialized.
     */
    private void initByOptions() {
        ZeusCommonData zeusCommonData = options.getZeusCommonData();
        if (options.getEnableSurvey()) {
            CommonBean commonBean = new CommonBean.Builder()
                    .withCloudId(zeusCommonData.getCloudId())
                    .withGameId(zeusCommonData.getGameId())
                    .withNamespace(zeusCommonData.getNamespace())
                    .build();
            SurveyAPI.getInstance().init(application, commonBean, isDebug, options.getEnableSurvey());
        }
    }

    public void setClientId(String clientid) {
        // A null or empty id is only logged; a non-empty id is still dropped while survey is
        // disabled.
        if (!TextUtils.isEmpty(clientid)) {
            if (options.getEnableSurvey()) {
                SurveyAPI.getInstance().setClientId(clientid);
            }
        } else {
            Log.e(TAG, "clientId 为空！");
        }
    }

    public void setZeusLoginData(ZeusLoginData zeusLoginData) {
        // A null object, an empty token and a user id of 0 all log the same message, and nothing
        // is forwarded.
        if (zeusLoginData == null || TextUtils.isEmpty(zeusLoginData.getJwtToken()) || (zeusLoginData.getUserId() == 0)) {
            Log.e(TAG, "zeusLoginData 内存在空值！");
        } else {
            if (options.getEnableSurvey()) {
                UserInfoBean loginData = new UserInfoBean();
                loginData.setUserId(zeusLoginData.getUserId());
                loginData.setToken(zeusLoginData.getJwtToken());
                SurveyAPI.getInstance().setUserInfo(loginData);
            }

        }
    }

    public void setDebug(boolean debug) {
        if (options.getEnableSurvey()) {
            SurveyAPI.getInstance().setDebug(debug);
        }
    }
}
