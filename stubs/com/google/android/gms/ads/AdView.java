/* Stand-in for the Google Mobile Ads SDK: a banner, a labelled strip of the ad size. Loaded, it
 * makes an impression when it is put on screen and is clicked when tapped; destroyed, it is
 * silent. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final TextView label;
    /**
     * The ad size defaults to BANNER in this stub, and a missing ad unit id fails the load; the
     * real AdView throws IllegalStateException at loadAd when either is unset.
     */
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1a, 0x73, 0xe8));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (loaded && !destroyed && listener != null) {
                listener.onAdClicked();
                listener.onAdOpened();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final int error = MobileAds.check(adUnitId);
        MobileAds.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (error >= 0) {
                listener.onAdFailedToLoad(error);
                return;
            }
            loaded = true;
            label.setText("AdMob banner " + adUnitId);
            setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
            listener.onAdLoaded();
            if (isAttachedToWindow()) {
                listener.onAdImpression();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !destroyed && listener != null) {
            listener.onAdImpression();
        }
    }
}
