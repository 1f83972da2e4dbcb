/*
 * Returns the device's ANDROID_ID and the app's version code.
 */
package com.pellevel.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.pellevel.app.core.MyApp;

/**
 * 设备标识与版本号
 */
public class ConfigUtils {

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Activity activity) {
        // ANDROID_ID comes from the system's secure settings.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode() {
        // This relies on MyApp.onCreate having already run, since it uses the global instance.
        Context context = MyApp.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup returns 0 as the version code.
            return 0;
        }
    }
}
