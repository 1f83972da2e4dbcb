// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, not served): commands to the running missions.
package com.allenliu.versionchecklib.utils;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;

public class AllenEventBusUtil {
    /** Code that makes the running missions download their APK again. */
    public static final int REQUEST_DOWNLOAD_AGAIN = 98;

    public static void sendEventBus(int code) {
        if (code == REQUEST_DOWNLOAD_AGAIN) {
            AllenVersionChecker.getInstance().downloadAgain();
        }
    }
}
