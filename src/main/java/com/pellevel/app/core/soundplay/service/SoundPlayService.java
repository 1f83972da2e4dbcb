/*
 * Runs audio playback for the app inside a started Android Service by wrapping the XmPlayerManager
 * SDK player, which it sets up in onCreate together with a notification and status listeners.
 * Other parts of the app control it only through EventBus: onEvent reads an EventBean id, such as
 * load list, toggle, previous, next, seek or cycle mode, and calls the player. Player callbacks
 * travel back the same way as EventBeans for play state, buffering, progress and the current
 * sound. A phone-state listener pauses playback during calls and resumes it afterwards, and the
 * play mode is saved in SspPrefUtils and restored whenever the player connects.
 */
package com.pellevel.app.core.soundplay.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.appnotification.NotificationColorUtils;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundPlayService extends Service {

    private static final String TAG = "SoundPlayService";

    private XmPlayerManager mPlayerManager;
    private TrackList mTrackHotList;
    /**
     * Notification id handed to setNotificationForNoCrash together with mNotification.
     */
    private static final int noCrashNotifation = 10000;
    Notification mNotification;

    /**
     * True while playback was stopped by a phone call and should restart once the call ends; only
     * the phone-state listener reads or writes it.
     */
    private boolean mResumeAfterCall = false;

    public SoundPlayService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is only reachable through
        // startService and EventBus.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onEvent receive commands; onDestroy undoes it, and a second register
        // on the same object would throw.
        EventBus.getDefault().register(this);
        NotificationColorUtils.isTargerSDKVersion24More = true;
        //获取实例
        mPlayerManager = XmPlayerManager.getInstance(getApplicationContext());
        // 创建通知
        mNotification = XmNotificationCreater.getInstanse(this).initNotification(getApplicationContext(), SoundPlayService.class);
        //初始化
        mPlayerManager.init(1000, mNotification);
        //将前台服务的Service id和Notification对象传给SDK
        mPlayerManager.setNotificationForNoCrash(noCrashNotifation, mNotification);
        //添加播放器状态监听器
        mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
        //添加广告物料的监听器
        mPlayerManager.addAdsStatusListener(mAdsListener);
        //设置播放器连接监听器，连接后恢复保存的播放模式
        mPlayerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                // The stored value maps 1 to list loop, 2 to single loop and 3 to random, matching
                // what the 1013 handler writes. A missing key gives 1, and any other number also
                // falls back to list loop. The mode is applied on connect, not straight after
                // init.
                int mode = SspPrefUtils.getInt("playMode", 1);
                if (mode == 3) {
                    mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
                } else if (mode == 2) {
                    mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
                } else {
                    mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
                }
            }
        });

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The listener stays active for the life of the service; onDestroy detaches it with
        // LISTEN_NONE.
        manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * phoneStateLisLener监听电话状态。
     * 就是当来电话的时候暂停播放，通话结束再恢复播放。
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            //注意mResumeAfterCall的使用，保证不会出现恢复播放了，而用户却没有想到的情况。
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // When the ring volume is 0 the phone rings silently, so playback keeps going.
                    int vol = am.getStreamVolume(AudioManager.STREAM_RING);
                    //来电响铃且铃声音量大于0时，暂停播放。保存状态。
                    if (vol > 0) {
                        // The OR keeps an earlier true. Example: music playing, RINGING sets the
                        // flag and pauses; OFFHOOK then sees isPlaying false, yet the flag stays
                        // true, so IDLE still resumes.
                        mResumeAfterCall = (mPlayerManager.isPlaying() || mResumeAfterCall);
                        try {
                            // Failures from the player are printed and swallowed so the call-state
                            // switch always reaches its break.
                            mPlayerManager.pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //通话中，暂停播放。保存状态。
                    mResumeAfterCall = (mPlayerManager.isPlaying() || mResumeAfterCall);
                    try {
                        mPlayerManager.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //通话结束，恢复之前的播放
                    if (mResumeAfterCall) {
                        try {
                            mPlayerManager.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mResumeAfterCall = false;
                    }
                    break;
            }
        }

    };


    /**
     * Each ad callback is empty, so ad events change nothing here.
     */
    private IXmAdsStatusListener mAdsListener = new IXmAdsStatusListener() {
        @Override
        public void onStartGetAdsInfo() {
        }

        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {
        }

        @Override
        public void onAdsStartBuffering() {
        }

        @Override
        public void onAdsStopBuffering() {
        }

        @Override
        public void onStartPlayAds(Advertis advertis, int position) {

        }

        @Override
        public void onCompletePlayAds() {
        }

        @Override
        public void onError(int what, int extra) {

        }
    };

    private IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            // Event 1018 carries "1" for playing and "0" for paused or stopped; onEvent posts the
            // same pair when toggling.
            EventBus.getDefault().post(new EventBean(1018, String.valueOf(1)));
        }

        @Override
        public void onPlayPause() {
            EventBus.getDefault().post(new EventBean(1018, String.valueOf(0)));
        }

        @Override
        public void onPlayStop() {
            EventBus.getDefault().post(new EventBean(1018, String.valueOf(0)));
        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onSoundSwitch(PlayableModel lastPlayableModel, PlayableModel curModel) {
            // Title and cover come from getCurrSound rather than curModel. A Schedule takes both
            // from its related program, and other sound types leave them null but still post. If
            // there is no current sound, no 1017 event is sent.
            String title = null;
            String cover = null;
            PlayableModel sound = mPlayerManager.getCurrSound();
            if (sound != null) {
                if (sound instanceof Track) {
                    title = ((Track) sound).getTrackTitle();
                    cover = ((Track) sound).getCoverUrlLarge();
                } else if (sound instanceof Schedule) {
                    title = ((Schedule) sound).getRelatedProgram().getProgramName();
                    cover = (((Schedule) sound).getRelatedProgram()).getBackPicUrl();
                } else if (sound instanceof Radio) {
                    title = ((Radio) sound).getRadioName();
                    cover = ((Radio) sound).getCoverUrlLarge();
                }
                EventBean msg = new EventBean();
                msg.setEventId(1017);
                HashMap<String, Object> map = new HashMap<>();
                map.put("title", title);
                map.put("coverUrl", cover);
                map.put("playIndex", mPlayerManager.getCurrentIndex());
                msg.setMap(map);
                EventBus.getDefault().post(msg);
            }
            // updateButtonStatus has an empty body, so this call does nothing.
            updateButtonStatus();
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int percent) {
            // Buffer percent is sent as a string in event 1016.
            EventBus.getDefault().post(new EventBean(1016, String.valueOf(percent)));
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            String title = null;
            PlayableModel sound = mPlayerManager.getCurrSound();
            if (sound != null) {
                if (sound instanceof Track) {
                    title = ((Track) sound).getTrackTitle();
                } else if (sound instanceof Schedule) {
                    title = ((Schedule) sound).getRelatedProgram().getProgramName();
                } else if (sound instanceof Radio) {
                    title = ((Radio) sound).getRadioName();
                }
            }
            // currPos * 100 is computed as an int and then divided as a float and truncated.
            // Example: 45000 of 180000 gives 4500000 / 180000 = 25.
            int progress = (int) ((float) (currPos * 100) / duration);
            EventBean msg = new EventBean();
            msg.setEventId(1015);
            HashMap<String, Object> map = new HashMap<>();
            map.put("timeProgress", currPos);
            map.put("duration", duration);
            map.put("progress", progress);
            msg.setMap(map);
            EventBus.getDefault().post(msg);
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // A toast appears only when the device is offline; other errors pass silently, and
            // false is returned in every case.
            if (!NetworkType.isConnectTONetWork(getApplicationContext())) {
                ToastUtils.showShort("没有网络导致停止播放");
            }
            return false;
        }

        private void updateButtonStatus() {
        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listener teardown mirrors onCreate: EventBus first, then telephony.
        EventBus.getDefault().unregister(this);
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Runs on the main thread and acts only on the first id that matches; unknown ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if (1004 == event.getEventId()) {
            // Event 1004 loads the list at index 0, then pauses if playList started playback, or
            // otherwise rewinds to 0 %, leaving the list loaded but not playing. The list is kept
            // for later 1011 queries.
            mTrackHotList = (TrackList) event.getData();
            if (mTrackHotList != null) {
                mPlayerManager.playList(mTrackHotList.getTracks(), 0);
                if (mPlayerManager.isPlaying()) {
                    mPlayerManager.pause();
                } else {
                    mPlayerManager.seekToByPercent(0);
                }
            }
        } else if (1005 == event.getEventId()) {
            // Toggle for event 1005: the state event is posted after pausing but before playing,
            // so listeners may see "1" before playback has actually begun.
            if (mPlayerManager.isPlaying()) {
                mPlayerManager.pause();
                //更新播放状态
                EventBus.getDefault().post(new EventBean(1018, String.valueOf(0)));
            } else {
                //更新播放状态
                EventBus.getDefault().post(new EventBean(1018, String.valueOf(1)));
                mPlayerManager.play();
            }
        } else if (1006 == event.getEventId()) {
            // Previous (1006) and next (1007) both rewind the new sound to 0 %.
            mPlayerManager.playPre();
            mPlayerManager.seekToByPercent(0);
        } else if (1007 == event.getEventId()) {
            mPlayerManager.playNext();
            mPlayerManager.seekToByPercent(0);
        } else if (1010 == event.getEventId()) {
            // Event 1010 starts at the index in eventMsg, or at 0 when the message is empty. For
            // example "3" plays the fourth track.
            if (event.getData() != null) {
                mTrackHotList = (TrackList) event.getData();
                int playIndex = 0;
                if (!TextUtils.isEmpty(event.getEventMsg())) {
                    playIndex = Integer.valueOf(event.getEventMsg());
                }
                mPlayerManager.playList(mTrackHotList.getTracks(), playIndex);
                mPlayerManager.seekToByPercent(0);
            }
        } else if (1011 == event.getEventId()) {
            // Replies with event 1012 holding the current index and the albumId of the list stored
            // by an earlier 1004 or 1010. isShowShare is true only when eventMsg parses to 1.
            EventBean msg = new EventBean();
            msg.setEventId(1012);
            HashMap<String, Object> map = new HashMap<>();
            map.put("position", mPlayerManager.getCurrentIndex());
            map.put("albumId", mTrackHotList.getAlbumId());
            if (Integer.valueOf(event.getEventMsg()) == 1) {
                map.put("isShowShare", true);
            } else {
                map.put("isShowShare", false);
            }
            msg.setMap(map);
            EventBus.getDefault().post(msg);
        } else if (1013 == event.getEventId()) {
            EventBean msg = new EventBean();
            msg.setEventId(1014);
            // Cycles list loop, then single loop, then random, then back to list loop; any other
            // mode goes to list loop. It saves 2, 3 or 1 for onConnected to restore and replies
            // with event 1014 carrying the new mode.
            XmPlayListControl.PlayMode currMode = mPlayerManager.getPlayMode();
            if (currMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP) {
                SspPrefUtils.setInt("playMode", 2);
                mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
                msg.setData(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
            } else if (currMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {
                SspPrefUtils.setInt("playMode", 3);
                mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
                msg.setData(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
            } else {
                SspPrefUtils.setInt("playMode", 1);
                mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
                msg.setData(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
            }
            EventBus.getDefault().post(msg);
        } else if (1019 == event.getEventId()) {
            // Event 1019 seeks to the percentage parsed as a float from eventMsg.
            mPlayerManager.seekToByPercent(Float.valueOf(event.getEventMsg()));
        } else if (1021 == event.getEventId()) {
            NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cancels notification id 1000, the same number passed to init in onCreate.
            mNM.cancel(1000);
        }

    }

}
