/*
 * Wraps one AudioRecorder and one MediaPlayer for recording and playing back audio. Playback is
 * lazy: loadAudio resets the player, prepares a local file or an http/https URL synchronously and
 * keeps the path, and startPlay reloads that path whenever the player is not prepared, so after
 * stopPlay or reset the next startPlay prepares again. Recording calls pass straight to
 * AudioRecorder. Static helpers format milliseconds as mm:ss and check or request storage and
 * microphone permissions.
 */
package com.pellevel.app.utils.audioRecord;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音、播放管理类 包括获取权限、打开文件、播放本地或网络、录音等
 */
public class RecorderUtils {
    public static final int AUDIO_DEFAULT = 0;
    public static final int AUDIO_RECORDING = 1;
    public static final int AUDIO_READY = 2;
    public static final int AUDIO_PLAYING = 3;

    private static final String LOG_TAG = "RecorderUtils";
    private static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    private String audioPath;
    private int duration;//时长
    private int recordStatus;//状态
    private final AudioRecorder recorder;//录音工具
    private final MediaPlayer audioPlayer;
    private boolean isPrepare;//是否准备完成


    public RecorderUtils(OnAudioProcessFinishListener onAudioProcessFinishListener,
                         MediaPlayer.OnCompletionListener completionListener) {
        recorder = new AudioRecorder(onAudioProcessFinishListener);
        audioPlayer = new MediaPlayer();
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        audioPlayer.setOnCompletionListener(completionListener);
    }

    //加载音频; SD卡的音频或网络音频
    public void loadAudio(String filePath) {
        try {
            // Reset first so a player left in any state can take a new data source; errors from
            // reset are printed and loading goes on.
            audioPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty path skips loading but is still stored below.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                Uri mUri = Uri.parse(filePath);
                if ("http".equals(mUri.getScheme()) || "https".equals(mUri.getScheme())) {
                    //播放在线的媒体
                    audioPlayer.setDataSource(filePath);
                    // prepare is synchronous, so for a URL this call blocks the calling thread
                    // until the stream is ready or fails.
                    audioPlayer.prepare();
                    isPrepare = true;
                    duration = audioPlayer.getDuration();
                } else {
                    //播放本地的媒体
                    File file = new File(filePath);
                    // Local paths go through a file descriptor; a missing file throws
                    // FileNotFoundException, caught below as an IOException.
                    FileInputStream fis = new FileInputStream(file);
                    audioPlayer.setDataSource(fis.getFD());
                    audioPlayer.prepare();
                    isPrepare = true;
                    duration = audioPlayer.getDuration();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Failure leaves the player unprepared with zero duration, so startPlay will try
                // to load again.
                isPrepare = false;
                duration = 0;
            }
        }
        // Stored even when loading failed, so startPlay can retry the same path.
        audioPath = filePath;
    }

    public int getDuration() {
        return duration;
    }

    public void seekTo(int progress) {
        // Seeking is ignored unless the player is playing.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.seekTo(progress);
        }
    }

    public int getCurrentPosition() {
        if (audioPlayer == null) {
            return 0;
        } else {
            return audioPlayer.getCurrentPosition();
        }
    }

    public void startPlay() {
        // Loads on demand; if that load fails the second check skips start.
        if (!isPrepare) {
            loadAudio(audioPath);
        }
        if (isPrepare) {
            audioPlayer.start();
        }
    }

    public void stopPlay() {
        // Only a playing player is stopped and reset; a paused or finished one keeps its prepared
        // state.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
            isPrepare = false;
        }
    }

    public boolean startRecord() {
        try {
            // A FileNotFoundException from creating the output file yields false, the same result
            // as a busy or failed recorder.
            return recorder.start();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void stopRecord() {
        recorder.stop();
    }

    /**
     * 重置播放器和录制器
     */
    public void reset() {
        if (recorder != null) {
            recorder.stop();
        }

        if (audioPlayer != null) {
            // reset keeps the player usable for a later loadAudio, unlike release below.
            audioPlayer.reset();//回到初始状态
        }
        duration = 0;
        isPrepare = false;
    }

    /**
     * 释放播放器和录制器
     */
    public void release() {
        if (recorder != null) {
            recorder.stop();
        }

        if (audioPlayer != null) {
            // A released MediaPlayer cannot be used again, so this object is done with playback
            // after this call.
            audioPlayer.release();
        }
        duration = 0;
        isPrepare = false;
    }

    public String getAudioPath() {
        return audioPath;
    }

    //毫秒数转分秒
    public static String getTimeString(int time) {
        // For 125000 ms: m = 2 and s = 5, giving 02:05; each part is padded to two digits, so 100
        // minutes shows as 100:00.
        int m = time / 1000 / 60;
        int s = (time / 1000) % 60;
        String mStr = m + "";
        String sStr = s + "";
        String str = (mStr.length() < 2 ? "0" + mStr : mStr) + ":" + (sStr.length() < 2 ? "0" + sStr : sStr);
        return str;
    }

    /**
     * 检查是否获取录音和读写权限。没有获取则尝试获取
     */
    public static boolean isPermission(Activity context, int requestCode) {
        // Check if we have write and record permission
        List<String> permissions_application = new ArrayList<>();
        // Only write-storage and microphone are checked; missing ones are requested together under
        // requestCode, and false means the answer will arrive in the Activity's permission
        // callback.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions_application.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions_application.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!permissions_application.isEmpty()) {
            ActivityCompat.requestPermissions(context, permissions_application.toArray(new String[permissions_application.size()]), requestCode);
            return false;
        }
        return true;
    }

    public static boolean onRequestPermissionsResult(int[] grantResults) {
        // True only when every result is granted; an empty array also yields true.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
