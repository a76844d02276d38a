/* Stand-in for the Mintegral ad SDK: a banner, a labelled strip (with a close mark when allowed).
 * Loaded, it logs an impression when it is put on screen and, with a refresh time, loads its next
 * creative after that many seconds on screen; tapped, it is clicked; released, it is silent. */
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mintegral.msdk.MIntegralSDK;

public class MTGBannerView extends FrameLayout {
    private final TextView label;
    private final TextView close;
    private String unitId;
    private BannerAdListener listener;
    private int refreshSeconds;
    private int creative;
    private boolean loaded;
    private boolean released;

    public MTGBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x00, 0x79, 0x6b));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 0, 16, 0);
        close.setOnClickListener(v -> {
            if (loaded && !released && listener != null) {
                listener.onCloseBanner();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> {
            if (loaded && !released && listener != null) {
                listener.onClick();
            }
        });
    }

    public void init(BannerSize size, String unitId) {
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        close.setVisibility(allow ? View.VISIBLE : View.GONE);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(int seconds) {
        this.refreshSeconds = seconds;
    }

    public void load() {
        final String error = MIntegralSDKFactory.getMIntegralSDK().check(unitId);
        MIntegralSDK.post(() -> {
            if (released || listener == null) {
                return;
            }
            if (error != null) {
                listener.onLoadFailed(error);
                return;
            }
            loaded = true;
            creative++;
            label.setText("Mintegral banner " + unitId + " #" + creative);
            listener.onLoadSuccessed();
            if (isAttachedToWindow()) {
                shown();
            }
        });
    }

    public void release() {
        released = true;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !released) {
            shown();
        }
    }

    private void shown() {
        listener.onLogImpression();
        if (refreshSeconds > 0) {
            final int shownCreative = creative;
            MIntegralSDK.postDelayed(() -> {
                if (shownCreative == creative && isAttachedToWindow()) {
                    load();
                }
            }, refreshSeconds * 1000L);
        }
    }
}
