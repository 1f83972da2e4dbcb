/*
 * Delegates to NoNetUtils.isNetworkConnected, so both report the same state.
 */
package com.pellevel.app.utils;

import android.content.Context;

/**
 * 网络是否可用（同 NoNetUtils）
 */
public class NetUtil {
    public static boolean isNetConnected(Context context) {
        return NoNetUtils.isNetworkConnected(context);
    }
}
