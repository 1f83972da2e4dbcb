// Stand-in for CameraView (com.otaliastudios:cameraview, not served): a taken video; the stand-in takes none.
package com.otaliastudios.cameraview;

public class VideoResult {
}
