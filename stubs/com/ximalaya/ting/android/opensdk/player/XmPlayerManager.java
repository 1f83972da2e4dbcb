// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): XmPlayerManager, the
// audio player. It plays the track list it is given in this process with Android's MediaPlayer on each
// track's playUrl64, keeps the current index and play mode, pauses, seeks, goes on to the next track as
// the mode says, posts the init() notification while playing and tells the status listeners on the main
// thread. A track marked needUnlock is not played until a reward video unlocks it: asking for it opens
// the app's RewardVideoAdActivity, and playRewardVideoSuccess() unlocks UNLOCK_TRACK_NUM locked tracks
// from it on (kept in SharedPreferences "xm_player_cache" until clearPlayCache) and plays it.
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class XmPlayerManager {
    private static final String TAG = "XmPlayerManager";
    /** Tracks one watched reward video unlocks, counted from the locked track asked for. */
    private static final long UNLOCK_TRACK_NUM = 3;
    private static final String REWARD_ACTIVITY = "com.ximalaya.ting.android.opensdk.player.sigmob.RewardVideoAdActivity";
    private static final String KEY_UNLOCK_TRACK_NUM = "key_unlock_track_num";
    private static final String CACHE = "xm_player_cache";
    private static final String KEY_UNLOCKED = "unlocked_track_ids";
    private static final int PROGRESS_INTERVAL_MS = 1000;

    private static XmPlayerManager sInstance;

    public interface IConnectListener {
        void onConnected();
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> mStatusListeners = new ArrayList<>();
    private final Random mRandom = new Random();
    private List<Track> mTracks = new ArrayList<>();
    private int mIndex = -1;
    private XmPlayListControl.PlayMode mPlayMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP;
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    /** Playing, or to start as soon as the sound is prepared. */
    private boolean mPlaying;
    private float mSeekPercent = -1;
    private int mPendingUnlockIndex = -1;
    private int mNotificationId;
    private Notification mNotification;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (mPlaying) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private XmPlayerManager(Context context) {
        mContext = context;
    }

    /** One player per application. */
    public static synchronized XmPlayerManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            release();
            sInstance = new XmPlayerManager(app);
        }
        return sInstance;
    }

    /** Stops playing and drops the player. */
    public static synchronized void release() {
        if (sInstance != null) {
            XmPlayerManager manager = sInstance;
            sInstance = null;
            boolean wasPlaying = manager.mPlaying;
            manager.mPlaying = false;
            manager.releasePlayer();
            if (manager.mNotification != null) {
                ((NotificationManager) manager.mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(manager.mNotificationId);
            }
            if (wasPlaying) {
                for (IXmPlayerStatusListener l : manager.listeners()) {
                    l.onPlayStop();
                }
            }
        }
    }

    /** The notification shown, under this id, while sounds play. */
    public void init(int notificationId, Notification notification) {
        mNotificationId = notificationId;
        mNotification = notification;
    }

    /**
     * The real SDK runs its player in a service of its own and keeps it in the foreground with this
     * notification; here the player lives in the app's process, so there is no such service.
     */
    public void setNotificationForNoCrash(int notificationId, Notification notification) {
    }

    /** The player needs no service connection here: it is ready at once. */
    public void addOnConnectedListerner(final IConnectListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!mStatusListeners.contains(listener)) {
            mStatusListeners.add(listener);
        }
    }

    /** No audio ads are put before sounds here, so there is never anything to tell these listeners. */
    public void addAdsStatusListener(IXmAdsStatusListener listener) {
    }

    public void playList(TrackList trackList, int index) {
        playList(trackList.getTracks(), index);
    }

    public void playList(List<Track> tracks, int index) {
        if (tracks == null || index < 0 || index >= tracks.size()) {
            Log.w(TAG, "playList: no track at " + index);
            return;
        }
        mTracks = new ArrayList<>(tracks);
        playIndex(index);
    }

    public void play() {
        if (mIndex < 0 || mIndex >= mTracks.size()) {
            return;
        }
        if (mPlayer == null) {
            prepareCurrent();
        } else if (!mPlaying) {
            mPlaying = true;
            if (mPrepared) {
                startPlayer();
            }
        }
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mHandler.removeCallbacks(mProgressTask);
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayPause();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void playNext() {
        if (!mTracks.isEmpty()) {
            playIndex(step(1));
        }
    }

    public void playPre() {
        if (!mTracks.isEmpty()) {
            playIndex(step(-1));
        }
    }

    /** percent is a share of the sound's duration, 0..1. */
    public void seekToByPercent(float percent) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo((int) (mPlayer.getDuration() * percent));
        } else {
            mSeekPercent = percent;
        }
    }

    public PlayableModel getCurrSound() {
        return mIndex >= 0 && mIndex < mTracks.size() ? mTracks.get(mIndex) : null;
    }

    /** -1 before any list is played. */
    public int getCurrentIndex() {
        return mIndex;
    }

    public XmPlayListControl.PlayMode getPlayMode() {
        return mPlayMode;
    }

    public void setPlayMode(XmPlayListControl.PlayMode playMode) {
        mPlayMode = playMode;
    }

    /** Forgets the tracks unlocked by reward videos. */
    public void clearPlayCache() {
        cache().edit().clear().apply();
    }

    /** The reward video for the locked track asked for was watched: unlock and play it. */
    public void playRewardVideoSuccess() {
        int index = mPendingUnlockIndex;
        if (index < 0 || index >= mTracks.size()) {
            return;
        }
        mPendingUnlockIndex = -1;
        Set<String> unlocked = new HashSet<>(cache().getStringSet(KEY_UNLOCKED, Collections.<String>emptySet()));
        int count = 0;
        for (int i = index; i < mTracks.size() && count < UNLOCK_TRACK_NUM; i++) {
            Track track = mTracks.get(i);
            if (track.isNeedUnlock() && unlocked.add(String.valueOf(track.getDataId()))) {
                count++;
            }
        }
        cache().edit().putStringSet(KEY_UNLOCKED, unlocked).apply();
        if (index == mIndex) {
            prepareCurrent();
        }
    }

    private SharedPreferences cache() {
        return mContext.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }

    private boolean isLocked(Track track) {
        return track.isNeedUnlock()
                && !cache().getStringSet(KEY_UNLOCKED, Collections.<String>emptySet()).contains(String.valueOf(track.getDataId()));
    }

    private List<IXmPlayerStatusListener> listeners() {
        return new ArrayList<>(mStatusListeners);
    }

    private int step(int direction) {
        int size = mTracks.size();
        if (mPlayMode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM && size > 1) {
            int i;
            do {
                i = mRandom.nextInt(size);
            } while (i == mIndex);
            return i;
        }
        return ((mIndex + direction) % size + size) % size;
    }

    private void playIndex(int index) {
        PlayableModel last = getCurrSound();
        releasePlayer();
        mIndex = index;
        mSeekPercent = -1;
        mPendingUnlockIndex = -1;
        PlayableModel current = getCurrSound();
        for (IXmPlayerStatusListener l : listeners()) {
            l.onSoundSwitch(last, current);
        }
        prepareCurrent();
    }

    private void prepareCurrent() {
        Track track = mTracks.get(mIndex);
        if (isLocked(track)) {
            boolean wasPlaying = mPlaying;
            mPlaying = false;
            mPendingUnlockIndex = mIndex;
            if (wasPlaying) {
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onPlayStop();
                }
            }
            Intent intent = new Intent();
            intent.setClassName(mContext, REWARD_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_UNLOCK_TRACK_NUM, UNLOCK_TRACK_NUM);
            mContext.startActivity(intent);
            return;
        }
        releasePlayer();
        mPlaying = true;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                mPrepared = true;
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onBufferingStop();
                    l.onSoundPrepared();
                }
                if (mSeekPercent >= 0) {
                    mp.seekTo((int) (mp.getDuration() * mSeekPercent));
                    mSeekPercent = -1;
                }
                if (mPlaying) {
                    startPlayer();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                mHandler.removeCallbacks(mProgressTask);
                reportProgress();
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onSoundPlayComplete();
                }
                if (mPlayMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {
                    startPlayer();
                } else {
                    playIndex(step(1));
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer) {
                    failed(what, extra);
                }
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mp != mPlayer) {
                    return;
                }
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onBufferProgress(percent);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp != mPlayer) {
                    return false;
                }
                for (IXmPlayerStatusListener l : listeners()) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        l.onBufferingStart();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        l.onBufferingStop();
                    }
                }
                return false;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mp == mPlayer) {
                    reportProgress();
                }
            }
        });
        try {
            player.setDataSource(track.getPlayUrl64());
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + track.getPlayUrl64(), e);
            failed(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        for (IXmPlayerStatusListener l : listeners()) {
            l.onBufferingStart();
        }
    }

    private void startPlayer() {
        mPlaying = true;
        mPlayer.start();
        if (mNotification != null) {
            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(mNotificationId, mNotification);
        }
        mHandler.removeCallbacks(mProgressTask);
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayStart();
        }
    }

    /** The sound cannot play: the listeners get the error, then the stop. */
    private void failed(int what, int extra) {
        boolean wasPlaying = mPlaying;
        mPlaying = false;
        releasePlayer();
        XmPlayerException exception = new XmPlayerException(what, extra);
        for (IXmPlayerStatusListener l : listeners()) {
            l.onError(exception);
            if (wasPlaying) {
                l.onPlayStop();
            }
        }
    }

    private void reportProgress() {
        if (mPlayer == null || !mPrepared) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        for (IXmPlayerStatusListener l : listeners()) {
            l.onPlayProgress(position, duration);
        }
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }
}
