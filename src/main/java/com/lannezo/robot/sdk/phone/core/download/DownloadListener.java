package com.lannezo.robot.sdk.phone.core.download;

import java.io.File;

/**
 * Reports of one DownloadTask; called on the download thread.
 */
public interface DownloadListener {
    /**
     * total is -1 when the server gives no length. current counts the bytes written so far.
     */
    void onProgress(DownloadTask task, long current, long total);

    void onDone(DownloadTask task, File file);

    void onError(DownloadTask task, String reason);
}
