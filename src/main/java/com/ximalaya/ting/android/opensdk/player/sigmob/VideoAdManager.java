/*
 * Holds one lazily created manager that starts the ad SDK and keeps a single rewarded video ad
 * object for reuse. initSigMobSDK is meant to run before getWindVideoAd, as RewardVideoAdActivity
 * does. Both read their app id, key or placement id from CommonRequest.
 */
package com.ximalaya.ting.android.opensdk.player.sigmob;

import android.app.Activity;
import android.content.Context;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.xmlywind.windad.WindAdOptions;
import com.xmlywind.windad.WindAds;
import com.xmlywind.windad.rewardedVideo.WindRewardAdRequest;
import com.xmlywind.windad.rewardedVideo.WindRewardedVideoAd;

public class VideoAdManager {

    private static VideoAdManager instance;

    private WindRewardedVideoAd windRewardedVideoAd;

    private VideoAdManager() {
    }

    public static VideoAdManager getInstance() {
        if (instance == null) {
            instance = new VideoAdManager();
        }
        return instance;
    }

    /**
     * Builds the ad only while none exists, bound to the activity passed at that time. Later calls
     * return that same object whatever activity they pass, and return null if building failed.
     */
    public WindRewardedVideoAd getWindVideoAd(Activity mActivity) {
        if (windRewardedVideoAd == null) {
            initVideoAdLoader(mActivity);
        }
        return windRewardedVideoAd;
    }

    public void initSigMobSDK(Context mContext) {
        WindAds ads = WindAds.sharedAds();
        ads.setDebugEnable(false);
        // Starts only while the SDK reports it is not initialized. A failure while reading the id
        // and key or starting the SDK is printed and swallowed, so the SDK stays uninitialized and
        // the next call tries again.
        if (!ads.isInit()) {
            try {
                String sigMobAppId = CommonRequest.getInstanse().getSigmobAppId();
                String sigMobAppKey = CommonRequest.getInstanse().getSigmobAppKey();
                ads.startWithOptions(mContext, new WindAdOptions(sigMobAppId, sigMobAppKey, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initVideoAdLoader(Activity mActivity) {
        try {
            String sigMobRewardPlacementId = CommonRequest.getInstanse().getSigmobRewardPlacementId();
            windRewardedVideoAd = new WindRewardedVideoAd(mActivity,
                    new WindRewardAdRequest(sigMobRewardPlacementId, "", null));
        } catch (XimalayaException e) {
            e.printStackTrace();
        }
    }

}
