/*
 * Splits a long message into pieces of at most 2000 characters and sends each to the Android debug
 * log, logging nothing in release builds.
 */
package com.lannezo.robot.sdk.app.utils;

import com.lannezo.robot.utils.Log;

public class LongLogUtil {

    private static int maxLength = 2000;
    private static boolean enabled = true;

    /**
     * A null message becomes an empty string and logs one empty line. A 4500-character message
     * prints 0–2000, 2000–4000 and 4000–4500. At most 100000 pieces are printed, and synchronized
     * keeps one call's pieces from interleaving with another's.
     */
    public static synchronized void logLong(String tag, String msg) {
        if (!Log.isRelease) {
            if (msg == null) {
                msg = "";
            }
            int strLength = msg.length();
            int start = 0;
            int end = maxLength;
            for (int i = 0; i < 100000; i++) {
                // 剩下的文本还是大于限制长度,先打出最大限制长度的文本,然后跳过该段文本
                if (strLength > end) {
                    android.util.Log.d(tag, msg.substring(start, end));

                    start = end;
                    end = end + maxLength;
                } else {
                    android.util.Log.d(tag, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }
}
