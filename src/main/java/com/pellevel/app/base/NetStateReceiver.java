package com.pellevel.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化广播，转给当前的 BaseActivity
 */
public class NetStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (BaseActivity.mINetEvent != null) {
                BaseActivity.mINetEvent.onNetChange(NetWorkUtils.getNetWorkState(context));
            }
        }
    }
}
