/*
 * Wraps the project Log with a per-instance tag. A message is written only when the static enabled
 * flag is on, showLog is true and the message is non-empty.
 */
package com.lannezo.robot.sdk.app.utils;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

public class TagLogger {
    /**
     * Kept when the constructor receives a null or empty tag.
     */
    private String tag = "RAW_TAG";
    /**
     * Defaults to false, so a new logger prints nothing until setShowLog(true) is called.
     */
    private boolean showLog;
    private static boolean enabled = true;

    public TagLogger(String tag) {
        if (tag != null && !"".equals(tag)) {
            setTag(tag);
        }
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public void error(String msg) {
        if (!enabled) {
            return;
        }

        if (showLog && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

    public void warn(String msg) {
        if (!enabled) {
            return;
        }

        if (showLog && !TextUtils.isEmpty(msg)) {
            Log.w(tag, msg);
        }
    }

    public void debug(String msg) {
        if (!enabled) {
            return;
        }

        if (showLog && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

}
