/* Stand-in for the Pangolin ad SDK: an express ad (a banner or a native feed ad), a labelled panel
 * of the asked size with a close mark. Rendered on request, it is shown when put on screen (and
 * again at each slide to the next creative, when a slide interval is set), clicked when tapped, and
 * disliked when its close mark is tapped; destroyed, it is silent. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {
    private static final int TYPE_EXPRESS = 1;

    private final AdSlot slot;
    private final FrameLayout view;
    private final TextView label;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private int slideIntervalMillis;
    private int creative = 1;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        float density = context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                shown();
            }
        };
        view.setBackgroundColor(Color.rgb(0xc2, 0x18, 0x3f));
        view.setMinimumHeight((int) (Math.max(slot.expressHeight, 50) * density));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 0, 16, 0);
        close.setOnClickListener(v -> {
            if (!destroyed && dislike != null) {
                dislike.onSelected(0, "not interested");
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> {
            if (!destroyed && listener != null) {
                listener.onAdClicked(view, TYPE_EXPRESS);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback dislike) {
        this.dislike = dislike;
    }

    /** A banner slides to its next creative after this many ms on screen. */
    public void setSlideIntervalTime(int millis) {
        this.slideIntervalMillis = millis;
    }

    public void render() {
        TTAdSdk.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            label.setText("Pangolin ad " + slot.codeId + " #" + creative);
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private void shown() {
        if (destroyed || listener == null) {
            return;
        }
        listener.onAdShow(view, TYPE_EXPRESS);
        if (slideIntervalMillis > 0) {
            TTAdSdk.postDelayed(() -> {
                if (view.isAttachedToWindow()) {
                    creative++;
                    label.setText("Pangolin ad " + slot.codeId + " #" + creative);
                    shown();
                }
            }, slideIntervalMillis);
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
