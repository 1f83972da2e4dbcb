package com.pellevel.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pellevel.app.core.MyApp;

/**
 * 全局 Toast
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the caller is
     * on.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        // The resource is resolved on the caller's thread before posting.
        show(MyApp.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // Toasts may be asked for from worker threads, so they are always shown on the main thread.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used so the toast does not depend on an activity
                // still being alive. Even calls made on the main thread are shown only after the
                // current work finishes.
                Toast.makeText(MyApp.getInstance(), msg, duration).show();
            }
        });
    }
}
