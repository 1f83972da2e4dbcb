// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): PlayableModel, the base of every sound (Track, Radio, Schedule).
// JSON field: dataId (the sound's id).
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    private long dataId;

    public long getDataId() {
        return dataId;
    }
}
