/* Stand-in for the GDT ad SDK, com.qq.e: a native ad (an image ad): a labelled panel, rendered on
 * request, exposed when it is put on screen, clicked when tapped. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData data;
    private NativeExpressMediaListener mediaListener;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize size, final String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        this.data = new AdData() {
            @Override
            public int getAdPatternType() {
                return 1;
            }

            @Override
            public <T> T getProperty(Class<T> type) {
                return null;
            }

            @Override
            public String getTitle() {
                return "GDT ad " + posId;
            }

            @Override
            public String getDesc() {
                return "";
            }

            @Override
            public int getECPM() {
                return -1;
            }

            @Override
            public String getECPMLevel() {
                return "";
            }

            @Override
            public int getVideoDuration() {
                return 0;
            }
        };
        setBackgroundColor(Color.rgb(0x1f, 0x5f, 0xbf));
        TextView label = new TextView(context);
        label.setText(data.getTitle());
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener((View v) -> {
            if (!destroyed) {
                listener.onADClicked(this);
            }
        });
    }

    public AdData getBoundData() {
        return data;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void preloadVideo() {
        GDTADManager.post(() -> {
            if (mediaListener != null && !destroyed) {
                mediaListener.onVideoCached(this);
            }
        });
    }

    public void render() {
        GDTADManager.post(() -> {
            if (!destroyed) {
                listener.onRenderSuccess(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!destroyed) {
            listener.onADExposure(this);
        }
    }
}
