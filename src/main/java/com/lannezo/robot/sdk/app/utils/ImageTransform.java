/*
 * Turns camera frames held in OpenCV Mats into the orientation and size the reader needs, and
 * encodes results as JPEG bytes. processFrame and disposeMat both convert BGR to RGB, then
 * transpose and flip based on screen orientation, camera mode, the rotate setting and flip flags.
 * processFrame also crops the frame in card mode, or scales and black-pads it in point-read mode,
 * and saves intermediate images to disk. applyFlipTranspose applies only the settings flip mode.
 * disposeMat writes into one shared static Mat, so each call overwrites the previous result.
 */
package com.lannezo.robot.sdk.app.utils;

import android.content.res.Configuration;
import android.util.Log;

import com.lannezo.robot.sdk.ReadBookApi;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.ui.cameraflow.CameraStateManager;
import com.lannezo.robot.utils.ImageHandle;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageTransform {

    /**
     * Writes into cache when one is given, otherwise into a new Mat. In card mode the returned Mat
     * is a submat view, a different object from the cache argument, so callers must use the return
     * value.
     */
    public static Mat processFrame(Mat image, Mat cache) {
        if (cache == null) {
            cache = new Mat();
        }

        // cvtColor reallocates cache to match the input, so a reused cache of any earlier size
        // still works.
        Imgproc.cvtColor(image, cache, Imgproc.COLOR_BGR2RGB);

        // Saves the RGB frame before any rotation, cropping or scaling.
        ImageHandle.saveImage(cache,
                ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "resize") + "handleImageyuantu");


        if (CoreHolder.getSettings().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Transposes only when the option equals 1. The flip that follows mirrors top-bottom
            // (code 0) in camera mode 1 and left-right (code 1) otherwise.
            if (ReadBookApi.getReadBookOption().transpose == 1) {
                Core.transpose(cache, cache);
            }
            if (CoreHolder.getSettings().getCameraMode() == 1) {
                Core.flip(cache, cache, 0);
            } else {
                Core.flip(cache, cache, 1);
            }

            //报卡模式
            if (CameraStateManager.getInstance().isCardMode()) {
                // Keeps the middle two-thirds of the width and the top half of the height. For
                // example, 1200x1600 gives x=200, width 800 and height 800, which is saved and
                // then squashed to 400x400.
                cache = cache.submat(new Rect(cache.width() / 6, 0, cache.width() - 2 * (cache.width() / 6),
                        cache.height() / 2));
                ImageHandle.saveImage(cache,
                        ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "resize") + "koutu"
                                + DateUtils.formatShortTime(System.currentTimeMillis()));
                Imgproc.resize(cache, cache, new Size(400, 400));
            } else {//点读模式
                // Here ratio is width over height. When it is at least 0.75 the frame is scaled to
                // 600 wide, then padded top and bottom toward 800 high. For example, 1200x1000
                // gives ratio 1.2, then 600x500, then 150 black rows on each side.
                double ratio = cache.width() / (double) cache.height();
                if (ratio >= 0.75) {
                    Imgproc.resize(cache, cache, new Size(600, 600 / ratio));
                    if (cache.height() < 800) {
                        Core.copyMakeBorder(cache, cache, (800 - cache.height()) / 2, (800 - cache.height()) / 2,
                                0, 0, Core.BORDER_CONSTANT, Scalar.all(0));
                    }
                } else {
                    // Narrower frames are scaled to 800 high and padded left and right toward 600
                    // wide. For example, 600x1000 gives ratio 0.6, then 480x800, then 60 black
                    // columns on each side.
                    Imgproc.resize(cache, cache, new Size(800 * ratio, 800));
                    if (cache.width() < 600) {
                        Core.copyMakeBorder(cache, cache, 0, 0,
                                (600 - cache.width()) / 2, (600 - cache.width()) / 2, Core.BORDER_CONSTANT, Scalar.all(0));
                    }
                }
            }
        } else {
            //报卡模式
            if (CameraStateManager.getInstance().isCardMode()) {
                // Keeps the middle half of the width and the top two-thirds of the height. For
                // example, 1600x1200 gives x=400, width 800 and height 800, then 400x400 after the
                // resize.
                cache = cache.submat(new Rect(cache.width() / 4, 0, cache.width() - 2 * (cache.width() / 4),
                        cache.height() - cache.height() / 3));
                ImageHandle.saveImage(cache,
                        ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "resize") + "koutu"
                                + DateUtils.formatShortTime(System.currentTimeMillis()));
                Imgproc.resize(cache, cache, new Size(400, 400));

            } else {//点读模式
                // In landscape, ratio is height over width and the target is 800x600, not 600x800.
                // For example, 1600x1200 gives ratio 0.75 and scales to exactly 800x600 with no
                // padding.
                double ratio = cache.height() / (double) cache.width();
                if (ratio >= 0.75) {
                    Imgproc.resize(cache, cache, new Size(600 / ratio, 600));
                    if (cache.width() < 800) {
                        Core.copyMakeBorder(cache, cache, 0, 0, (800 - cache.width()) / 2, (800 - cache.width()) / 2, Core.BORDER_CONSTANT, Scalar.all(0));
                    }
                } else {
                    // For example, 1600x800 gives ratio 0.5, then 800x400, then 100 black rows
                    // above and below.
                    Imgproc.resize(cache, cache, new Size(800, 800 * ratio));
                    if (cache.height() < 600) {
                        Core.copyMakeBorder(cache, cache, (600 - cache.height()) / 2, (600 - cache.height()) / 2, 0, 0,
                                Core.BORDER_CONSTANT, Scalar.all(0));
                    }
                }
            }
        }
        // A transpose followed by a left-right flip turns the image a quarter turn clockwise.
        if (CoreHolder.getSettings().isRotate()) {
            Core.transpose(cache, cache);
            Core.flip(cache, cache, 1);
        }
        if (ReadBookApi.getReadBookOption().flipflag != 0) {
            // A flipflag of 2 becomes flip code 0 (top-bottom). Any other non-zero value is used
            // as the code itself, so 1 mirrors left-right and a negative value flips both axes.
            int flip = ReadBookApi.getReadBookOption().flipflag != 2 ? ReadBookApi.getReadBookOption().flipflag : 0;
            Core.flip(cache, cache, flip);
        }
        return cache;
    }


    /**
     * Uses the same mapping as flipflag but reads the settings flip mode. It flips in place, saves
     * the result and returns the same Mat it was given.
     */
    public static Mat applyFlipTranspose(Mat cache) {
        if (CoreHolder.getSettings().getFlipMode() != 0) {
            int flip = CoreHolder.getSettings().getFlipMode() != 2 ? CoreHolder.getSettings().getFlipMode() : 0;
            Core.flip(cache, cache, flip);
        }
        ImageHandle.saveImage(cache, ReadBookOption.getAppFilePath(CoreHolder.getSettings().getContext(), "resize")
                + "handleImagtianchong");
        return cache;
    }

    /**
     * Shared output buffer for disposeMat. A Mat returned earlier changes when disposeMat is
     * called again.
     */
    static Mat cache;

    /**
     * Runs the same orientation chain as processFrame but with no cropping, scaling or saving. In
     * portrait it always transposes, while processFrame transposes only when the option is 1. A
     * null input logs an error and returns null.
     */
    public static Mat disposeMat(Mat mat) {
        if (mat == null) {
            Log.e(ReadBookInterface.TAG, "disposeMatFail mat is null");
            return null;
        }
        if (cache == null) {
            cache = new Mat();
        }

        Imgproc.cvtColor(mat, cache, Imgproc.COLOR_BGR2RGB);
        if (CoreHolder.getSettings().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            Core.transpose(cache, cache);
            if (CoreHolder.getSettings().getCameraMode() == 1) {
                Core.flip(cache, cache, 0);
            } else {
                Core.flip(cache, cache, 1);
            }
        }

        if (CoreHolder.getSettings().isRotate()) {
            Core.transpose(cache, cache);
            Core.flip(cache, cache, 1);
        }
        if (ReadBookApi.getReadBookOption().flipflag != 0) {
            int flip = ReadBookApi.getReadBookOption().flipflag == 2 ? 0 : ReadBookApi.getReadBookOption().flipflag;
            Core.flip(cache, cache, flip);
        }
        // Both flipflag and the settings flip mode are applied in turn, so two equal non-zero
        // codes cancel each other out.
        if (CoreHolder.getSettings().getFlipMode() != 0) {
            int flip = CoreHolder.getSettings().getFlipMode() != 2 ? CoreHolder.getSettings().getFlipMode() : 0;
            Core.flip(cache, cache, flip);
        }
        return cache;
    }

    /**
     * Encodes at JPEG quality 40. An encoding exception is printed, not thrown, and the contents
     * of the possibly empty buffer are returned.
     */
    public static byte[] encodeJpeg(Mat image) {
        MatOfByte buffer = new MatOfByte();
        MatOfInt matOfInt = new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, 40);
        try {
            Imgcodecs.imencode(".jpg", image, buffer, matOfInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] byteArray = buffer.toArray();
        return byteArray;
    }

}
