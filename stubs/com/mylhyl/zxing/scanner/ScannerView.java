// Stand-in for zxingscanner (com.mylhyl:zxingscanner, not served): shows the back camera's preview with a scan frame,
// a moving laser line and a hint text, decodes preview frames with ZXing (com.google.zxing:core) until a code is
// found, then beeps and reports it once per onResume. The camera is a device: when the Java system property
// lannezo.camera.image names an image file (as for the OpenCV camera stand-in), that image is what it sees and is
// decoded instead of preview frames.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScannerView";
    private static final String IMAGE_SETTING = "lannezo.camera.image";
    private final SurfaceView mSurfaceView;
    private final Overlay mOverlay;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mDecoder;
    private final MultiFormatReader mReader = new MultiFormatReader();
    private Camera mCamera;
    private int mDisplayOrientation;
    private boolean mSurfaceReady;
    private boolean mResumed;
    private boolean mFound;
    private OnScannerCompletionListener mListener;
    private String mDrawText;
    private boolean mDrawTextBelowFrame = true;
    private int mMediaResId;
    private boolean mShowResThumbnail;
    private boolean mScanFullScreen;
    private boolean mHideLaserFrame;
    private Bitmap mLaserLine;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mOverlay = new Overlay(context);
        addView(mOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        mListener = listener;
    }

    /** text is drawn under the scan frame when belowFrame, else above it. */
    public void setDrawText(String text, boolean belowFrame) {
        mDrawText = text;
        mDrawTextBelowFrame = belowFrame;
        mOverlay.invalidate();
    }

    /** Raw sound resource played when a code is found. */
    public void setMediaResId(int mediaResId) {
        mMediaResId = mediaResId;
    }

    public void isShowResThumbnail(boolean showResThumbnail) {
        mShowResThumbnail = showResThumbnail;
    }

    /** true decodes the whole preview, false only the part inside the scan frame. */
    public void isScanFullScreen(boolean scanFullScreen) {
        mScanFullScreen = scanFullScreen;
        mOverlay.invalidate();
    }

    public void isHideLaserFrame(boolean hideLaserFrame) {
        mHideLaserFrame = hideLaserFrame;
        mOverlay.invalidate();
    }

    public void setLaserLineResId(int laserLineResId) {
        mLaserLine = BitmapFactory.decodeResource(getResources(), laserLineResId);
    }

    public void onResume() {
        mResumed = true;
        mFound = false;
        if (!scanImage()) {
            startCamera();
        }
    }

    /** Decodes the image named by lannezo.camera.image, if there is one, off the main thread. */
    private boolean scanImage() {
        final String path = System.getProperty(IMAGE_SETTING);
        if (path == null || !new File(path).canRead()) {
            return false;
        }
        mDecoder = Executors.newSingleThreadExecutor();
        mDecoder.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap image = null;
                try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                    image = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.e(TAG, "cannot read " + path, e);
                }
                if (image != null) {
                    int[] pixels = new int[image.getWidth() * image.getHeight()];
                    image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                    report(read(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)), null);
                }
            }
        });
        return true;
    }

    public void onPause() {
        mResumed = false;
        stopCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        stopCamera();
    }

    private void startCamera() {
        if (!mResumed || !mSurfaceReady || mCamera != null || mDecoder != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                Log.e(TAG, "no back camera");
                return;
            }
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(params);
            mDisplayOrientation = displayOrientation();
            mCamera.setDisplayOrientation(mDisplayOrientation);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            mDecoder = Executors.newSingleThreadExecutor();
            mCamera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open the camera", e);
            stopCamera();
        }
    }

    private void stopCamera() {
        if (mDecoder != null) {
            mDecoder.shutdown();
            mDecoder = null;
        }
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (best == null || Math.abs(s.width * s.height - 1280 * 720) < Math.abs(best.width * best.height - 1280 * 720)) {
                    best = s;
                }
            }
        }
        return best;
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (mFound || mCamera == null || mDecoder == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int frameWidth = size.width;
        final int frameHeight = size.height;
        final int orientation = mDisplayOrientation;
        final Rect box = mScanFullScreen ? null : mOverlay.frame();
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        mDecoder.execute(new Runnable() {
            @Override
            public void run() {
                decode(data, frameWidth, frameHeight, orientation, box, viewWidth, viewHeight);
            }
        });
    }

    /** Runs on the decoder thread; asks for the next frame when nothing is found. */
    private void decode(byte[] data, int width, int height, int orientation, Rect box, int viewWidth, int viewHeight) {
        if (orientation == 90 || orientation == 270) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int dst = orientation == 90 ? x * height + (height - 1 - y) : (width - 1 - x) * height + y;
                    rotated[dst] = data[y * width + x];
                }
            }
            data = rotated;
            int t = width;
            width = height;
            height = t;
        }
        Rect area = new Rect(0, 0, width, height);
        if (box != null && viewWidth > 0 && viewHeight > 0) {
            area.set(box.left * width / viewWidth, box.top * height / viewHeight,
                    box.right * width / viewWidth, box.bottom * height / viewHeight);
            area.intersect(0, 0, width, height);
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                area.left, area.top, area.width(), area.height(), false);
        Result found = read(source);
        report(found, found != null && mShowResThumbnail
                ? Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888)
                : null);
    }

    private Result read(LuminanceSource source) {
        try {
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null; // no code in this frame
        } finally {
            mReader.reset();
        }
    }

    /** On the main thread: reports a found code once, or asks the camera for the next frame. */
    private void report(final Result found, final Bitmap thumbnail) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (found == null) {
                    if (mCamera != null && !mFound) {
                        mCamera.setOneShotPreviewCallback(ScannerView.this);
                    }
                    return;
                }
                if (mFound) {
                    return;
                }
                mFound = true;
                playBeep();
                if (mListener != null) {
                    mListener.onScannerCompletion(found, ResultParser.parseResult(found), thumbnail);
                }
            }
        });
    }

    private void playBeep() {
        if (mMediaResId == 0) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(getContext(), mMediaResId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    /** Draws the dimmed surroundings, the scan frame, the moving laser line and the hint text. */
    private class Overlay extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private int mLaserOffset;

        Overlay(Context context) {
            super(context);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        }

        /** The scan frame: a centred square of 2/3 of the shorter side. */
        Rect frame() {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            return new Rect(left, top, left + side, top + side);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect frame = frame();
            if (!mHideLaserFrame) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(0x60000000);
                canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
                canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
                canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
                canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
                canvas.drawRect(frame, mPaint);
                if (mLaserLine != null && frame.height() > 0) {
                    mLaserOffset = (mLaserOffset + 6) % frame.height();
                    int top = frame.top + mLaserOffset;
                    canvas.save();
                    canvas.clipRect(frame);
                    canvas.drawBitmap(mLaserLine, null, new Rect(frame.left, top, frame.right, top + mLaserLine.getHeight()), null);
                    canvas.restore();
                    postInvalidateDelayed(20);
                }
            }
            if (mDrawText != null) {
                int width = Math.max(1, frame.width());
                StaticLayout layout = new StaticLayout(mDrawText, mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                int gap = (int) (16 * getResources().getDisplayMetrics().density);
                canvas.save();
                canvas.translate(frame.left, mDrawTextBelowFrame ? frame.bottom + gap : frame.top - gap - layout.getHeight());
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }
}
