/*
 * Wraps one lazily created MediaPlayer that is reused across play calls and forwards its
 * completion and error events to a single PlayListener. play resets the player, loads the new
 * source and prepares it asynchronously, starting playback from the prepared callback. release
 * frees the player, and a later play call builds a new one.
 */
package com.pellevel.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 播放一段音频（本地或网络），完成或出错时回调
 */
public class MyMediaPlayer {

    public interface PlayListener {
        void onCompletion();

        void onError();
    }

    private MediaPlayer mMediaPlayer;
    private PlayListener mListener;

    public void setListener(PlayListener listener) {
        mListener = listener;
    }

    /**
     * 停掉上一段，异步准备后播放
     */
    public void play(Context context, Uri uri) {
        // The player and its three callbacks are set up once; the callbacks read mListener when
        // they fire, so they use whatever setListener last stored.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mListener != null) {
                        mListener.onCompletion();
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mListener != null) {
                        mListener.onError();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also fire
                    // the completion callback.
                    return true;
                }
            });
        }
        try {
            // reset puts the player back in the idle state, which setDataSource requires after a
            // previous clip was loaded.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onError();
            }
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Clearing the field makes the next play call create and configure a fresh player
            // instead of using the released one.
            mMediaPlayer = null;
        }
    }
}
