// Stand-in for OpenCV's Android module (not usable from the served artifacts; the error hook
// regOnErrorEnterOpencv and setPreView are the project's own additions): CameraBridgeViewBase, a SurfaceView
// whose camera, once the view is enabled, delivers frames to the CvCameraViewListener2 and draws the Mat the
// listener returns (setPreView(0) turns the drawing off). A camera that cannot be opened is reported to the
// OnErrorEnterOpencv hook.
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public abstract class CameraBridgeViewBase extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraBridge";

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface OnErrorEnterOpencv {
        void onErrorInOpencv(String errorMsg);
    }

    protected int mFrameWidth;
    protected int mFrameHeight;
    protected int mMaxWidth;
    protected int mMaxHeight;
    protected int mCameraIndex = -1;
    protected int mPreView = -1;

    private final Object mSyncObject = new Object();
    private CvCameraViewListener2 mListener;
    private OnErrorEnterOpencv mErrorListener;
    private boolean mEnabled;
    private boolean mStarted;
    private Mat mDrawRgba;

    public CameraBridgeViewBase(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    public void regOnErrorEnterOpencv(OnErrorEnterOpencv errorListener) {
        mErrorListener = errorListener;
    }

    public void setCameraIndex(int cameraIndex) {
        mCameraIndex = cameraIndex;
    }

    /** 0: frames are handed to the listener but not drawn. */
    public void setPreView(int preView) {
        mPreView = preView;
    }

    public void enableView() {
        synchronized (mSyncObject) {
            mEnabled = true;
            checkCurrentState();
        }
    }

    public void disableView() {
        synchronized (mSyncObject) {
            mEnabled = false;
            checkCurrentState();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /** A new surface size restarts a running camera for that size. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (mSyncObject) {
            if (mStarted) {
                stopCamera();
                startCamera();
            }
        }
    }

    /**
     * This is an empty body in this stub, so a running camera is not stopped when the surface goes
     * away. OpenCV's class marks the surface as gone here and stops the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Starts the camera as soon as the view is enabled. OpenCV's class also waits for the surface
     * to exist and the view to be visible, so this stub may open the camera at a view size of 0 by
     * 0.
     */
    private void checkCurrentState() {
        if (mEnabled && !mStarted) {
            startCamera();
        } else if (!mEnabled && mStarted) {
            stopCamera();
        }
    }

    private void startCamera() {
        // On a failed connect, this stub only logs and calls the error hook. OpenCV's class
        // instead shows an alert dialog whose button finishes the activity.
        if (!connectCamera(getWidth(), getHeight())) {
            String msg = "the camera could not be opened";
            Log.e(TAG, msg);
            if (mErrorListener != null) {
                mErrorListener.onErrorInOpencv(msg);
            }
            return;
        }
        mStarted = true;
        if (mListener != null) {
            mListener.onCameraViewStarted(mFrameWidth, mFrameHeight);
        }
    }

    private void stopCamera() {
        disconnectCamera();
        mStarted = false;
        if (mListener != null) {
            mListener.onCameraViewStopped();
        }
    }

    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    /** Called by the camera for every frame, on its own thread. */
    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat modified = mListener != null ? mListener.onCameraFrame(frame) : frame.rgba();
        if (modified == null || modified.empty() || mPreView == 0) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            Bitmap bitmap = toBitmap(modified);
            float scale = Math.min((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight());
            int w = (int) (bitmap.getWidth() * scale);
            int h = (int) (bitmap.getHeight() * scale);
            int left = (canvas.getWidth() - w) / 2;
            int top = (canvas.getHeight() - h) / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
            bitmap.recycle();
        } finally {
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    private Bitmap toBitmap(Mat mat) {
        if (mDrawRgba == null) {
            mDrawRgba = new Mat();
        }
        if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, mDrawRgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            Imgproc.cvtColor(mat, mDrawRgba, Imgproc.COLOR_RGB2RGBA);
        } else {
            mat.copyTo(mDrawRgba);
        }
        if (mDrawRgba.depth() != CvType.CV_8U) {
            mDrawRgba.convertTo(mDrawRgba, CvType.CV_8U);
        }
        int w = mDrawRgba.cols();
        int h = mDrawRgba.rows();
        byte[] bytes = new byte[w * h * 4];
        mDrawRgba.get(0, 0, bytes);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (bytes[4 * i + 3] & 0xff) << 24 | (bytes[4 * i] & 0xff) << 16
                    | (bytes[4 * i + 1] & 0xff) << 8 | (bytes[4 * i + 2] & 0xff);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
