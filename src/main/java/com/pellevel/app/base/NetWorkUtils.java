/*
 * Maps the connection state to one of three codes that INetEvent listeners receive. Wi-Fi is
 * checked first, so a device on Wi-Fi reports NETWORK_WIFI even when NoNetUtils would also call it
 * connected.
 */
package com.pellevel.app.base;

import android.content.Context;

import com.pellevel.app.utils.NoNetUtils;

/**
 * 当前网络状态
 */
public class NetWorkUtils {
    /**
     * 没有网络
     */
    public static final int NETWORK_NONE = -1;
    /**
     * 移动网络
     */
    public static final int NETWORK_MOBILE = 0;
    /**
     * 无线网络
     */
    public static final int NETWORK_WIFI = 1;

    public static int getNetWorkState(Context context) {
        if (NoNetUtils.isWiFiActive(context)) {
            return NETWORK_WIFI;
        }
        if (NoNetUtils.isNetworkConnected(context)) {
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }
}
