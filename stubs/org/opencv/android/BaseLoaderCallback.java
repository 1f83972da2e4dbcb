// Stand-in for OpenCV's Android module (not usable from the served artifacts): BaseLoaderCallback. Callers
// handle SUCCESS themselves; any other status ends here and is logged.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onManagerConnected(int status) {
        // Other statuses are only logged here; OpenCV's own callback shows an error dialog that
        // finishes the activity.
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV was not initialised, status " + status);
        }
    }
}
