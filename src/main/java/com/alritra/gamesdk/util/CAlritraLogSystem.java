/*
 * Forwards log lines to a single observer set through setOb. writeLog drops the line and logs an
 * error while no observer is set.
 */
package com.alritra.gamesdk.util;

import android.os.Bundle;

public class CAlritraLogSystem {
    public interface IAlritraLogSystemOb {
        void onWriteLog(String strLog);

        void onReportSucc(String resInfo);

        void onReportErr(String resInfo);
    }

    IAlritraLogSystemOb m_ob = null;

    public void writeLog(String strLog) {
        if (m_ob == null) {
            SDKLog.e("CAlritraLogSystem observer is null! Can not write log....");
            return;
        }
        m_ob.onWriteLog(strLog);
    }

    public void reportRealLog(String strSaveFile, Bundle bdParams, final IAlritraLogSystemOb ob) {

    }

    public IAlritraLogSystemOb getOb() {
        return m_ob;
    }

    public void setOb(IAlritraLogSystemOb m_ob) {
        this.m_ob = m_ob;
    }
}
