/*
 * Glide bitmap transformation that centre-crops the image to the requested size, then paints it
 * through a shader onto a pooled bitmap with rounded corners. Corners turned off with
 * setNeedCorner are painted back square. equals, hashCode and updateDiskCacheKey all combine the
 * radius and the four corner flags, so Glide's memory and disk caches keep a separate entry for
 * each setting.
 */
package com.pellevel.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：居中裁剪后只给选定的角画圆角
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.pellevel.app.utils.RoundedCornersTransform";

    private final float radius;
    private boolean isLeftTop = true;
    private boolean isRightTop = true;
    private boolean isLeftBottom = true;
    private boolean isRightBottom = true;

    /**
     * The context is not stored; only the radius is kept, and all four corners start out rounded.
     */
    public RoundedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * 需要圆角的角：左上、右上、左下、右下
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        isLeftTop = leftTop;
        isRightTop = rightTop;
        isLeftBottom = leftBottom;
        isRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // The pool supplies a reusable ARGB_8888 bitmap; setHasAlpha lets the areas outside the
        // rounded shape stay transparent instead of opaque.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps source pixels one to one onto the result, so every shape drawn with this
        // paint shows the image beneath it.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Corners that stay square are painted over with plain rectangles.
        if (!isLeftTop) {
            // Each patch covers a radius by radius square in one corner with the same shader
            // paint, filling in what the rounded rectangle left clear; with radius 20 on a 200 by
            // 100 image, the top-right patch spans x 180 to 200 and y 0 to 20.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!isRightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!isLeftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!isRightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        // The radius is compared as a float with ==, and the constructor's context plays no part
        // in equality.
        return radius == other.radius && isLeftTop == other.isLeftTop && isRightTop == other.isRightTop
                && isLeftBottom == other.isLeftBottom && isRightBottom == other.isRightBottom;
    }

    @Override
    public int hashCode() {
        return (ID + radius + isLeftTop + isRightTop + isLeftBottom + isRightBottom).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key string uses the same values as hashCode, so changing the radius or any corner
        // flag changes the disk cache key too.
        messageDigest.update((ID + radius + isLeftTop + isRightTop + isLeftBottom + isRightBottom)
                .getBytes(Charset.forName("UTF-8")));
    }
}
