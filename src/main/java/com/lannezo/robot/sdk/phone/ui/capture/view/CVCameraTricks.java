/*
 * Ties a CVCamera to OpenCV loading and per-frame processing. A caller gets an instance from
 * init(), then calls onCreate, which sets SdkFlags.enabled from the camera mode, picks the camera
 * index, builds the loader callback and registers this object as the frame listener. onResume
 * loads OpenCV, either in-package or asynchronously through the manager; on success it loads the
 * ImageHandle library, enables the view and calls cameraInit. Each frame is flipped according to
 * orientation and options, handed to the registered listeners, and its RGBA Mat is returned for
 * display.
 */
package com.lannezo.robot.sdk.phone.ui.capture.view;

import android.content.Context;
import android.content.res.Configuration;

import com.lannezo.robot.sdk.ReadBookApi;
import com.lannezo.robot.sdk.flags.SdkFlags;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.utils.Dooba2HandlerCfg;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;

public class CVCameraTricks  implements CameraBridgeViewBase.CvCameraViewListener2 {
    private static final String TAG = CVCameraTricks.class.getSimpleName();
    private CVCamera mOpenCvCameraView;
    private OnCameraInit cameraInit;
    /**
     * Allocated in onCameraViewStarted; while this and mGray are non-null, onCameraFrame processes
     * frames.
     */
    private Mat mRgba;
    private Mat mGray;
    private Context context;
    private boolean isOK;
    /**
     * Built in onCreate; onResume does nothing until it exists.
     */
    private BaseLoaderCallback mLoaderCallback;
    private OnImageHandle onImageHandle;
    /**
     * Shared slot written by both regReviseOnImageHandle and regTakePhoneOnImageHandle, so only
     * the most recently registered listener is kept.
     */
    OnReviseImageHandle reviseListener;
    public CVCameraTricks() {
    }
    public interface OnImageHandle {
        void handleImage(Mat mGray, Mat mRgba);
    }
    public interface OnReviseImageHandle {
        void handleImage(Mat mGray, Mat mRgba);
    }
    /**
     * Selects the Mat that receives the option flip in onCameraFrame: false flips mRgba, true
     * flips mGray.
     */
    boolean isTakePhone;
    public void regReviseOnImageHandle(OnReviseImageHandle reviseListener) {
        this.reviseListener = reviseListener;
    }
    public void regTakePhoneOnImageHandle(OnReviseImageHandle reviseListener,boolean isTakePhone) {
        this.reviseListener = reviseListener;
        this.isTakePhone = isTakePhone;
    }
    /**
     * onCreate must be called on the returned instance before onResume, otherwise no loader
     * callback exists.
     */
    public static CVCameraTricks init() {
        return new CVCameraTricks();
    }
    public void regOnImageHandle(OnImageHandle onImageHandle) {
        this.onImageHandle = onImageHandle;
    }
    public interface OnCameraInit {
        void initCamera();
    }
    public  CVCameraTricks
    onCreate(Context context, CVCamera mOpenCvCameraView, OnCameraInit cameraInit, final Runnable failListener) {// * 1.0 初始化opencv
        this.mOpenCvCameraView = mOpenCvCameraView;
        // setPreView is called only when the option is 0, so the view is only ever given the value
        // 0 here.
        if (ReadBookApi.getReadBookOption().mPreView == 0) {
            mOpenCvCameraView.setPreView(ReadBookApi.getReadBookOption().mPreView);
        }
        this.cameraInit = cameraInit;
        this.context = context;
        Dooba2HandlerCfg dooba2Cfg = new Dooba2HandlerCfg();
        dooba2Cfg.getCfgFromFile(true,false);
        // Mode 0 disables the flag, -1 enables it only when cameraType is 1, and any other mode
        // enables it; for example, mode -1 with cameraType 2 gives false and camera index 99.
        if (CoreHolder.getSettings().getCameraMode() == 0) {
            SdkFlags.enabled =  false;
        } else if (CoreHolder.getSettings().getCameraMode() == -1) {
            SdkFlags.enabled = ReadBookApi.getReadBookOption().cameraType == 1 ?  true : false;
        }else{
            SdkFlags.enabled = true;
        }
        // 99 : default  98 : change
        mOpenCvCameraView.setCameraIndex( SdkFlags.enabled? 98 : 99);
        // The callback reads the outer fields when it runs, so after onDestroy clears them, its
        // null checks skip enabling the view and calling cameraInit; statuses other than SUCCESS
        // are passed to the base class handling.
        mLoaderCallback = new BaseLoaderCallback(this.context) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS: {
                        Log.i(TAG, "OpenCV loaded successfully");
                        // The native image library is loaded only once per process, even if
                        // onResume runs many times.
                        if (!ImageHandle.isLoadLib()) {
                            ImageHandle.loadLib();
                        }
                        if (CVCameraTricks.this.mOpenCvCameraView != null) CVCameraTricks.this.mOpenCvCameraView.enableView();
                        if (CVCameraTricks.this.cameraInit != null) {
                            CVCameraTricks.this.cameraInit.initCamera();
                        }
                    }
                    break;
                    default: {
                        super.onManagerConnected(status);
                    }
                    break;
                }
            }
        };
        // 4.0 注册视频解码回调接口
        mOpenCvCameraView.setCvCameraViewListener(this);
        // An error reported by the view's OpenCV layer runs failListener if one was supplied.
        mOpenCvCameraView.regOnErrorEnterOpencv(new CameraBridgeViewBase.OnErrorEnterOpencv() {
            @Override
            public void onErrorInOpencv(String errorMsg) {
                if(failListener!=null) failListener.run();
            }
        });
        return  this;
    }
    public void onPause() {
        if (mOpenCvCameraView != null) {
            // Exceptions from disableView are printed and not rethrown, so pausing never fails.
            try { mOpenCvCameraView.disableView(); }catch (Exception e){ e.printStackTrace();}
        }else {
            Log.d(CameraFragment.class.getSimpleName(), "mOpenCvCameraView is null ....");
        }
    }
    public void onResume() {
        // With OpenCV bundled, the callback is invoked synchronously with SUCCESS; otherwise an
        // asynchronous load through the manager starts, but only if onCreate ran and onDestroy has
        // not cleared the context.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            if (mLoaderCallback != null && context != null ){
                OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, context, mLoaderCallback);
            }
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            if (mLoaderCallback != null)  mLoaderCallback.onManagerConnected(BaseLoaderCallback.SUCCESS);
        }
    }
    public void onDestroy() {
        // Clearing context stops later async loads, and clearing the view and cameraInit makes the
        // loader callback skip both.
        if (mOpenCvCameraView != null)mOpenCvCameraView.disableView();
        mOpenCvCameraView = null;
        cameraInit = null;
        context  = null;
    }
    public boolean isOK() {return isOK;}
    public void setOK(boolean OK) {isOK = OK;}
    @Override
    public void onCameraViewStarted(int width, int height) {
        // Fresh Mats on each start; their being non-null lets onCameraFrame run.
        mGray = new Mat();
        mRgba = new Mat();
    }
    @Override
    public void onCameraViewStopped() {
        if (mGray != null && mRgba != null) {
            mGray.release();
            mRgba.release();
        }
    }
    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // Before the first start, frames are ignored and null is returned.
        if (mGray != null && mRgba != null){
            mRgba = inputFrame.rgba();
            mGray = inputFrame.gray();
            // 处理image
            int mIs_Portrait = CoreHolder.getSettings().getContext().getResources().getConfiguration().orientation;
            if (mIs_Portrait ==  Configuration.ORIENTATION_PORTRAIT) {
                if(CoreHolder.getSettings().getCameraMode() == 1){
                    Core.flip(mRgba, mRgba, 0);
                }
            }else{
                if(CoreHolder.getSettings().getCameraMode() == 1){
                    Core.flip(mRgba, mRgba, 1);
                }
            }
            if(!isTakePhone) {
                if (ReadBookApi.getReadBookOption().mPreViewFlip != 0) {
                    // mPreViewFlip 0 means no flip, 2 maps to code 0, and other values pass
                    // through unchanged; for example, 1 flips around the y axis and -1 flips
                    // around both axes.
                    Core.flip(mRgba, mRgba, ReadBookApi.getReadBookOption().mPreViewFlip == 2 ? 0 : ReadBookApi.getReadBookOption().mPreViewFlip);
                }
            }else{
                if (ReadBookApi.getReadBookOption().mPreViewFlip != 0) {
                    Core.flip(mGray, mGray, ReadBookApi.getReadBookOption().mPreViewFlip == 2 ? 0 : ReadBookApi.getReadBookOption().mPreViewFlip);
                }
            }
            // Listener exceptions are printed so that the frame is still returned to the view.
            try {
                if (onImageHandle != null) {
                    onImageHandle.handleImage(mGray, mRgba);
                }
                if (reviseListener != null) {
                    reviseListener.handleImage(mGray, mRgba);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned Mat is what the camera view draws.
            return mRgba;
        }
        return null;
    }
}
