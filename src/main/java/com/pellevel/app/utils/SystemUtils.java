/*
 * Static helpers for an Activity: screen size, foreground state, whether it is finishing or
 * destroyed, network state and the stored login flag. Several of them delegate to AndroidUtils,
 * NoNetUtils and SspPrefUtils.
 */
package com.pellevel.app.utils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;

/**
 * 系统与登录状态工具
 */
public class SystemUtils {

    /**
     * 屏幕尺寸（不含导航栏）
     */
    public static Point getScreenSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    public static boolean isAppOnForeground(Activity activity) {
        return AndroidUtils.isAppOnForeground(activity);
    }

    /**
     * Activity 是否已关闭（用于异步回调后更新界面、加载图片前）
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so on older releases any activity that is not
        // finishing counts as alive.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * 登录后 LoginActivity 置 isLogin 为 true，退出登录时置 false
     */
    public static boolean isLogin() {
        // A missing key reads as logged out.
        return SspPrefUtils.getBoolean("isLogin", false);
    }

    public static boolean isNetConnect(Activity activity) {
        return NoNetUtils.isNetworkConnected(activity);
    }
}
