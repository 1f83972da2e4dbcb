/*
 * Provides the shared image step for cover checkers. The resized frame is warped in place by the
 * native handle in the subclass's FeaCtrl, and snapshots from before and after the warp are saved
 * to the app's resize folder. In card mode the frame is then shrunk again to a width of 400.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public abstract class BaseChecker implements CoverChecker {
    String TAG = "BaseChecker";

    @Override
    public void handleImg(Mat tempImage,Mat resizeImg){
        if (!warpMat(resizeImg)){

        }
    }

    private boolean warpMat(Mat tempImage){
        // Only a negative handle blocks the warp, so a handle of 0 passes this check. The log line
        // repeats the null test so it never dereferences a missing FeaCtrl.
        if (getFeaCtrl() == null || getFeaCtrl().handleImageObj < 0 || tempImage == null) {
            Log.d(TAG,"无法Warp..." + "getFeaCtrl()==" + getFeaCtrl() + "    getFeaCtrl().handleImageObj==" + (getFeaCtrl() == null ? null : getFeaCtrl().handleImageObj));
            return false;
        }
        ImageHandle.saveImage(tempImage, ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "resize") + "nativeWarpImagezhiqian");
        ImageHandle.nativeWarpImage(getFeaCtrl().handleImageObj, tempImage.nativeObj, true);
        ImageHandle.saveImage(tempImage, ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "resize") + "nativeWarpImagezhihou");
        // Example: a warped frame of 1200x900 becomes 400x300, because 400 / (1200 / 900) = 300.
        if (CameraStateManager.getInstance().isCardMode()) {
            // scale to a width of 400, keeping the aspect ratio
            Imgproc.resize(tempImage, tempImage, new Size(400, 400.0 / (((double) tempImage.width()) / ((double) tempImage.height()))));
            ImageHandle.saveImage(tempImage, ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "resize") + "zaiciresize");
        }
        return true;
    }
}
