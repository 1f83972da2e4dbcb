/*
 * Starts a picture capture through the active camera fragment's cover handler; it reports failure
 * code -1 to the callback instead when there is no fragment, no running read session or no
 * handler.
 */
package com.lannezo.robot.sdk.phone.ui.capture;

import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;

public class DemoUs {

    public static void gatherPicture(AutoCorrectCallBack callBack){
        CameraFragment cameraFragment = CameraStateManager.getInstance().getCameraFragment();
        if (cameraFragment==null||!CameraStateManager.getInstance().isReadStarted()||cameraFragment.coverHandle==null){
            if (callBack!=null){
                callBack.fail(-1,"退出识别请重试");
            }
            return;
        }
        cameraFragment.coverHandle.startGatherPicture(callBack);
    }
}
