/* Stand-in for the GDT ad SDK, com.qq.e: a splash ad, a labelled full panel in the given container
 * for five seconds, then dismissed. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    /**
     * No onADTick countdown and no fetchDelay timeout here, unlike the SDK, which has both.
     */
    public void fetchAndShowIn(final ViewGroup container) {
        final AdError error = GDTADManager.getInstance().check(posId);
        GDTADManager.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            TextView panel = new TextView(activity);
            panel.setText("GDT splash " + posId);
            panel.setTextColor(Color.WHITE);
            panel.setBackgroundColor(Color.rgb(0x1f, 0x5f, 0xbf));
            panel.setGravity(Gravity.CENTER);
            panel.setOnClickListener(v -> listener.onADClicked());
            container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADLoaded(SystemClock.elapsedRealtime() + SHOW_MILLIS);
            listener.onADPresent();
            listener.onADExposure();
            GDTADManager.postDelayed(listener::onADDismissed, SHOW_MILLIS);
        });
    }
}
