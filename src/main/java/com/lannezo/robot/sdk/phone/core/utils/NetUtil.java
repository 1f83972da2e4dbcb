/*
 * Reads /proc/cpuinfo line by line and returns the trimmed text after the colon of the first line
 * that starts with "Serial" and has a colon. If no such line exists, or reading throws, it returns
 * Build.HARDWARE instead.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class NetUtil {

    /**
     * The CPU serial from /proc/cpuinfo ("Serial" line), or Build.HARDWARE when there is none.
     */
    public static String getCpuId() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0) {
                        // A line such as "Serial : xyz" yields "xyz". The finally block still
                        // closes the reader on this early return.
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return Build.HARDWARE;
    }
}
