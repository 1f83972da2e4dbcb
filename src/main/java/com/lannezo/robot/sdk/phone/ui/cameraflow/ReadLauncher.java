/*
 * Starts reading from the camera screen. startReading requires an attached camera fragment, sets
 * up the feature handlers and the DIYFmDbManager sync, hands over to startBookPlay and then prunes
 * old cache files. startBookPlay either schedules a book query for a non-empty bid or plays the
 * start ring. It then marks reading as started and puts the camera into check mode through
 * CameraStateManager. restartReading stops sound and the pending timeout chain before calling
 * startBookPlay again.
 */
package com.lannezo.robot.sdk.phone.ui.cameraflow;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.state.ReadState;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.ring.RingManager;
import com.lannezo.robot.sdk.phone.ui.ring.RingType;

import java.io.File;

public class ReadLauncher {
    /**
     * Regular expression that String.matches applies to each whole file name in cleanOldFiles;
     * only matching files are considered for deletion.
     */
    static String fileNamePattern = "";

    /**
     * 开始阅读
     */
    public static void startReading(String bid) {
        if (CameraStateManager.getInstance().getCameraFragment() == null) {
            return;
        }
        RingManager.getInstance();
        CameraHelper.initFeaHandleTask();
        CameraHelper.initDIYFeaHandleTask();
        DIYFmDbManager.getInstance().syncMyFMDB(null);

        if (CameraStateManager.getInstance().isCardMode()) {
            startBookPlay("", bid);
        } else {
            startBookPlay(null, bid);
        }
        cleanOldFiles(ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext()));
        cleanOldFiles(DIYFmDbManager.BASEFILEPATHFENGMIAN);
    }

    //清理超过6小时的缓存文件
    static void cleanOldFiles(String dir) {
        // Only files directly in dir are checked. The limit is 6 * 3600 * 1000 = 21,600,000 ms,
        // and Math.abs means files dated more than six hours in the future are deleted too.
        // listFiles gives null for a missing path or one that is not a directory, and the null
        // check skips that case.
        File file = new File(dir);
        File[] data = file.listFiles();
        if (data != null && data.length > 0) {
            for (File curFile : data) {
                if (curFile.getName().matches(fileNamePattern)) {
                    {
                        long lastTime = curFile.lastModified();
                        long currTime = System.currentTimeMillis();
                        if (Math.abs(currTime - lastTime) > 6 * 3600 * 1000) {
                            curFile.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-empty bid sets play_cartoon first and queries the book 1000 ms later. With no bid, the
     * start ring plays only when bookName is empty as well.
     */
    public static void startBookPlay(final String bookName, final String bid) {
        if (MediaPlayerManager.getSharedInstance() != null) {
            MediaPlayerManager.getSharedInstance().setState(MediaPlayerManager.PlayerState.start);
        }

        if (!TextUtils.isEmpty(bid)) {
            if (CameraStateManager.getInstance().getStatus() != ReadState.play_cartoon) {
                CameraStateManager.getInstance().setStatus(ReadState.play_cartoon);
            }

            //延时一秒后查询
            CoreHolder.getSettings().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment is looked up again when the delay ends, since it may have been
                    // detached during that second.
                    if (CameraStateManager.getInstance().getCameraFragment() != null) {
                        CameraStateManager.getInstance().getCameraFragment().queryBook(bid);
                    }
                }
            }, 1000);
        } else {
            if (TextUtils.isEmpty(bookName)) {
                RingManager.getInstance().play(RingType.L_READ_START, true);
            }
        }
        CameraStateManager.getInstance().setReadStarted(true);
        CameraStateManager.getInstance().startCameraCheck(bookName);
        // The static check-error flag is read after the check has started. When it is set, the
        // init-failure path rings, goes home and releases everything.
        if (CameraFragment.isCheckError()) {
            CameraStateManager.getInstance().handleCameraInitFailed();
        }
    }

    public static void restartReading() {
        // Returns early only when no camera fragment is attached and local book checking is on; in
        // every other case the restart goes ahead.
        if (CameraStateManager.getInstance().getCameraFragment() == null && CameraFragment.isLocalCheckBook()) {
            return;
        }
        MediaPlayerManager.stopPlayback();
        RingManager.getInstance().interruptCurrent();
        TaskDelayManager.getInstance().cancelDelay();
        startBookPlay("", "");
    }

}
