/*
 * Wraps android.util.Log so that every call is dropped while isRelease is true and empty messages
 * are never logged. init sets isRelease from its argument, but a marker file in the app folder
 * forces logging on regardless.
 */
package com.lannezo.robot.utils;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.CoreHolder;

import java.io.File;

public class Log{
    /**
     * Resolved once, when the class loads, from CoreHolder's context.
     */
    private static String DebugKey = ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext()) + "LanneZo_kEy";
    public static boolean isRelease = true;

    /**
     * Until init runs, isRelease stays true and nothing is logged.
     */
    public static void init(boolean isRelease) {
        File file = new File(DebugKey);
        Log.isRelease = isRelease;
        if (file.exists()) {
            Log.isRelease = false;
        }
        // Reports the resulting flag through android.util.Log, so this line shows even in release.
        android.util.Log.e("Mr.Zhao","" + Log.isRelease);
    }

    public static void e(String tag,String className) {
        if (isRelease) {
            return;
        }
        // The second parameter is the message; a null or empty one is skipped.
        if (!TextUtils.isEmpty(className)){
            android.util.Log.e(tag,className);
        }
    }

    public static void e(String tag,String className,Throwable e) {
        if (isRelease) {
            return;
        }
        if (!TextUtils.isEmpty(className)){
            android.util.Log.e(tag,className,e);
        }
    }

    public static void w(String tag,String className) {
        if (isRelease) {
            return;
        }
        if (!TextUtils.isEmpty(className)){
            android.util.Log.w(tag,className);
        }
    }

    public static void w(String tag,String className,Throwable e) {
        if (isRelease) {
            return;
        }
        if (!TextUtils.isEmpty(className)){
            android.util.Log.w(tag,className,e);
        }
    }

    public static void d(String tag,String className) {
        if (isRelease) {
            return;
        }
        if (!TextUtils.isEmpty(className)){
            android.util.Log.d(tag,className);
        }
    }

    public static void i(String tag,String className) {
        if (isRelease) {
            return;
        }
        if (!TextUtils.isEmpty(className)){
            android.util.Log.i(tag,className);
        }
    }

    public static void v(String tag,String className) {
        if (isRelease) {
            return;
        }
        if (!TextUtils.isEmpty(className)){
            android.util.Log.v(tag,className);
        }
    }


}
