package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.utils.Log;

/**
 * Wraps android.media.MediaPlayer for the SDK's audio: a shared player for the book pages
 * (getInstance / getSharedInstance), extra players made with createInstance (finger reading,
 * download music), a sound-pool instance for short effects (reinitInstance, loadSound, playSound)
 * and one static player for spoken prompts (playRing / stopRing).
 */
public class MediaPlayerManager {
    private static final String TAG = "MediaPlayerManager";

    /**
     * stoping is the player's own idle state; stop is set from outside when a reading session is
     * released and is kept until start is set, so no prompt plays in between.
     */
    public enum PlayerState {
        /**
         * reparing is set by play until the player is prepared; pauseing follows pause.
         */
        reparing, playing, pauseing, stoping, stop, released, start
    }

    public interface EndListener {
        void onEnd();
    }

    public interface ErrorListener {
        void onError(int what, int extra);
    }

    public interface PlayCallback {
        void onPlayStarted();
    }

    public interface PreparedCallback {
        void onReady();
    }

    public interface StatusListener {
        void onStateChanged(PlayerState newState);
    }

    private static MediaPlayerManager sharedInstance;
    private static MediaPlayerManager soundInstance;
    /**
     * Static and used only for the shared instance.
     */
    private static PreparedCallback preparedCallback;
    private static PreparedCallback ringPreparedCallback;
    /**
     * Guarded by the class lock; one prompt at a time.
     */
    private static MediaPlayer ringPlayer;

    private final Context context;
    private MediaPlayer player;
    private SoundPool soundPool;
    /**
     * A new instance starts idle.
     */
    private PlayerState state = PlayerState.stoping;
    private String dataSource;
    private AssetFileDescriptor assetFileDescriptor;
    /**
     * Kept so each new source starts at the last volume set; full volume by default.
     */
    private float volume = 1f;
    private EndListener endListener;
    private ErrorListener errorListener;
    private PlayCallback playCallback;
    private StatusListener statusListener;

    private MediaPlayerManager(Context context) {
        this.context = context;
    }

    // ------------------------------------------------------------------ instances

    public static synchronized MediaPlayerManager getInstance(Context context) {
        // The first context wins; contexts passed on later calls are ignored.
        if (sharedInstance == null) {
            sharedInstance = new MediaPlayerManager(context);
        }
        return sharedInstance;
    }

    public static MediaPlayerManager getSharedInstance() {
        // Null until getInstance has been called.
        return sharedInstance;
    }

    public static MediaPlayerManager createInstance(Context context) {
        // Not kept anywhere; the caller owns it and has to release it.
        return new MediaPlayerManager(context);
    }

    /**
     * Replaces the sound-effect instance, releasing the old one.
     */
    public static synchronized MediaPlayerManager reinitInstance(Context context) {
        if (soundInstance != null) {
            // Frees the old player and sound pool so their native resources are not held after the
            // instance is replaced.
            soundInstance.release();
        }
        soundInstance = new MediaPlayerManager(context);
        return soundInstance;
    }

    /**
     * Called when the shared player has prepared, just before it starts.
     */
    public static void setPreparedCallback(PreparedCallback callback) {
        // One callback for all; only the shared instance calls it.
        preparedCallback = callback;
    }

    /**
     * Called when a prompt has prepared, just before it starts.
     */
    public static void setRingPreparedCallback(PreparedCallback callback) {
        ringPreparedCallback = callback;
    }

    /**
     * Does nothing before getInstance has been called.
     */
    public static void pausePlayback() {
        if (sharedInstance != null) {
            sharedInstance.pause();
        }
    }

    public static void stopPlayback() {
        if (sharedInstance != null) {
            sharedInstance.stop();
        }
    }

    // ------------------------------------------------------------------ prompts

    /**
     * Plays a raw resource as a prompt, cutting off the prompt before it; the listener hears the
     * end, or at once when the resource cannot be played.
     */
    public static synchronized void playRing(int resId, final EndListener listener) {
        // The previous prompt is stopped first so two prompts never overlap; its listener is not
        // called.
        stopRing();
        MediaPlayer mp = null;
        try {
            // create returns null when the resource cannot be played and may also throw; both
            // cases end below with an immediate onEnd, so callers waiting for the end go on.
            mp = MediaPlayer.create(CoreHolder.getSettings().getContext(), resId);
        } catch (Exception e) {
            Log.e(TAG, "ring " + resId + " cannot be played: " + e);
        }
        if (mp == null) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        // create has already prepared the player, so it starts without prepareAsync.
        ringPlayer = mp;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer finished) {
                // The field is cleared only if it still holds this player; a newer prompt may
                // already have replaced it.
                synchronized (MediaPlayerManager.class) {
                    if (ringPlayer == finished) {
                        ringPlayer = null;
                    }
                }
                finished.release();
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        // Runs under the class lock, just before start.
        if (ringPreparedCallback != null) {
            ringPreparedCallback.onReady();
        }
        mp.start();
    }

    /**
     * Stops the current prompt; its listener is not called.
     */
    public static synchronized void stopRing() {
        if (ringPlayer != null) {
            try {
                // stop throws IllegalStateException in some states; ignored so release always
                // runs.
                ringPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    // ------------------------------------------------------------------ playback

    public void setDataSource(String path) {
        // Used only when play is given a null path.
        this.dataSource = path;
    }

    /**
     * Used once by the next play instead of a path.
     */
    public void setAssetFileDescriptor(AssetFileDescriptor afd) {
        // Consumed by the next play and closed there.
        this.assetFileDescriptor = afd;
    }

    public void setEndListener(EndListener listener) {
        this.endListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setPlayCallback(PlayCallback callback) {
        this.playCallback = callback;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    public PlayerState getState() {
        return state;
    }

    /**
     * The listener is told even when the state does not change.
     */
    public void setState(PlayerState newState) {
        state = newState;
        if (statusListener != null) {
            statusListener.onStateChanged(newState);
        }
    }

    /**
     * Keeps an outside "stop" while the player itself goes idle.
     */
    private void setIdle() {
        // Only the idle transitions keep stop; play, pause and release still overwrite it.
        if (state != PlayerState.stop) {
            setState(PlayerState.stoping);
        }
    }

    public boolean isPlaying() {
        // Preparing and paused do not count as playing.
        return state == PlayerState.playing;
    }

    private MediaPlayer ensurePlayer() {
        // Created once with its listeners and reused by every play until release sets it back to
        // null.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The static prepared callback is meant for the shared instance only.
                    if (MediaPlayerManager.this == sharedInstance && preparedCallback != null) {
                        preparedCallback.onReady();
                    }
                    // Starts as soon as it is prepared; a pause during preparation resets the
                    // player, so this does not fire then.
                    mp.start();
                    setState(PlayerState.playing);
                    if (playCallback != null) {
                        playCallback.onPlayStarted();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Goes idle before the end listener runs, so the listener can start the next
                    // play.
                    setIdle();
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "play error " + what + "," + extra + " " + dataSource);
                    // Reset makes the player usable for the next play; returning true marks the
                    // error handled, so onCompletion is not called as well.
                    mp.reset();
                    setIdle();
                    if (errorListener != null) {
                        errorListener.onError(what, extra);
                    }
                    return true;
                }
            });
        }
        return player;
    }

    /**
     * Prepares the source and starts it when ready: the asset set last, otherwise path (or the
     * data source when path is null).
     */
    public void play(String path) {
        MediaPlayer mp = ensurePlayer();
        try {
            // Reset first so play works from any state, including during playback or after an
            // error.
            mp.reset();
            if (assetFileDescriptor != null) {
                AssetFileDescriptor afd = assetFileDescriptor;
                // Cleared before use so a failed play does not retry the same descriptor.
                assetFileDescriptor = null;
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // MediaPlayer allows the caller to close the descriptor once setDataSource
                // returns.
                afd.close();
            } else {
                // With both null, setDataSource throws and the error path below runs.
                mp.setDataSource(path != null ? path : dataSource);
            }
            mp.setVolume(volume, volume);
            // Set before prepareAsync so a pause during preparation sees reparing.
            setState(PlayerState.reparing);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play " + path + " failed: " + e);
            mp.reset();
            setIdle();
            if (errorListener != null) {
                // A failed setup is reported as MEDIA_ERROR_UNKNOWN with extra 0, through the same
                // listener as player errors.
                errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * A player still preparing is dropped, so it does not start afterwards.
     */
    public void pause() {
        if (player == null) {
            return;
        }
        // In other states, pause does nothing.
        if (state == PlayerState.playing) {
            player.pause();
            setState(PlayerState.pauseing);
        } else if (state == PlayerState.reparing) {
            player.reset();
            setState(PlayerState.pauseing);
        }
    }

    public void stop() {
        if (player != null) {
            // Reset rather than MediaPlayer.stop, so the next play only needs a new source; the
            // state goes idle even without a player.
            player.reset();
        }
        setIdle();
    }

    public void seekTo(int millis) {
        // Only while playing or paused; otherwise the call is ignored.
        if (player != null && (state == PlayerState.playing || state == PlayerState.pauseing)) {
            player.seekTo(millis);
        }
    }

    public int getCurrentPosition() {
        if (player != null && (state == PlayerState.playing || state == PlayerState.pauseing)) {
            return player.getCurrentPosition();
        }
        // 0 when neither playing nor paused.
        return 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            try {
                // setVolume can throw in some states; the value is still kept for the next play.
                player.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * The instance stays usable: the next play creates a new player.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        setState(PlayerState.released);
    }

    /**
     * Also drops the listeners so no callback reaches the owner afterwards.
     */
    public void destroy() {
        release();
        endListener = null;
        errorListener = null;
        playCallback = null;
        statusListener = null;
    }

    // ------------------------------------------------------------------ sound effects

    private SoundPool soundPool() {
        if (soundPool == null) {
            // At most 4 effects at once; one more stops an earlier stream.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
        }
        return soundPool;
    }

    /**
     * Loads a raw resource into the sound pool and returns its sound id.
     */
    public int loadSound(int resId) {
        // Loading is asynchronous; playing the id before the load has finished plays nothing.
        return soundPool().load(context, resId, 1);
    }

    /**
     * @param volume percent of full volume; 0 (SoundManager's start value) plays at full volume
     */
    public void playSound(int soundId, int volume) {
        // 50 gives 0.5; 0 or a negative value plays at full volume.
        float v = volume > 0 ? volume / 100f : 1f;
        // Loop 0 plays it once; rate 1 is normal speed.
        soundPool().play(soundId, v, v, 1, 0, 1f);
    }
}
