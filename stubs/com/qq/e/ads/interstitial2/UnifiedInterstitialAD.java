/* Stand-in for the GDT ad SDK, com.qq.e: an interstitial. Loaded, it shows once: opened, exposed,
 * then closed by the user. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private volatile boolean loaded;
    private volatile boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error = GDTADManager.getInstance().check(posId);
        GDTADManager.post(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        GDTADManager.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
        // Closed at once here, unlike the SDK, which closes only when the user dismisses the ad.
        GDTADManager.post(() -> {
            if (!destroyed) {
                listener.onADClosed();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
