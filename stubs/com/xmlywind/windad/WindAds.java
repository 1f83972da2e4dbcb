// Stand-in for the Sigmob "windad" ad SDK (proprietary, not served): WindAds, the SDK entry point. It
// reaches no ad server; once started, WindRewardedVideoAd serves its own local rewarded video.
package com.xmlywind.windad;

import android.content.Context;
import android.util.Log;

public class WindAds {
    private static final String TAG = "WindAds";
    private static final WindAds sInstance = new WindAds();

    private boolean mDebug;
    private boolean mInit;

    public static WindAds sharedAds() {
        return sInstance;
    }

    public void setDebugEnable(boolean debug) {
        mDebug = debug;
    }

    public boolean isInit() {
        return mInit;
    }

    /** Starts the SDK; it refuses options without an app id or key. */
    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (options == null || isEmpty(options.appId) || isEmpty(options.appKey)) {
            Log.e(TAG, "startWithOptions: app id and key are needed");
            return false;
        }
        mInit = true;
        if (mDebug) {
            Log.d(TAG, "started for app " + options.appId);
        }
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
