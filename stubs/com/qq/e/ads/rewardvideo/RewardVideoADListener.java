/* Stand-in for the GDT ad SDK, com.qq.e: the callbacks of a rewarded video. */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onError(AdError adError);

    void onADShow();

    void onVideoComplete();

    void onADExpose();

    void onReward();

    void onADClick();

    void onADClose();
}
