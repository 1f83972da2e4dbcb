/*
 * Encodes bitmaps as JPEG, either shrinking them under a byte limit and decoding back to a Bitmap,
 * or turning them into a Base64 string.
 */
package com.pellevel.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩与 Base64
 */
public class ImageUtils {

    private static final int MAX_SIZE = 100 * 1024;

    /**
     * 降低 JPEG 质量，直到不超过 100KB（最低质量 10）
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 per pass, so at most nine re-encodes run (90 down to 10); if quality
        // 10 still exceeds MAX_SIZE, that result is kept anyway.
        while (baos.size() > MAX_SIZE && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * JPEG 编码后的 Base64 字符串
     */
    public static String getImgStr(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // NO_WRAP keeps the whole encoding on one line.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
