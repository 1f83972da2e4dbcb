// Stand-in for OpenCV's Android module (org.opencv.android, not usable from the served artifacts):
// LoaderCallbackInterface, told how loading the OpenCV library went.
package org.opencv.android;

/**
 * Lacks onPackageInstall and the MARKET_ERROR, INSTALL_CANCELED and INCOMPATIBLE_MANAGER_VERSION
 * codes that OpenCV's interface has.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
