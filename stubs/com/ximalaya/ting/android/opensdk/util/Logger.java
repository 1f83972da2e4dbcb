// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): Logger.
package com.ximalaya.ting.android.opensdk.util;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.i("XmOpenSdk", message);
    }
}
