// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): Radio, a live radio station (JSON fields radioName, coverUrlLarge).
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {
    private String radioName;
    private String coverUrlLarge;

    public String getRadioName() {
        return radioName;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }
}
