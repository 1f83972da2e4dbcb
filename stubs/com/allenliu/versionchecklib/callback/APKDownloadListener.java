// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, not served): progress and outcome of the APK download.
package com.allenliu.versionchecklib.callback;

import java.io.File;

public interface APKDownloadListener {
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
