// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, not served): the v1 entry point; only its cancel is used,
// and it stops the same running missions as the v2 checker.
package com.allenliu.versionchecklib.core;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;

public class AllenChecker {
    public static void cancelMission() {
        AllenVersionChecker.getInstance().cancelAllMission();
    }
}
