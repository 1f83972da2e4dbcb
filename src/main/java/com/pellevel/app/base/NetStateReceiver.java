package com.pellevel.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化广播，转给注册它的 BaseActivity
 */
public class NetStateReceiver extends BroadcastReceiver {
    /** BaseActivity sets mINetEvent to itself just before it creates and registers this receiver. */
    private final INetEvent mNetEvent = BaseActivity.mINetEvent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. The value passed on is NETWORK_NONE, NETWORK_MOBILE or
        // NETWORK_WIFI.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Null when no listener was set at the moment this receiver was created.
            if (mNetEvent != null) {
                mNetEvent.onNetChange(NetWorkUtils.getNetWorkState(context));
            }
        }
    }
}
