/* Stand-in for the Google Mobile Ads SDK: a rewarded ad of one ad unit. Loaded, it shows once:
 * opened, the reward earned, closed; shown unloaded, it fails to show. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private final String adUnitId;
    private volatile boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final int error = MobileAds.check(adUnitId);
        MobileAds.post(() -> {
            if (error >= 0) {
                callback.onRewardedAdFailedToLoad(error);
                return;
            }
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            MobileAds.post(() -> callback.onRewardedAdFailedToShow(MobileAds.ERROR_NOT_LOADED));
            return;
        }
        loaded = false;
        MobileAds.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
            });
            // The stub closes at once, while the real ad closes when the user dismisses it.
            callback.onRewardedAdClosed();
        });
    }
}
