package com.ads.tuyooads.listener;

/**
 * What a timer calls once its time runs out.
 */
public interface ADBoxTimerListener {
    void onTimeOut();
}
