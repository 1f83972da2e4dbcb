/*
 * Turns an image Uri into a filesystem path: file URIs give their path directly, and other URIs
 * are queried through the content resolver for the media DATA column.
 */
package com.pellevel.app.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由 Uri 得到图片文件路径
 */
public class PhotoUtils {

    public static String getPicturePath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            // A null cursor falls back to the Uri's own path.
            return uri.getPath();
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            // The finally block closes the cursor on every exit, including when the column lookup
            // throws.
            cursor.close();
        }
    }
}
