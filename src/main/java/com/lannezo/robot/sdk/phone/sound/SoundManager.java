/*
 * Plays short sound effects through a lazily created MediaPlayerManager. It caches the id returned
 * for each loaded sound resource, so each resource is loaded once per player. setContext must be
 * called before play or getSoundId, which otherwise only log and return. A SoundPlayer built at
 * start-up reports completion through the handler, which forwards it to the finish listener.
 */
package com.lannezo.robot.sdk.phone.sound;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lannezo.robot.sdk.app.docLog.MediaLog;
import com.lannezo.robot.sdk.phone.sound.player.SoundPlayer;
import com.lannezo.robot.sdk.phone.sound.player.config.PathConfig;
import com.lannezo.robot.sdk.phone.core.utils.AppUtils2;
import com.lannezo.robot.sdk.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.HashMap;

public class SoundManager {

    protected static final String TAG = SoundManager.class.getSimpleName();

    private static SoundManager instance;
    private SoundPlayer soundPlayer;
    private Context context;
    private MediaPlayerManager mediaTricks;
    private HashMap<Integer, Integer> soundIdMap;

    /**
     * Handler() binds to the Looper of the thread that creates it. The first getInstance call must
     * therefore come from a thread that has one, such as the main thread. Every message is treated
     * as a finished playback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onPlayFinished();
            } else {
                AppUtils2.showToast("播放监听异常！");
            }
        }
    };

    /**
     * Set to 0 in the constructor and only read through getVolume, so play always passes 0.
     */
    private int volume;
    private int maxVolume;
    private PlayFinishedCallback listener;

    public interface PlayFinishedCallback {
        void onPlayFinished();
    }

    public static SoundManager getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new SoundManager();
        return instance;
    }

    private SoundManager() {
        volume = 0;
        maxVolume = 100;

        init();
    }

    public SoundManager setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * The sound directory is created only when external storage is mounted; otherwise a toast
     * reports a storage problem.
     */
    private void init() {
        soundPlayer = new SoundPlayer(handler);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //sd可用。。。。
            File file = new File(PathConfig.soundDir);
            if (!file.isDirectory()) {
                file.mkdir();
            }

        } else {
            // sd不可用。。。。
            AppUtils2.showToast("sd卡异常！");
        }
    }

    /**
     * 对外接口： 播放一个音效
     *
     * @param soundId 音效资源id
     */
    public void play(int soundId) {
        if (soundIdMap == null) {
            soundIdMap = new HashMap<Integer, Integer>();
        }
        if (context == null) {
            logMessage("sound::未初始化音效模块。。。");
            return;
        }
        // A new player clears the id cache, so ids cached for an earlier player are not reused.
        if (mediaTricks == null) {
            logMessage("MediaTricks initSecondMediaTricks...");
            mediaTricks = MediaPlayerManager.reinitInstance(context);
            soundIdMap.clear();
        }

        int sound = getSoundId(soundId);

        try {
            mediaTricks.playSound(sound, getVolume());
            logMessage("play sound:" + soundId + ";id:" + sound);
        } catch (Exception e) {
            e.printStackTrace();
            logMessage("sound : play error..." + e);
        }
    }

    private static void logMessage(String msg) {
        Log.d(TAG, "lm:" + msg);
        MediaLog.logPlay(msg);
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Returns the cached id for a resource, loading and caching it on first use; a cached value
     * below 0 is loaded again. Without a context it returns -1.
     */
    public int getSoundId(int soundRes) {
        if (soundIdMap == null) {
            soundIdMap = new HashMap<Integer, Integer>();
        }
        if (context == null) {
            logMessage("readyFor::未初始化音效模块。。。");
            return -1;
        }
        if (mediaTricks == null) {
            mediaTricks = MediaPlayerManager.reinitInstance(context);
            soundIdMap.clear();
        }

        int soundId = -1;
        if (soundIdMap.get(soundRes) != null) {
            soundId = soundIdMap.get(soundRes);
        }
        if (soundId < 0) {
            soundId = mediaTricks.loadSound(soundRes);
            soundIdMap.put(soundRes, soundId);
        }
        return soundId;

    }

}
