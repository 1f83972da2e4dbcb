/*
 * Callbacks for a file download, from start through progress to the finished file or an exception.
 */
package com.pellevel.app.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();
    void downloading(int max, int progress);

    void done(File apkFile);

    void error(Exception e);
}
