/*
 * Static helpers that record download events. When enabled is set, logBook, logDiy and logFm write
 * to the local Log and pass the message to AppUtils2.writeDocLog under the DocDownload tag, with a
 * book or FM key. logDetail has its own switch.
 */
package com.lannezo.robot.sdk.app.docLog;

import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.utils.Log;

public class DownloadLog {

    public static String tag = "DocDownload";

    private static boolean enabled = true;
    private static boolean detailEnabled = false;

    public static void logBook(String msg) {
        if(!enabled)return;
        // Concatenating with an empty string turns a null msg into the text null for the local
        // log, while writeDocLog still gets msg unchanged.
        Log.d(tag,""+msg);
        String key = "logDIYBook";
        AppUtils2.writeDocLog(tag, key, msg);
    }

    public static void logDiy(String msg, boolean isFm) {
        if(!enabled)return;
        Log.d(tag,""+msg);
        // When isFm is true this uses the key logFm uses; otherwise it uses the key logBook uses.
        if(isFm){
            String key = "logDIYFM";
            AppUtils2.writeDocLog(tag, key, msg);
        }else {
            String key = "logDIYBook";
            AppUtils2.writeDocLog(tag, key, msg);
        }
    }

    public static void logFm(String msg) {
        if(!enabled)return;
        Log.d(tag,""+msg);
        String key = "logDIYFM";
        AppUtils2.writeDocLog(tag, key, msg);
    }

    /**
     * 下载业务的细节日志，默认关闭。
     */
    public static void logDetail(String msg) {
        // Nothing is written to the local Log here. Detail entries only go to writeDocLog, and
        // only when detailEnabled is set.
        if(!detailEnabled)return;
        String key = "logDetail";
        AppUtils2.writeDocLog(tag, key, msg);
    }

    // 空实现，不输出任何日志
    public static void logNoop(String msg) {
    }

}
