/*
 * Reads app and device facts through the MyApp instance: version name, OS release, manufacturer
 * and model, the phone's device ID, a manifest meta-data value and whether the screen size class
 * is large or above. The lookups that catch failures return an empty string instead of throwing.
 */
package com.pellevel.app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.pellevel.app.core.MyApp;

/**
 * 设备与应用信息
 */
public class DeviceUtil {

    public static String getAppVersionName() {
        Context context = MyApp.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The package name comes from the same context, so a lookup failure here gives callers
            // an empty string rather than an exception.
            return "";
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 没有 READ_PHONE_STATE 权限或取不到时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        Context context = MyApp.getInstance();
        // Checking the grant first means a missing runtime permission yields an empty string
        // instead of a SecurityException.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service and a null device ID both become an empty string; other
            // exceptions fall into the catch below.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * AndroidManifest 中 application 的 meta-data 字符串值
     */
    public static String getMetaDataStringValue(String name) {
        Context context = MyApp.getInstance();
        try {
            // Without GET_META_DATA the metaData bundle stays null; non-string values go through
            // String.valueOf, so an integer 123 comes back as "123".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(name);
                return value == null ? "" : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 屏幕尺寸达到 large 即视为平板
     */
    public static boolean isTabletDevice(Activity activity) {
        // screenLayout packs several fields, so the mask keeps only the size bits; the size
        // constants are ordered, so both large and xlarge pass.
        return (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
