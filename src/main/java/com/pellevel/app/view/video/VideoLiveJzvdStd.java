/*
 * Extends the JzvdStd player with a live or replay control layout that adds share, back and mute
 * buttons and a status text. init binds these views, requests transient audio focus, matches the
 * mute icon to the current music volume and registers a VolumeChangeObserver. The mute button,
 * onVolumeChanged and onDestory share two SspPrefUtils keys: "current_volume" holds the volume
 * saved before muting, and "set_volume" marks a mute made through the button. setIsVideoLive
 * switches between live behaviour (hidden bottom bar, custom playing-state handling, no replay
 * button) and replay behaviour. Some playback moments are reported to other code by posting
 * EventBean codes on the default EventBus.
 */
package com.pellevel.app.view.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.pellevel.app.R;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.receiver.VolumeChangeObserver;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.NoNetUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.view.ClickRelativeLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播视频播放器
 */
public class VideoLiveJzvdStd extends JzvdStd implements VolumeChangeObserver.VolumeChangeListener {
    /**
     * Bound in init by id from the layout returned by getLayoutId; a missing id gives null, and
     * init then fails when it sets a click listener on it.
     */
    public ImageView iv_videolive_share, iv_videolive_voice, iv_videolive_back;
    public View view_video_face_bg;
    public ClickRelativeLayout view_clickcontrol_content;
    public LinearLayout layout_bottom_control;
    public TextView tv_video_status, tv_videolive_text;
    /**
     * May stay null; each call site in this class checks for null before calling it.
     */
    private OnVideoClickListener mListener;
    /**
     * Written only by setIsVideoLive; until that is called it is false, so replay behaviour
     * applies.
     */
    private boolean mIsVideoLive;
    /**
     * Used without a null check for window dimming, resources, dip conversion and clearing saved
     * progress, so setActivity must run before the dialogs, fullscreen switching or gesture
     * dialogs can appear.
     */
    private Activity mActivity;
    /**
     * Created and registered in init and unregistered only in onDestory, so onDestory must be
     * called for each initialized player.
     */
    private VolumeChangeObserver mVolumeChangeObserver;
    /**
     * 支付视频
     */
    public static final int TYPE_PAY_VIDEO_DETAIL = 3;
    /**
     * Type只是区分支付视频进入详情
     */
    private int mType;
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public VideoLiveJzvdStd(Context context) {
        super(context);
    }

    public VideoLiveJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.videolive_controlview;
    }

    @Override
    public void init(Context context) {
        // The parent's init must run first so inherited views such as thumbImageView exist before
        // they are used below.
        super.init(context);
        screen = Jzvd.SCREEN_NORMAL;
        layout_bottom_control = (LinearLayout) findViewById(R.id.layout_bottom_control);
        tv_video_status = (TextView) findViewById(R.id.tv_video_status);
        iv_videolive_voice = (ImageView) findViewById(R.id.iv_videolive_voice);
        iv_videolive_share = (ImageView) findViewById(R.id.iv_videolive_share);
        tv_videolive_text = (TextView) findViewById(R.id.tv_videolive_text);
        view_video_face_bg = findViewById(R.id.view_video_face_bg);
        iv_videolive_back = (ImageView) findViewById(R.id.iv_videolive_back);
        view_clickcontrol_content = (ClickRelativeLayout) findViewById(R.id.view_clickcontrol_content);
        iv_videolive_share.setOnClickListener(this);
        iv_videolive_voice.setOnClickListener(this);
        iv_videolive_back.setOnClickListener(this);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The inherited mGestureDownVolume field is reused here as a scratch value holding the
        // music stream volume read at start-up.
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //设置音量为当前系统音量
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume, 0);
        //清除保存的音量
        SspPrefUtils.removeKey("current_volume");
        // The icon's tag encodes the mute state: 1 means muted and 0 means sound on. onClick casts
        // the tag to int, so it must be set here before any click can arrive.
        if (mGestureDownVolume <= 0) {
            iv_videolive_voice.setTag(1);
            iv_videolive_voice.setImageResource(R.mipmap.iv_videolive_close_voice);
        } else {
            iv_videolive_voice.setImageResource(R.mipmap.iv_videolive_open_voice);
            iv_videolive_voice.setTag(0);
        }
        // From here on this view receives onVolumeChanged callbacks for system volume changes,
        // including those made by hardware keys.
        mVolumeChangeObserver = new VolumeChangeObserver(MyApp.getInstance());
        mVolumeChangeObserver.setVolumeChangeListener(this);
        mVolumeChangeObserver.registerReceiver();
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * 设置是否是视频直播
     *
     * @param isVideoLive
     */
    public void setIsVideoLive(boolean isVideoLive) {
        // The live branch uses INVISIBLE, so the bottom bar keeps its layout space. The replay
        // branch does not change rl_bottom_progress.
        this.mIsVideoLive = isVideoLive;
        if (mIsVideoLive) {
            layout_bottom_control.setVisibility(View.INVISIBLE);
            findViewById(R.id.rl_bottom_progress).setVisibility(View.GONE);
        } else {
            tv_video_status.setText("回放");
            layout_bottom_control.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置UI底部文本内容
     *
     * @param content
     */
    public void setLiveStatusText(String content) {
        // Both null and "" hide the text view, so passing either clears the status line.
        if (TextUtils.isEmpty(content)) {
            tv_videolive_text.setVisibility(View.GONE);
        } else {
            tv_videolive_text.setText(content);
            tv_videolive_text.setVisibility(View.VISIBLE);
        }
    }

    public OnVideoClickListener getListener() {
        return mListener;
    }

    public void setListener(OnVideoClickListener mListener) {
        this.mListener = mListener;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. The parent's back id is handled here without calling
        // super. In normal screen mode with a listener, it calls onFinish and returns. In normal
        // mode with no listener it does nothing. In fullscreen it calls backPress.
        int i = v.getId();
        if (i == R.id.back) {
            if (screen == SCREEN_NORMAL) {
                if (mListener != null) {
                    mListener.onFinish();
                    return;
                }
            }
            if (screen == SCREEN_FULLSCREEN) {
                backPress();
            }
        } else {
            // All other ids go through the parent's onClick first, so its start and fullscreen
            // handling has already happened before the extra steps below.
            super.onClick(v);
            if (i == R.id.fullscreen) {
                Log.i(TAG, "onClick: fullscreen button" + screen);
            } else if (i == R.id.start) {
                Log.i(TAG, "onClick: start button");
                // Pressing start while live and already playing (after the parent's onClick)
                // posts event 1038.
                if (mIsVideoLive) {
                    // Checked after super, so state is the one the parent has just switched into.
                    if (state == STATE_PLAYING) {
                        //此处是由暂停变成播放
                        EventBus.getDefault().post(new EventBean(1038, ""));
                    }
                }
            } else if (i == R.id.iv_videolive_voice) {//直播音量变化
                // The mute path sets "set_volume" so that onVolumeChanged, which runs when the
                // stream drops to 0, keeps the saved volume instead of overwriting it with 0. For
                // example, at volume 7 it stores 7 and then sets the stream to 0.
                if ((int) iv_videolive_voice.getTag() == 0) {//打开状态
                    SspPrefUtils.setBoolean("set_volume", true);
                    iv_videolive_voice.setTag(1);
                    //变成关闭音量
                    iv_videolive_voice.setImageResource(R.mipmap.iv_videolive_close_voice);
                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    SspPrefUtils.setInt("current_volume", mGestureDownVolume);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    //之前的音量大小
                    mGestureDownVolume = SspPrefUtils.getInt("current_volume", 2);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume, 0);
                    iv_videolive_voice.setImageResource(R.mipmap.iv_videolive_open_voice);
                    iv_videolive_voice.setTag(0);
                    SspPrefUtils.removeKey("current_volume");
                    SspPrefUtils.removeKey("set_volume");
                }
            } else if (i == R.id.iv_videolive_share) {
                // Share and the extra back icon only forward to the listener. Nothing happens when
                // no listener is set.
                if (mListener != null) {
                    mListener.onShare();
                }
            } else if (i == R.id.iv_videolive_back) {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // For the video surface, the parent handles the gesture first. On finger-up, this code
        // restarts the auto-hide timer and, after a seek drag, moves the bottom progress bar to
        // the seek target.
        if (id == R.id.surface_container) {
            super.onTouch(v, event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    if (mChangePosition) {
                        long duration = getDuration();
                        // Converts the seek target to a percent of the duration. For example,
                        // 30000 ms of 120000 ms gives 30000*100/120000 = 25. A duration of 0 is
                        // replaced by 1 to avoid dividing by zero.
                        int progress = (int) (mSeekTimePosition * 100 / (duration == 0 ? 1 : duration));
                        bottomProgressBar.setProgress(progress);
                    }
                    // The parent toggles the controls on a tap that was neither a seek nor a volume drag.
                    break;
            }
        } else {
            super.onTouch(v, event);
            if (id == R.id.surface_container) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mChangePosition) {
                        Log.i(TAG, "Touch screen seek position");
                    }
                    if (mChangeVolume) {
                        Log.i(TAG, "Touch screen change volume");
                    }
                }
            }
        }
        // Returning false reports the event as not consumed, so the view's own touch handling
        // still runs after this listener.
        return false;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        Log.i(TAG, "startVideo");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        Log.i(TAG, "Seek position ");
    }

    @Override
    public void gotoScreenFullscreen() {
        super.gotoScreenFullscreen();
        Log.i(TAG, "goto Fullscreen");
    }

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
        Log.i(TAG, "quit Fullscreen");
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        Log.i(TAG, "auto Fullscreen");
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i(TAG, "click blank");
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        // For a URL that starts with neither "file" nor "/", when Wi-Fi is not connected and the
        // Wi-Fi tip has not been accepted, playback is paused and the tip dialog is shown instead
        // of entering the playing state.
        if (!jzDataSource.getCurrentUrl().toString().startsWith("file") && !
                jzDataSource.getCurrentUrl().toString().startsWith("/") &&
                !JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
            mediaInterface.pause();
            onStatePause();
            showWifiDialog();
            return;
        }
        // Live mode replaces the parent's playing-state handling. Replay mode delegates to it
        // unchanged.
        if (mIsVideoLive) {
            // Only when entering from the prepared state is a pending or saved start position applied;
            // seekToInAdvance takes precedence, and the saved progress is cleared once used so the
            // next start begins from its own position.
            if (this.state == STATE_PREPARED) {
                if (seekToInAdvance != 0) {
                    mediaInterface.seekTo(seekToInAdvance);
                    seekToInAdvance = 0;
                } else {
                    long time = JZUtils.getSavedProgress(getContext(), jzDataSource.getCurrentUrl());
                    if (time != 0) {
                        mediaInterface.seekTo(time);
                        JZUtils.clearSavedProgress(mActivity, jzDataSource.getCurrentUrl());
                    }
                }
            }
            // The state is written directly as 4. Then the progress timer starts and the controls
            // are hidden, as they would be during playback.
            this.state = 4;
            startProgressTimer();
            changeUiToPlayingClear();
        } else {
            super.onStatePlaying();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Only live playback posts code 1036 on completion. Replay completion does only what the
        // parent does.
        if (mIsVideoLive) {
            EventBus.getDefault().post(new EventBean(1036, ""));
        }
        Log.i(TAG, "Auto complete");
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }


    @Override
    public void showWifiDialog() {
        // With no network at all, the no-network dialog is shown instead of the Wi-Fi tip.
        if (!NoNetUtils.isNetworkConnected(mActivity)) {
            showNoNetDialog();
            return;
        }
        View contentView = View.inflate(getContext(), R.layout.dialog_wifi_tips, null);
        // The popup fills the whole screen. The activity window is dimmed to alpha 0.4 while it is
        // shown.
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new BitmapDrawable());
        //设置退出点击外部退出
        window.setOutsideTouchable(true);
        //设置背景半透明
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.4f;//0~1
        mActivity.getWindow().setAttributes(params);
        //点击外部消失
        window.setFocusable(true);
        window.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        ImageView iv_video_wifi_tips_close = (ImageView) contentView.findViewById(R.id.iv_video_wifi_tips_close);
        final ImageView iv_video_wifi_tips_play = (ImageView) contentView.findViewById(R.id.iv_video_wifi_tips_play);
        // Every way of closing the popup (play, close or an outside touch) goes through this
        // listener, so the window always returns to full alpha.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.alpha = 1.f;//0~1
                mActivity.getWindow().setAttributes(params);
            }
        });
        iv_video_wifi_tips_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the tip as accepted so the next onStatePlaying check does not pause again,
                // then resumes playback.
                WIFI_TIP_DIALOG_SHOWED = true;
                window.dismiss();
                goOnPlayOnResume();
            }
        });
        iv_video_wifi_tips_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves playback paused and asks the listener to finish.
                window.dismiss();
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        });
    }

    /**
     * Uses the same dim-and-restore pattern as showWifiDialog. Its play button does not set
     * WIFI_TIP_DIALOG_SHOWED, so on resume onStatePlaying checks the network again and, if there
     * is still no network, this dialog opens again.
     */
    public void showNoNetDialog() {
        View contentView = View.inflate(getContext(), R.layout.dialog_no_net_tips, null);
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new BitmapDrawable());
        //设置退出点击外部退出
        window.setOutsideTouchable(true);
        //设置背景半透明
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.4f;//0~1
        mActivity.getWindow().setAttributes(params);
        //点击外部消失
        window.setFocusable(true);
        window.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        final ImageView iv_video_wifi_tips_play = (ImageView) contentView.findViewById(R.id.iv_video_wifi_tips_play);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.alpha = 1.f;//0~1
                mActivity.getWindow().setAttributes(params);
            }
        });
        iv_video_wifi_tips_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                goOnPlayOnResume();
            }
        });
    }

    @Override
    public void setScreenNormal() {
        // The parent sets its own layout first, and the live-specific views are adjusted after it.
        // Each view touched here is also set in setScreenFullscreen, so a view added to one method
        // needs its opposite value in the other.
        super.setScreenNormal();
        fullscreenButton.setImageResource(R.mipmap.iv_videolive_fullscreen);
        titleTextView.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
        batteryTimeLayout.setVisibility(View.GONE);
        clarity.setVisibility(View.GONE);
        iv_videolive_share.setVisibility(View.VISIBLE);
        // In normal mode the top bar is 52dp high, and the back icon has no top margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        layoutParams.height = AndroidUtils.dip2px(getContext(), 52);
        topContainer.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) iv_videolive_back.getLayoutParams();
        layoutParams1.setMargins(0, 0, 0, 0);
        iv_videolive_back.setLayoutParams(layoutParams1);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        fullscreenButton.setImageResource(R.mipmap.iv_videolive_shrink);
        backButton.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        batteryTimeLayout.setVisibility(View.GONE);
        clarity.setVisibility(View.GONE);
        iv_videolive_share.setVisibility(View.INVISIBLE);
        // In fullscreen the top bar grows to 90dp, and the back icon is pushed down by 20dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        layoutParams.height = AndroidUtils.dip2px(getContext(), 90);
        topContainer.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) iv_videolive_back.getLayoutParams();
        layoutParams1.setMargins(0, AndroidUtils.dip2px(mActivity, 20), 0, 0);
        iv_videolive_back.setLayoutParams(layoutParams1);
    }

    @Override
    public void updateStartImage() {
        // Playing shows the pause icon; an error hides the start button; completion
        // shows replay except in live mode.
        if (state == STATE_PLAYING) {
            // The image and visibility of the start button are both set in every branch except the
            // last one, which changes only the image and keeps the visibility from before.
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.iv_videolive_pause);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            if (mIsVideoLive) {
                //直播结束时不显示重播按钮
                startButton.setVisibility(GONE);
                startButton.setImageResource(R.drawable.jz_click_replay_selector);
                replayTextView.setVisibility(GONE);
            } else {
                startButton.setVisibility(VISIBLE);
                startButton.setImageResource(R.drawable.jz_click_replay_selector);
                replayTextView.setVisibility(VISIBLE);
            }
        } else {
            startButton.setImageResource(R.mipmap.iv_videolive_play);
            replayTextView.setVisibility(GONE);
        }
    }

    public void onDestory() {
        // Restores the volume only when a saved value exists and is above 0, which happens after a
        // mute through the button. For example, a saved value of 6 sets the stream back to 6. A
        // mute made with hardware keys stored 0, so nothing is restored.
        mVolumeChangeObserver.unregisterReceiver();
        mGestureDownVolume = SspPrefUtils.getInt("current_volume", 0);
        //恢复静音前保存的音量
        if (SspPrefUtils.containsKey("current_volume") && mGestureDownVolume > 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume, 0);
            SspPrefUtils.removeKey("current_volume");
        }
    }

    /**
     * onFinish is called from the back button in normal mode, from the extra back icon and from
     * the Wi-Fi tip's close button. onShare is called from the share icon.
     */
    public interface OnVideoClickListener {
        /**
         * 播放完成时调用
         */
        void onStatePlayComplete();

        /**
         * 关闭Activity时调用
         */
        void onFinish();

        /**
         * 进行分享
         */
        void onShare();

        /**
         * 延迟加载
         */
        void onLockDelay();
    }

    /**
     * The currentVolume argument is not used. The stream volume is read again from AudioManager.
     */
    @Override
    public void onVolumeChanged(int currentVolume) {
        //必须先判断音量大小，在判断当前音量图标
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {//关闭模式
            //未通过音量按钮静音时，保存的音量记为0
            if (!SspPrefUtils.getBoolean("set_volume", false)) {
                // Storing 0 means a later unmute through the button restores 0, and onDestory
                // restores nothing.
                SspPrefUtils.setInt("current_volume", 0);
            }
            iv_videolive_voice.setTag(1);
            //变成关闭音量
            iv_videolive_voice.setImageResource(R.mipmap.iv_videolive_close_voice);
        } else {
            // Any non-zero volume clears both keys. Raising the volume with hardware keys after a
            // mute through the button therefore discards the saved volume.
            iv_videolive_voice.setImageResource(R.mipmap.iv_videolive_open_voice);
            iv_videolive_voice.setTag(0);
            SspPrefUtils.removeKey("current_volume");
            SspPrefUtils.removeKey("set_volume");
        }
    }

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
        // The parent creates the dialog on first use. Only after that call does the progress bar
        // exist, so its drawable can be replaced.
        if (mVolumeDialog != null) {
            mDialogVolumeProgressBar.setProgressDrawable(mActivity.getResources().getDrawable
                    (R.drawable.videolive_jzvdstd_volume_progress_bg));
        }
    }

    @Override
    public void showBrightnessDialog(int brightnessPercent) {
        super.showBrightnessDialog(brightnessPercent);
        if (mBrightnessDialog != null) {
            mDialogBrightnessProgressBar.setProgressDrawable(mActivity.getResources().getDrawable
                    (R.drawable.videolive_jzvdstd_volume_progress_bg));
        }
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        if (mProgressDialog != null) {
            // The seek dialog also gets a recoloured time text, besides the same progress drawable
            // as the volume and brightness dialogs.
            mDialogSeekTime.setTextColor(mActivity.getResources().getColor(R.color.login));
            mDialogProgressBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.videolive_jzvdstd_volume_progress_bg));
        }
    }

    // percent 0-100, position 当前播放毫秒, duration 总时长毫秒
    @Override
    public void onProgress(int percent, long position, long duration) {
        // For pay videos, once progress reaches 90 percent the current URL is saved and code 1030
        // is posted. This happens only when the saved URL differs, so callbacks at 90, 91 and 92
        // for the same URL post only once.
        super.onProgress(percent, position, duration);
        //刷新支付视频，之前的付费视频
        if (mType == TYPE_PAY_VIDEO_DETAIL) {
            if (percent >= 90) {
                if (!SspPrefUtils.getString("pay_video_save_url", "").equals(jzDataSource.getCurrentUrl())) {
                    SspPrefUtils.setString("pay_video_save_url", (String) jzDataSource.getCurrentUrl());
                    EventBus.getDefault().post(new EventBean(1030, ""));
                }
            }
        }
    }
}
