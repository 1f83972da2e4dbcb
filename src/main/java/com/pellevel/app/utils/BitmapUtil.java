/*
 * Reads the EXIF rotation of JPEG bytes and rotates bitmaps by a given angle.
 */
package com.pellevel.app.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 图片方向工具
 */
public class BitmapUtil {

    /**
     * JPEG 数据里 EXIF 记录的旋转角度（0、90、180、270）
     */
    public static int getNaturalOrientation(byte[] jpeg) {
        try {
            // This uses Glide's header parser on an in-memory stream and maps the EXIF code to
            // degrees. Codes without a rotation map to 0, and an IOException also returns 0.
            int exifOrientation = new DefaultImageHeaderParser()
                    .getOrientation(new ByteArrayInputStream(jpeg), new LruArrayPool());
            return TransformationUtils.getExifOrientationDegrees(exifOrientation);
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 顺时针旋转 degrees 度
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // A null bitmap, or any multiple of 360 (including 0 and -360), returns the same object.
        // Otherwise a new bitmap is made and the input is left as it was.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter=true smooths the rotated pixels; for example, a 100x50 bitmap turned 90 degrees
        // comes out 50x100.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
