package com.lannezo.robot.sdk.interfac;

/**
 * Progress is reported per file with the book's purecode; downLoadDone carries no arguments.
 */
public interface DownLoadDiyBookProgress {

    /**
     * 下载进度callBack
     * @param downLoadByteLength 当前下载文件大小
     * @param newFileName 文件名字
     * @param bookfileName 书名
     * @param purecode diy 书的唯一code
     */
    void downLoadProgress(int downLoadByteLength, String newFileName, String bookfileName, int purecode);

    /**
     * 下载完成
     */
    void downLoadDone();
}
