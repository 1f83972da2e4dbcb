/*
 * Declares the lifecycle and per-frame contract for cover checkers: init and unInit bracket use,
 * handleImg receives each source frame with its scaled copy, and the feature-file path constants
 * come from DIYFmDbManager.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;

import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;

import org.opencv.core.Mat;

public interface CoverChecker {
     String MYFM_FILE_PATH= DIYFmDbManager.FENGMIAN_FEA,
            MYFM_FILE_FEAD_PATH=DIYFmDbManager.FENGMIAN_FEAD;
     String ALL_FILE_PATH= DIYFmDbManager.ALL_FM_FEA,
            ALL_FILE_FEAD_PATH=DIYFmDbManager.ALL_FM_FEAD;
     void unInit();
     void init(Context ctx);
     void handleImg(Mat src, Mat scaled);
     void clearOnlineLimit();
     void stopChecking();
    BaseMatchHandle.FeaCtrl getFeaCtrl();
}
