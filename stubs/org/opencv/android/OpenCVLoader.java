// Stand-in for OpenCV's Android module (not usable from the served artifacts): OpenCVLoader. initDebug loads
// the native library bundled in the served org.openpnp:opencv jar (nu.pattern.OpenCV.loadLocally, Linux
// x86_64/arm64), from the class loader of the app code that calls it. There is no OpenCV Manager app on
// this machine, so initAsync reports INIT_FAILED.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    private static boolean sLoaded;

    public static synchronized boolean initDebug() {
        if (!sLoaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                sLoaded = true;
            } catch (Throwable e) {
                Log.e("OpenCVLoader", "cannot load the OpenCV native library", e);
            }
        }
        return sLoaded;
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        // Answers at once on the caller's thread; OpenCV's version first tries to bind the OpenCV
        // Manager service.
        callback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED);
        return false;
    }
}
