/*
 * Generic findViewById wrapper whose unchecked cast lets callers assign the result to a View
 * subtype without writing a cast.
 */
package com.pellevel.app.utils;

import android.view.View;

/**
 * 在 View 中查找子控件
 */
public class ViewFindUtils {
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
