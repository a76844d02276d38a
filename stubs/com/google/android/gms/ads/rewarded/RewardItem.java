/* Stand-in for the Google Mobile Ads SDK: the reward a user earned (the adapter reads none of it). */
package com.google.android.gms.ads.rewarded;

/**
 * The real RewardItem has getType and getAmount, but this stub has neither.
 */
public interface RewardItem {
}
