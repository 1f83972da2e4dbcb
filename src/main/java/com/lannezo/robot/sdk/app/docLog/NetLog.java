/*
 * Records HTTP messages only through AppUtils2.writeDocLog under tag DocNet and key logHttp, while
 * enabled is set.
 */
package com.lannezo.robot.sdk.app.docLog;

import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;

public class NetLog {

    public static String tag = "DocNet";

    private static boolean enabled = true;


    public static void logHttp(String msg) {
        if (!enabled) return;
        String key = "logHttp";
        AppUtils2.writeDocLog(tag, key, msg);
    }

}
