// Stand-in for CameraView (com.otaliastudios:cameraview, not served): camera events; override the ones needed.
package com.otaliastudios.cameraview;

import android.graphics.PointF;

/**
 * The library's listener also has onCameraClosed; this stub does not.
 */
public abstract class CameraListener {
    public void onCameraOpened(CameraOptions options) {
    }

    public void onCameraError(CameraException exception) {
    }

    public void onPictureTaken(PictureResult result) {
    }

    public void onVideoTaken(VideoResult result) {
    }

    public void onVideoRecordingStart() {
    }

    public void onVideoRecordingEnd() {
    }

    public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {
    }

    public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
    }
}
