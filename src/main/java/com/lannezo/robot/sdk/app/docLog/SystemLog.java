/*
 * Records system, update and error messages through AppUtils2.writeDocLog under tag DocSys, with
 * one key per method, each gated by enabled. logRaw only writes to the local Log, under a tag the
 * caller gives.
 */
package com.lannezo.robot.sdk.app.docLog;

import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.utils.Log;

public class SystemLog {

    public static String tag = "DocSys";

    private static boolean enabled = true;


    /**
     * 系统日志
     */
    public static void logSystem(String msg) {
        if(!enabled) return;
        // Only logSystem writes locally. logUpdate and logError only forward to writeDocLog.
        Log.d(tag, "" + msg);
        String key = "logSystem";
        AppUtils2.writeDocLog(tag, key, msg);
    }

    public static void logUpdate(String msg) {
        if(!enabled) return;
        String key = "logUpdate";
        AppUtils2.writeDocLog(tag, key, msg);
    }

    public static void logError(String msg) {
        if(!enabled) return;
        String key = "logError";
        AppUtils2.writeDocLog(tag, key, msg);
    }

    /**
     * The tag parameter hides the static tag field, so the caller's tag is used. The message is
     * logged before the enabled check, so it is written either way.
     */
    public static void logRaw(String tag, String msg) {
        Log.d(tag, msg);
        if(!enabled) return;
    }
}
