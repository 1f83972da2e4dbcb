/*
 * Hides the soft keyboard, throttles clicks across the whole app, and wraps the dp conversion.
 */
package com.pellevel.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 通用工具
 */
public class CommonUtils {

    private static final int CLICK_INTERVAL = 1000;
    private static long sLastClickTime;

    public static int dip2px(Context context, int dpValue) {
        // Passes the int to AndroidUtils, which rounds to the nearest pixel.
        return AndroidUtils.dip2px(context, dpValue);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token is used, so hiding still works.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 两次点击间隔超过 1 秒才可点击
     */
    public static boolean isClickable() {
        long now = System.currentTimeMillis();
        // One shared time covers all controls, and a rejected click does not reset it. For
        // example, clicks at 0, 800 and 1200 ms give true, false, true.
        if (now - sLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
