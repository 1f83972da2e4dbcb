/*
 * Looks up a raw resource id by name in the app's own package. Android returns 0 when no such
 * resource exists.
 */
package com.lannezo.robot.sdk.app.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getRawResourceId(Context context, String source) {
        return context.getResources().getIdentifier(source, "raw", context.getPackageName());
    }

}
