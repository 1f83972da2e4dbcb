// Stand-in for the Sigmob "windad" ad SDK (not served): WindRewardAdRequest, a rewarded-video placement.
package com.xmlywind.windad.rewardedVideo;

import java.util.Map;

public class WindRewardAdRequest {
    final String placementId;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
