package com.ads.tuyooads.listener;

/**
 * The result of TYAdSdk.init, called on the init thread (not the UI thread).
 */
public interface InitListener {
    /**
     * Called off the UI thread; post to it before touching views.
     */
    void onInitializationSuccess();

    void onInitializationFailed();

    void onSplashChannelInitializationSuccess();

    void onSplashChannelInitializationFailed();
}
