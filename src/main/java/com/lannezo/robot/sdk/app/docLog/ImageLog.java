/*
 * Logging helpers tagged DocImage for results, analysis, FM and image messages. Each public method
 * except logDebug forwards the message to AppUtils2.writeDocLog through send, under a key fixed
 * per method.
 */
package com.lannezo.robot.sdk.app.docLog;

import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.utils.Log;

public class ImageLog {

    public static String tag = "DocImage";

    private static boolean enabled = true;


    public static void logResultAll(String msg) {
        String key = "lResult";
        send(key,msg);
        logDebug(msg);
    }

    /**
     * Writes the message to the local Log twice: once here, and once more through logResultAll's
     * call to logDebug.
     */
    public static void logResult(String msg) {
        Log.d(tag, "" + msg);
        logResultAll(msg);
    }

    public static void logDebug(String msg) {
        Log.d(tag, "" + msg);
    }

    public static void logAnalysis(String msg) {
        Log.d(tag, "" + msg);
        String key = "lAnalisys";
        send(key, msg);
    }

    public static void logTt(String msg) {
        Log.d(tag, "ltt:" + msg);
        String key = "docTT";
        send(key,msg);
    }

    private static void send(String key, String msg) {
        AppUtils2.writeDocLog(tag, key, msg);
    }

    public static void logFm(String msg) {
        Log.d(tag,"lfm:"+msg);
        String key = "docFM";
        send(key,msg);
    }

    public static void logImg(String msg) {
        Log.d(tag,"limg:"+msg);
        String key = "docImg";
        // Concatenating with an empty string turns a null msg into the text null before it is
        // sent.
        send(key,""+msg);
    }

}
