/*
 * Converts dp to pixels by passing the call to AndroidUtils.dip2px; the date picker uses it for
 * sizing.
 */
package com.pellevel.app.view.mydatepicker;

import android.content.Context;

import com.pellevel.app.utils.AndroidUtils;

/**
 * dp 转 px（同 AndroidUtils）
 */
public class MeasureUtil {
    public static int dp2px(Context context, float dp) {
        return AndroidUtils.dip2px(context, dp);
    }
}
