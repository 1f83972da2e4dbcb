// Stand-in for CameraView (com.otaliastudios:cameraview, not served): what the opened camera supports; the stand-in
// camera has no settings to offer.
package com.otaliastudios.cameraview;

public class CameraOptions {
}
