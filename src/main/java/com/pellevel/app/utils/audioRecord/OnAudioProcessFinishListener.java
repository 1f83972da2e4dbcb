/*
 * Receives the path of the finished MP3; AudioEncodeThread calls it on its own thread.
 */
package com.pellevel.app.utils.audioRecord;

public interface OnAudioProcessFinishListener {
    //录音完成，回调路径
    void onAudioProcessFinish(String path);
}
