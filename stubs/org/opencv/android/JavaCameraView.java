// Stand-in for OpenCV's Android module (not usable from the served artifacts): JavaCameraView. The camera is
// a device, so this one opens no android.hardware.Camera (mCamera stays null): its frames are read from the
// image file named by the Java system property lannezo.camera.image (read again when the setting or the file
// changes) and delivered about FPS times a second, as RGBA and gray Mats, scaled down to fit mMaxWidth x
// mMaxHeight when those are set. Without a readable image the camera does not open.
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;

public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {
    private static final String TAG = "JavaCameraView";
    private static final String IMAGE_SETTING = "lannezo.camera.image";
    private static final int FPS = 10;

    protected Camera mCamera;

    private Mat mSource;
    private String mSourceKey;
    private Thread mThread;
    private volatile boolean mStopThread;

    public JavaCameraView(Context context) {
        super(context);
    }

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the image source; the frame size is the image's (fitted to mMaxWidth x mMaxHeight). */
    protected boolean initializeCamera(int width, int height) {
        // Ignores width and height; OpenCV's own view uses them to pick the camera preview size
        // that fits best.
        synchronized (this) {
            if (!readSource()) {
                return false;
            }
            mFrameWidth = mSource.cols();
            mFrameHeight = mSource.rows();
            return true;
        }
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        if (!initializeCamera(width, height)) {
            return false;
        }
        mStopThread = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Frame frame = new Frame();
                while (!mStopThread) {
                    synchronized (JavaCameraView.this) {
                        readSource();
                        frame.source = mSource;
                        deliverAndDrawFrame(frame);
                    }
                    try {
                        Thread.sleep(1000 / FPS);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                frame.release();
            }
        }, "camera-frames");
        mThread.start();
        return true;
    }

    @Override
    protected void disconnectCamera() {
        mStopThread = true;
        if (mThread != null && mThread != Thread.currentThread()) {
            mThread.interrupt();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mThread = null;
    }

    /** No device camera sends preview buffers here; frames come from the image file. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    /** (Re)reads the image when the setting or the file changed; keeps the last good image otherwise. */
    private boolean readSource() {
        String path = System.getProperty(IMAGE_SETTING);
        if (path == null) {
            Log.e(TAG, "no camera image: set " + IMAGE_SETTING);
            return mSource != null;
        }
        File file = new File(path);
        String key = path + ":" + file.lastModified() + ":" + file.length();
        if (key.equals(mSourceKey) && mSource != null) {
            return true;
        }
        Mat image = Imgcodecs.imread(path, Imgcodecs.IMREAD_COLOR);
        if (image.empty()) {
            Log.e(TAG, "cannot read camera image " + path);
            return mSource != null;
        }
        if (mMaxWidth > 0 && mMaxHeight > 0 && (image.cols() > mMaxWidth || image.rows() > mMaxHeight)) {
            double scale = Math.min((double) mMaxWidth / image.cols(), (double) mMaxHeight / image.rows());
            Imgproc.resize(image, image, new Size(image.cols() * scale, image.rows() * scale));
        }
        if (mSource != null) {
            mSource.release();
        }
        mSource = image;
        mSourceKey = key;
        return true;
    }

    private static class Frame implements CvCameraViewFrame {
        Mat source;
        private final Mat mRgba = new Mat();
        private final Mat mGray = new Mat();

        @Override
        public Mat rgba() {
            // Converts the decoded BGR image again on every call. OpenCV's frame converts an NV21
            // preview buffer instead, and its gray() is a view of the Y plane with no conversion.
            Imgproc.cvtColor(source, mRgba, Imgproc.COLOR_BGR2RGBA);
            return mRgba;
        }

        @Override
        public Mat gray() {
            Imgproc.cvtColor(source, mGray, Imgproc.COLOR_BGR2GRAY);
            return mGray;
        }

        void release() {
            mRgba.release();
            mGray.release();
        }
    }
}
