/*
 * Records playback messages only through AppUtils2.writeDocLog under tag DocMedia and key logPlay,
 * while enabled is set.
 */
package com.lannezo.robot.sdk.app.docLog;

import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;

public class MediaLog {

    public static String tag = "DocMedia";

    private static boolean enabled = true;
    private static long lastTime;


    public static void logPlay(String msg) {
        if (!enabled) return;
        String key = "logPlay";
        AppUtils2.writeDocLog(tag, key, msg);
    }

}
