/*
 * Holds the application context in one process-wide instance so that preference helpers can reach
 * it without a Context argument.
 */
package com.pellevel.app.utils;

import android.content.Context;

/**
 * 保存应用的 Context，供 SspPrefUtils 读写配置
 */
public class AppUtils {

    private static final AppUtils instance = new AppUtils();
    private Context mContext;

    private AppUtils() {
    }

    public static AppUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Storing the application context keeps no activity alive. Before init is called,
        // getSspComtext returns null.
        mContext = context.getApplicationContext();
    }

    public Context getSspComtext() {
        return mContext;
    }
}
