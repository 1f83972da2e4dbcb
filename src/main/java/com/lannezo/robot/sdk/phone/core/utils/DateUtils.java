package com.lannezo.robot.sdk.phone.core.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String HOUR_PATTERN = "yyyyMMddHH";

    /**
     * A new formatter on each call because SimpleDateFormat is not thread-safe; it uses the
     * default locale and time zone.
     */
    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatMillisWithPattern(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    /**
     * A compact time of day usable in file names, e.g. "153045123".
     */
    public static String formatShortTime(long millis) {
        return formatMillis(millis, "HHmmssSSS");
    }

    /**
     * Parses an hour stamp "yyyyMMddHH"; 0 when it does not parse.
     */
    public static long parseHourToMillis(String hour) {
        try {
            // Read in the default time zone; the formatter is lenient, so out-of-range fields roll
            // over instead of failing. Only a ParseException gives 0.
            return new SimpleDateFormat(HOUR_PATTERN, Locale.getDefault()).parse(hour).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isSameHour(Date date) {
        // Both sides are hour stamps in the local time zone, so equal stamps mean the same clock
        // hour on the same day.
        return formatMillis(date.getTime(), HOUR_PATTERN).equals(formatMillis(System.currentTimeMillis(), HOUR_PATTERN));
    }

    /**
     * Milliseconds of a "mm:ss" (or "hh:mm:ss") time, seconds may have a fraction:
     * "01:30" gives 90000. Empty or malformed text gives 0.
     */
    public static int parseMinSecToMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // Each part shifts the total by 60: "1:02:03.5" gives (1*60+2)*60+3.5 = 3723.5 s, that
            // is 3723500.
            String[] parts = time.trim().split(":");
            double seconds = 0;
            for (String part : parts) {
                // An empty part, as in ":30", throws NumberFormatException and the whole result is
                // 0.
                seconds = seconds * 60 + Double.parseDouble(part.trim());
            }
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
