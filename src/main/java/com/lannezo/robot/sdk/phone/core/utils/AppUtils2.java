package com.lannezo.robot.sdk.phone.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.utils.Log;

/**
 * App-level helpers of the SDK: version code, toasts, dialogs and the debug log lines.
 */
public class AppUtils2 {
    private static final String TAG = "AppUtils2";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Process-wide count; nothing in this class resets it, so it only grows until the process
     * restarts.
     */
    private static int checkCount;

    /**
     * 0 stands for "unknown": it is returned both for a null context and when the package lookup
     * fails.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatTimestamp(long millis) {
        return DateUtils.formatMillis(millis, TIME_PATTERN);
    }

    /**
     * Shown on the main thread with the SDK's context; empty text shows nothing.
     */
    public static void showToast(final String text) {
        // The context is read once here, so the posted toast uses the context that was set at the
        // time of the call.
        final Context context = CoreHolder.getSettings().getContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Posting to the UI thread lets callers on any thread show a toast.
        CoreHolder.getSettings().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showConfirmDialog(Activity activity, String message, String title, DialogInterface.OnClickListener listener) {
        // A finishing activity can no longer host a dialog window, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Not cancelable, so back and outside taps do not close it; OK is the only way out, and a
        // null listener just closes it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * The line reads "key: msg" under the caller's tag.
     */
    public static void logEvent(String tag, String key, String msg) {
        Log.d(tag, key + ": " + msg);
    }

    /**
     * Entry point of the docLog streams (tag = stream, key = kind). This build has no collector
     * for them, so the entries stop here; the docLog classes write their own debug lines.
     */
    public static void writeDocLog(String tag, String key, String msg) {
    }

    /**
     * Counts the recognition checks of this run.
     */
    public static void recordCheck() {
        checkCount++;
        Log.d(TAG, "check count: " + checkCount);
    }
}
