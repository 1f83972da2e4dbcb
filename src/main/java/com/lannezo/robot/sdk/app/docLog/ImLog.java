/*
 * Records IM messages only through AppUtils2.writeDocLog under tag DocIM, while enabled is set.
 */
package com.lannezo.robot.sdk.app.docLog;

import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;

public class ImLog {

    public static String tag = "DocIM";

    private static boolean enabled = true;


    public static void logIm(String msg) {
        if(!enabled)return;
        String key = "logIM";
        AppUtils2.writeDocLog(tag, key, msg);
    }

}
