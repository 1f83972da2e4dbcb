/*
 * Resolves a string resource through MyApp and shows it as a long toast via ToastUtils.
 */
package com.pellevel.app.view;

import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.ToastUtils;

/**
 * 长 Toast（同 ToastUtils）
 */
public class ToastMgr {
    public static void showLongToast(int resId) {
        ToastUtils.showLong(MyApp.getInstance().getString(resId));
    }
}
