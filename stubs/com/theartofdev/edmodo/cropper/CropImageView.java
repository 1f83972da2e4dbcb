// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper, not served): shows a bitmap
// with a crop frame the user drags (corners resize, inside moves), rotates it, and returns the part inside the frame.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * This stub draws the image and the crop frame in a single ImageView, unlike the library, whose
 * CropImageView is a FrameLayout holding an image view and a separate crop overlay view.
 */
public class CropImageView extends ImageView {
    private static final float MIN_SIZE = 40f;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Bitmap mBitmap;
    /** The crop frame in view coordinates. */
    private final RectF mFrame = new RectF();
    private final RectF mImageBounds = new RectF();
    private int mDragMode;
    private float mLastX;
    private float mLastY;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        mShadePaint.setColor(0x88000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        resetCropRect();
    }

    /** The frame goes back to the whole image. */
    public void resetCropRect() {
        mFrame.setEmpty();
        invalidate();
    }

    /** Turns the image by degrees (clockwise when positive) and resets the frame. */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    /** The part of the image inside the frame, at the image's own resolution. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        if (!updateImageBounds() || mFrame.isEmpty()) {
            return mBitmap;
        }
        float scale = mBitmap.getWidth() / mImageBounds.width();
        Rect r = new Rect(Math.round((mFrame.left - mImageBounds.left) * scale), Math.round((mFrame.top - mImageBounds.top) * scale),
                Math.round((mFrame.right - mImageBounds.left) * scale), Math.round((mFrame.bottom - mImageBounds.top) * scale));
        r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        if (r.width() <= 0 || r.height() <= 0) {
            return mBitmap;
        }
        return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
    }

    /** Crops on a worker thread and hands the result to the OnCropImageCompleteListener on the main thread. */
    public void getCroppedImageAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = getCroppedImage();
                } catch (RuntimeException e) {
                    // no bitmap: the listener sees a failed result
                }
                // The caught exception is dropped, so a failed crop shows only as a null bitmap,
                // unlike the library, whose CropResult also carries the error through getError().
                final CropResult result = new CropResult(bitmap, null);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnCropImageCompleteListener != null) {
                            mOnCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }, "CropImageView").start();
    }

    /** Images come only through setImageBitmap here, so this listener is kept but has nothing to report. */
    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    /** Where the image is drawn in the view; false when there is no image or no size yet. */
    private boolean updateImageBounds() {
        if (mBitmap == null || getDrawable() == null || getWidth() == 0) {
            return false;
        }
        mImageBounds.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(mImageBounds);
        mImageBounds.offset(getPaddingLeft(), getPaddingTop());
        if (mFrame.isEmpty()) {
            mFrame.set(mImageBounds);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mFrame.setEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!updateImageBounds()) {
            return;
        }
        canvas.drawRect(mImageBounds.left, mImageBounds.top, mImageBounds.right, mFrame.top, mShadePaint);
        canvas.drawRect(mImageBounds.left, mFrame.bottom, mImageBounds.right, mImageBounds.bottom, mShadePaint);
        canvas.drawRect(mImageBounds.left, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, mImageBounds.right, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!updateImageBounds()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touch = 24f * getResources().getDisplayMetrics().density;
                boolean nearLeft = Math.abs(x - mFrame.left) < touch;
                boolean nearRight = Math.abs(x - mFrame.right) < touch;
                boolean nearTop = Math.abs(y - mFrame.top) < touch;
                boolean nearBottom = Math.abs(y - mFrame.bottom) < touch;
                // bit 1 left, 2 top, 4 right, 8 bottom; 16 moves the whole frame
                mDragMode = (nearLeft ? 1 : 0) | (nearTop ? 2 : 0) | (nearRight && !nearLeft ? 4 : 0) | (nearBottom && !nearTop ? 8 : 0);
                if (mDragMode == 0 && mFrame.contains(x, y)) {
                    mDragMode = 16;
                }
                mLastX = x;
                mLastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                if (mDragMode == 16) {
                    dx = Math.max(mImageBounds.left - mFrame.left, Math.min(dx, mImageBounds.right - mFrame.right));
                    dy = Math.max(mImageBounds.top - mFrame.top, Math.min(dy, mImageBounds.bottom - mFrame.bottom));
                    mFrame.offset(dx, dy);
                } else {
                    if ((mDragMode & 1) != 0) mFrame.left = Math.max(mImageBounds.left, Math.min(mFrame.left + dx, mFrame.right - MIN_SIZE));
                    if ((mDragMode & 2) != 0) mFrame.top = Math.max(mImageBounds.top, Math.min(mFrame.top + dy, mFrame.bottom - MIN_SIZE));
                    if ((mDragMode & 4) != 0) mFrame.right = Math.min(mImageBounds.right, Math.max(mFrame.right + dx, mFrame.left + MIN_SIZE));
                    if ((mDragMode & 8) != 0) mFrame.bottom = Math.min(mImageBounds.bottom, Math.max(mFrame.bottom + dy, mFrame.top + MIN_SIZE));
                }
                invalidate();
                return true;
            default:
                mDragMode = 0;
                return true;
        }
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the cropped bitmap (null when it failed); no file Uri, as nothing is saved. */
    public static class CropResult {
        private final Bitmap mBitmap;
        private final Uri mUri;

        CropResult(Bitmap bitmap, Uri uri) {
            mBitmap = bitmap;
            mUri = uri;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
