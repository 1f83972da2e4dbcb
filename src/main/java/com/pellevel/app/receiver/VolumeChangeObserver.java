/*
 * Reports changes to the media (music) volume to one listener. Call setVolumeChangeListener and
 * registerReceiver, then unregisterReceiver on the same object before the context goes away.
 * Unregistering also drops the listener, so a later registration needs the listener set again. The
 * receiver is registered on the context that was passed in, not on the application context.
 */
package com.pellevel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 监听系统媒体音量变化
 */
public class VolumeChangeObserver {

    /**
     * The action and extra key are written out as strings because AudioManager does not expose
     * them in the public SDK.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private VolumeChangeListener mVolumeChangeListener;
    private BroadcastReceiver mVolumeBroadcastReceiver;
    private boolean mRegistered;

    public VolumeChangeObserver(Context context) {
        mContext = context;
        // The application context is used for AudioManager, so this service lookup does not hold
        // the passed-in context.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        mVolumeChangeListener = volumeChangeListener;
    }

    public void registerReceiver() {
        mVolumeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only changes of the music stream are passed on.
                if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                        && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                    if (mVolumeChangeListener != null) {
                        // This reports the current music level read from AudioManager, from 0 up
                        // to the stream's maximum, not a value taken from the intent.
                        mVolumeChangeListener.onVolumeChanged(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        mContext.registerReceiver(mVolumeBroadcastReceiver, filter);
        mRegistered = true;
    }

    public void unregisterReceiver() {
        // The flag makes repeat calls, or a call made before registering, do nothing.
        if (mRegistered) {
            mContext.unregisterReceiver(mVolumeBroadcastReceiver);
            // Clearing the listener means a new registerReceiver stays silent until
            // setVolumeChangeListener is called again.
            mVolumeChangeListener = null;
            mRegistered = false;
        }
    }
}
