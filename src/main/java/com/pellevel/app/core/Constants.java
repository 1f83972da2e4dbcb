package com.pellevel.app.core;

import android.os.Environment;

/**
 * 应用写文件的目录
 */
public class Constants {
    /**
     * 应用根目录（外部存储）
     */
    public static final String ROOT_FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pellevel";
    /**
     * 图片目录（保存的二维码、海报、拍照）
     */
    public static final String PICTURE_PATH = ROOT_FILEPATH + "/picture/";
    /**
     * 录音目录
     */
    public static final String AUDIO_PATH = ROOT_FILEPATH + "/audio/";
    /**
     * 新版本安装包下载目录
     */
    public static final String APK_DOWNLOAD_PATH = ROOT_FILEPATH + "/apk/";
    /**
     * 启动页海报图片
     */
    public static final String PLASH_POSTER = PICTURE_PATH + "splash_poster.jpg";
}
