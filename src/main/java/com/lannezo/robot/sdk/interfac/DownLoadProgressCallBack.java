/*
 * Callback that reports download progress as an index and a book name.
 */
package com.lannezo.robot.sdk.interfac;

public interface DownLoadProgressCallBack {

    /**
     * 回调下载进度
     */
    void downLoadProgress(int index, String bookName);
}
