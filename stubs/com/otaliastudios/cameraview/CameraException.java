// Stand-in for CameraView (com.otaliastudios:cameraview, not served): a camera failure reported to CameraListener.
package com.otaliastudios.cameraview;

/**
 * Carries no reason code, unlike the library's exception.
 */
public class CameraException extends RuntimeException {
}
