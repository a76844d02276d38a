/* Stand-in for the GDT ad SDK, com.qq.e: a rewarded video. Loaded, it is valid for 30 minutes
 * (SystemClock.elapsedRealtime) and shows once: shown, exposed, rewarded, played to the end,
 * closed. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final String posId;
    private final RewardVideoADListener listener;
    private volatile long expireTimestamp;
    private volatile boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error = GDTADManager.getInstance().check(posId);
        GDTADManager.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (shown || expireTimestamp == 0) {
            return;
        }
        shown = true;
        GDTADManager.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward();
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
