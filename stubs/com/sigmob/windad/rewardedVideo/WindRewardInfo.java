/* Stand-in for the SigMob ad SDK: how a rewarded video ended (played to the end, or not). */
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
