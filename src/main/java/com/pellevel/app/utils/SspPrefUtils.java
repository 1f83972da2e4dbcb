/*
 * Thin static wrappers over the SharedPreferences file named config, opened in private mode from
 * the context returned by AppUtils.getInstance().getSspComtext(). Every read takes a
 * caller-supplied default returned when the key is absent. Every write, removal or clear goes
 * through an editor committed with apply, so later reads in this process see the change at once
 * while the disk write happens in the background.
 */
package com.pellevel.app.utils;

import android.content.Context;

/**
 * Sharedpreference 的工具类
 */


public class SspPrefUtils {

    /**
     * Shared by every method here; changing it points all reads and writes at a different,
     * initially empty file.
     */
    private static final String PREF_NAME = "config";


    public static boolean getBoolean(String key, boolean defaultValue) {
        return AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }


    /**
     * As with the other getters, a key stored under another type, such as a long read here, makes
     * SharedPreferences throw ClassCastException instead of returning the default.
     */
    public static int getInt(String key, int defaultValue) {
        return AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    public static void setFloat(String key, float value) {
        AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }


    /**
     * Removes every key in config, including BackOrFace used by ReadBookOptionUitl.
     */
    public static void clearPref() {
        AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void removeKey(String key) {
        AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }


    /**
     * True even when the stored value equals a getter's default, which lets callers tell an unset
     * key from a stored default.
     */
    public static boolean containsKey(String key) {
        return AppUtils.getInstance().getSspComtext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).contains(key);
    }


}
