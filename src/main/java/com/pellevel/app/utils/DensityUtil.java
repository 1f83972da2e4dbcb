/*
 * Converts int dp or sp values to pixels by handing them to AndroidUtils, which rounds to the
 * nearest pixel.
 */
package com.pellevel.app.utils;

import android.content.Context;

/**
 * dp/sp 转 px（同 AndroidUtils）
 */
public class DensityUtil {
    public static int dip2px(Context context, int dpValue) {
        return AndroidUtils.dip2px(context, dpValue);
    }

    public static int sp2px(Context context, int spValue) {
        return AndroidUtils.sp2px(context, spValue);
    }
}
