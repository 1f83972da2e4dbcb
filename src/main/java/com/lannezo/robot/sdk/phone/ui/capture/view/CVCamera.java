/*
 * Extends OpenCV's JavaCameraView with autofocus, color-effect and preview-size access through the
 * Camera parameters, and still capture to a JPEG file. The safeToTakePicture flag is the state
 * shared by capture: initializeCamera and surfaceChanged set it, takePicture clears it while a
 * capture runs, and onPictureTaken sets it again. openCamera and closeCamera post their work to
 * the UI thread and use isOpenAlready so that enableView and disableView run only when the open
 * state actually changes.
 */
package com.lannezo.robot.sdk.phone.ui.capture.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.utils.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.opencv.android.JavaCameraView;

/**
 * OpenCV camera view with autofocus, effect/resolution settings and picture taking.
 **/
public class CVCamera extends JavaCameraView implements Camera.PictureCallback {
    /**
     * Path set by takePicture and read later by onPictureTaken to write the JPEG bytes.
     */
    private String mPictureFileName;
    private static final String TAG = CVCamera.class.getSimpleName();
    /**
     * Listener set by takePicture; onPictureTaken calls it only after the file has been written.
     */
    private OnPictureOver onPictureOver;
    /**
     * Gates takePicture so that only one capture is in progress at a time; it stays false until
     * the surface changes or camera initialisation succeeds.
     */
    private boolean safeToTakePicture = false;

    public CVCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives the path of the file that was just written.
     */
    public interface OnPictureOver {
        void taskForPicture(String pictureFileName);
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        // A surface change marks capture as allowed again before the base class handles the new
        // surface.
        safeToTakePicture = true;
        super.surfaceChanged(arg0, arg1, arg2, arg3);
    }

    @Override
    protected boolean initializeCamera(int width, int height) {
        Log.d(TAG, "w-->" + width + " h--> " + height);
        // The flag takes the result of the base initialisation, so a failed init leaves
        // takePicture disabled; autofocus runs only after the camera has been set up.
        safeToTakePicture = super.initializeCamera(width, height);
        this.autoFocus();
        return safeToTakePicture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch restarts autofocus, then passes the event on to the base view.
        this.autoFocus();
        return super.onTouchEvent(event);
    }

    /**
     * Does nothing when no camera is connected; otherwise it cancels any pending focus, switches
     * to auto focus mode and starts one focus pass with an empty callback. Any exception,
     * including one from setParameters, is printed and swallowed, so focus failures never reach
     * the caller.
     */
    private void autoFocus() {
        if (mCamera != null && mCamera.getParameters() != null) {
            try {
                //对焦命令
                mCamera.cancelAutoFocus();
                Camera.Parameters params = mCamera.getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(params);
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean b, Camera camera) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Starts as true, so openCamera enables the view only after closeCamera has run at least once.
     */
    boolean isOpenAlready = true;

    public void openCamera() {
        Log.d("devuser", "open camera..");
        // The view is made visible even when the camera is already open; only enableView depends
        // on the flag.
        CoreHolder.getSettings().postToUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                if (!isOpenAlready){
                    Log.d(TAG, "open openCamera");
                    enableView();
                    isOpenAlready = true;
                }
                else{
                    Log.d(TAG, "already open Camera");
                }
            }
        });
        Log.d("devuser", "open camera..");
    }

    public void closeCamera() {
        CoreHolder.getSettings().postToUiThread(new Runnable() {
            @Override
            public void run() {

                        // The view is hidden in every case; disableView runs only if the camera
                        // was open.
                        setVisibility(INVISIBLE);
                        if (isOpenAlready){
                            Log.d(TAG, "close closeCamera");
                            disableView();
                            isOpenAlready = false;
                        }
                        else{
                            Log.d(TAG, "already close Camera");
                        }

            }
        });
    }

    /**
     * This and the other parameter accessors use mCamera directly, so they may only be called
     * while the camera is connected.
     */
    public List<String> getEffectList() {
        return mCamera.getParameters().getSupportedColorEffects();
    }

    /**
     * A camera counts as supporting effects when its current color effect is non-null.
     */
    public boolean isEffectSupported() {
        return (mCamera.getParameters().getColorEffect() != null);
    }

    public String getEffect() {
        return mCamera.getParameters().getColorEffect();
    }

    /**
     * Read-modify-write: it fetches the current parameters, changes only the effect and writes
     * them all back.
     */
    public void setEffect(String effect) {
        Camera.Parameters params = mCamera.getParameters();
        params.setColorEffect(effect);
        mCamera.setParameters(params);
    }

    public List<Camera.Size> getResolutionList() {
        return mCamera.getParameters().getSupportedPreviewSizes();
    }

    /**
     * The chosen size becomes the upper bound the base class uses when it reconnects and picks a
     * frame size; for example, picking 1280x720 sets mMaxWidth 1280 and mMaxHeight 720 before
     * connectCamera runs with the view's own width and height.
     */
    public void setResolution(Camera.Size resolution) {
        disconnectCamera();
        mMaxHeight = resolution.height;
        mMaxWidth = resolution.width;
        connectCamera(getWidth(), getHeight());
    }

    public Camera.Size getResolution() {
        return mCamera.getParameters().getPreviewSize();
    }

    /**
     * The file name and listener are stored before the flag is checked, so a call made while a
     * capture is running is dropped but still replaces the values that the pending onPictureTaken
     * will use.
     */
    public void takePicture(final String fileName, OnPictureOver onPictureOver) {
        Log.i(TAG, "Taking picture");
        this.mPictureFileName = fileName;
        this.onPictureOver = onPictureOver;
        mCamera.setPreviewCallback(null);
        // PictureCallback is implemented by the current class
        if (safeToTakePicture) {
            // Cleared before the capture starts so that a second call arriving before
            // onPictureTaken is ignored.
            safeToTakePicture = false;
            mCamera.takePicture(null, null, this);
         }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Log.i(TAG, "Saving a bitmap to file");
        // The camera preview was automatically stopped. Start it again.
        mCamera.startPreview();
        mCamera.setPreviewCallback(this);
        // Write the image in a file (in jpeg format)
        try {
            // Any existing file at this path is overwritten.
            FileOutputStream fos = new FileOutputStream(mPictureFileName);
            fos.write(data);
            fos.close();
            // The listener runs only after a successful write; on IOException the error is logged
            // and the listener is not called.
            if (this.onPictureOver != null) {
                this.onPictureOver.taskForPicture(this.mPictureFileName);
            }
        } catch (IOException e) {
            Log.e("PictureDemo", "Exception in photoCallback", e);
        }
        // Capture is allowed again whether or not the write succeeded.
        this.safeToTakePicture = true;
    }
}
