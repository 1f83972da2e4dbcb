/*
 * Plain data holder for a versioned list of filler names, which SeriesBookFiller writes to and
 * reads from JSON files; versionCode decides whether the online copy overwrites the local file,
 * and toString gives a readable dump.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import java.util.List;

public class Mistake {

    public int versionCode;
    public List<FillerListBean> fillerList;

    @Override
    public String toString() {
        return "Mistake{" +
                "versionCode=" + versionCode +
                ", fillerList=" + fillerList +
                '}';
    }

    public void setFillerList(List<FillerListBean> fillerList) {
        this.fillerList = fillerList;
    }

    public static class FillerListBean {
        public String fillerName;

        @Override
        public String toString() {
            return "FillerListBean{" +
                    "fillerName='" + fillerName + '\'' +
                    '}';
        }
    }
}
