/*
 * Formats a millisecond duration as a clock string.
 */
package com.pellevel.app.utils;

import java.util.Locale;

/**
 * 时间格式化
 */
public class ToolUtil {

    /**
     * 毫秒转为 mm:ss（超过一小时为 h:mm:ss）
     */
    public static String formatTime(long ms) {
        long totalSeconds = ms / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Hours appear only when non-zero and are not padded: 3,725,000 ms gives 3725 s and prints
        // 1:02:05, while 125,000 ms prints 02:05; leftover milliseconds are dropped.
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
