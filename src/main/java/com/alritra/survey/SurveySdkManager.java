/*
 * Keeps process-wide SDK settings in a holder-idiom singleton: the debug flag, the Application
 * supplied by SurveyAPI.init, and optional HTTP, log and TCP server overrides. Each getter returns
 * its override when set and non-empty, and otherwise returns the matching Constant default.
 */
package com.alritra.survey;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class SurveySdkManager {
    private boolean isDebug = false;
    private Application context;
    private String mBiLogServer;
    private String mHttpServer;
    private String mTcpServer;

    public static SurveySdkManager getInstance() {
        return Creator.ins;
    }

    /**
     * Package-private, so only same-package code such as SurveyAPI.init can set it. getContext
     * returns null until then.
     */
    void setContext(Application context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Empty, null or the literal text "null" throws IllegalArgumentException. Otherwise a missing
     * trailing slash is appended, so "host/api" becomes "host/api/".
     */
    public void setHttpServer(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl) || TextUtils.equals("null", serverUrl)) {
            throw new IllegalArgumentException("invalidate http server : " + serverUrl);
        }

        if (!serverUrl.endsWith("/")) {
            serverUrl = serverUrl.concat("/");
        }
        mHttpServer = serverUrl;
    }

    public String getHttpServer() {
        return TextUtils.isEmpty(mHttpServer) ? Constant.BASE_URL : mHttpServer;
    }

    public void setBiLogServer(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl) || TextUtils.equals("null", serverUrl)) {
            throw new IllegalArgumentException("invalidate bilog server : " + serverUrl);
        }

        if (!serverUrl.endsWith("/")) {
            serverUrl = serverUrl.concat("/");
        }
        mBiLogServer = serverUrl;
    }

    public String getBiLogServer() {
        return TextUtils.isEmpty(mBiLogServer) ? Constant.LOG_URL : mBiLogServer;
    }

    /**
     * Same validation as the other setters, but the value is stored as given, with no slash added.
     * SurveyAPI.init reads getTcpServer when it starts messaging, so an override must be set
     * before init for that call to use it.
     */
    public void setTcpServer(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl) || TextUtils.equals("null", serverUrl)) {
            throw new IllegalArgumentException("invalidate tcp server : " + serverUrl);
        }
        mTcpServer = serverUrl;
    }

    public String getTcpServer() {
        return TextUtils.isEmpty(mTcpServer) ? Constant.SERVER_HOST : mTcpServer;
    }

    private static class Creator {
        private static final SurveySdkManager ins = new SurveySdkManager();
    }
}
