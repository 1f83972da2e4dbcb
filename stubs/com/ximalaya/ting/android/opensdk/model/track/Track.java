// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): Track, one sound of an album, read from the app server's JSON
// (fields dataId, trackTitle, coverUrlLarge, playUrl64 = the URL XmPlayerManager plays, needUnlock = the
// track is locked until a reward video unlocks it).
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {
    private String trackTitle;
    private String coverUrlLarge;
    private String playUrl64;
    private boolean needUnlock;

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public boolean isNeedUnlock() {
        return needUnlock;
    }
}
