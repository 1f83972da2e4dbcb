// Stand-in for the Sigmob "windad" ad SDK (not served): WindRewardInfo, whether the video was watched to the end.
package com.xmlywind.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }

    @Override
    public String toString() {
        return "WindRewardInfo{complete=" + complete + "}";
    }
}
