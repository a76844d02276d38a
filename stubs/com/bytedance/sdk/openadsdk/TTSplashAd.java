/* Stand-in for the Pangolin ad SDK: a splash ad, a full panel with the app's name and a skip mark.
 * Shown when put on screen, it times out after five seconds; tapped, it is clicked; its skip mark
 * skips it. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    private static final long SHOW_MILLIS = 5000;
    private static final int TYPE_SPLASH = 1;

    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean over;

    TTSplashAd(Context context, AdSlot slot) {
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                shown();
            }
        };
        view.setBackgroundColor(Color.rgb(0xc2, 0x18, 0x3f));
        TextView label = new TextView(context);
        label.setText(TTAdSdk.appName() + "\nPangolin splash " + slot.codeId);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.DKGRAY);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(v -> end(true));
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> {
            if (!over && listener != null) {
                listener.onAdClicked(view, TYPE_SPLASH);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        if (view.isAttachedToWindow()) {
            shown();
        }
    }

    private void shown() {
        if (over || listener == null) {
            return;
        }
        listener.onAdShow(view, TYPE_SPLASH);
        TTAdSdk.postDelayed(() -> end(false), SHOW_MILLIS);
    }

    private void end(boolean skipped) {
        if (over || listener == null) {
            return;
        }
        over = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
