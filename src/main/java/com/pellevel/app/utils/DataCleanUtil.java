/*
 * Deletes everything inside the app's internal and external cache directories, but keeps the
 * directories themselves.
 */
package com.pellevel.app.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 清除应用缓存
 */
public class DataCleanUtil {

    /**
     * 删除内部与外部缓存目录里的内容
     */
    public static void clearAllCache(Context context) {
        deleteDirContent(context.getCacheDir());
        // The external cache is touched only when external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDirContent(context.getExternalCacheDir());
        }
    }

    private static void deleteDirContent(java.io.File dir) {
        // A null or non-directory path is skipped.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        java.io.File[] children = dir.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                // Each direct child goes to FileUtils.delete, which is left to remove the files
                // and any subfolders.
                FileUtils.delete(child);
            }
        }
    }
}
