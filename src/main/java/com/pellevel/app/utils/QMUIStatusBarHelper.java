/*
 * Passes true to StatusBarUtil.setStatusBarDarkTheme and returns its result unchanged.
 */
package com.pellevel.app.utils;

import android.app.Activity;

import com.pellevel.app.base.StatusBarUtil;

/**
 * 状态栏深色字体（同 StatusBarUtil.setStatusBarDarkTheme）
 */
public class QMUIStatusBarHelper {
    public static boolean setStatusBarLightMode(Activity activity) {
        return StatusBarUtil.setStatusBarDarkTheme(activity, true);
    }
}
