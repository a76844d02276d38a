/* Stand-in for the GDT ad SDK, com.qq.e: a banner, a labelled strip that is exposed when it is put
 * on screen and clicked when tapped. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private int refreshSeconds;
    private boolean received;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setBackgroundColor(Color.rgb(0x1f, 0x5f, 0xbf));
        TextView label = new TextView(activity);
        label.setText("GDT banner " + posId);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener((View v) -> {
            if (received && !destroyed) {
                listener.onADClicked();
            }
        });
    }

    /**
     * Kept but never used, so this banner never refreshes; the SDK's banner reloads every
     * refreshSeconds, and 0 turns that off.
     */
    public void setRefresh(int refreshSeconds) {
        this.refreshSeconds = refreshSeconds;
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
            received = true;
            listener.onADReceive();
            if (isAttachedToWindow()) {
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (received && !destroyed) {
            listener.onADExposure();
        }
    }
}
