// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, not served): starts update missions and keeps the
// running ones so they can be cancelled or told to download again.
package com.allenliu.versionchecklib.v2;

import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

import java.util.ArrayList;
import java.util.List;

public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();
    private final List<DownloadBuilder> mMissions = new ArrayList<>();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /** A mission that shows uiData and downloads the APK from its download URL, once executeMission is called. */
    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }

    public void cancelAllMission(Context context) {
        cancelAllMission();
    }

    public void cancelAllMission() {
        List<DownloadBuilder> missions = new ArrayList<>(mMissions);
        mMissions.clear();
        for (DownloadBuilder mission : missions) {
            mission.cancel();
        }
    }

    public void addMission(DownloadBuilder mission) {
        if (!mMissions.contains(mission)) {
            mMissions.add(mission);
        }
    }

    public void downloadAgain() {
        for (DownloadBuilder mission : new ArrayList<>(mMissions)) {
            mission.downloadAgain();
        }
    }
}
