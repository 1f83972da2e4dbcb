package com.pellevel.app.utils.audioRecord;

/**
 * lame编码录音文件
 */
public class AudioRecordJNI {
    static {
        // Loaded once, when the class is first used; every native method below depends on it.
        System.loadLibrary("dkmp3lame");
    }

    /**
     * 初始化
     *
     * @param inSampleRate  输入采样率
     * @param outChannel    输出声道数
     * @param outSampleRate 输出采样率
     * @param outBitrate    输出比特率
     * @param quality       输出音质
     */
    public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);

    /**
     * 编码
     *
     * @param bufferLeft  左声道缓存区
     * @param bufferRight 右声道缓存区
     * @param samples     每次编码个数
     * @param mp3buf      mp3缓存区
     * @return 编码后的长度
     */
    public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

    /**
     * 刷新缓存区
     *
     * @param mp3buf mp3缓存区
     * @return 刷新后的长度
     */
    public static native int flush(byte[] mp3buf);

    /**
     * 释放lame资源
     */
    public static native void close();
}
