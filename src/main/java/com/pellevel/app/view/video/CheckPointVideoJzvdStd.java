/*
 * Extends the JzvdStd player to play entries of a supplied video list, chosen by EventBus
 * messages. It reports the start of playback once for each selected entry, and reports completion
 * through events and an UnLockListener. init registers the instance on the default EventBus, and
 * the page must unregister it through onDestroy. The lock flag hides the controls and turns clicks
 * and touches into onLockDelay callbacks; it is applied again each time playback enters the
 * playing state.
 */
package com.pellevel.app.view.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.pellevel.app.R;
import com.pellevel.app.bean.CheckPointGalleryBean;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.utils.SspPrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 闯关视频播放器：按列表播放，由事件 1028 控制（"start"、"replay" 或要播放的序号），
 * 开始播放时发 1029（更新标题和列表）和 1030（标记已看），播完发 1035；锁屏时不响应操作。
 */
public class CheckPointVideoJzvdStd extends JzvdStd {

    /**
     * Used only by the back button, to finish the page when no listener is set.
     */
    private Activity mActivity;
    /**
     * setVideoLists replaces this list by reference; a null list makes playVideo and
     * onStatePlaying skip their work.
     */
    private List<CheckPointGalleryBean.VideoListMemberInfoBean> mVideoLists = new ArrayList<>();
    /**
     * Index last passed to playVideo; "start" and "replay" play this index again.
     */
    private int mPlayIndex;
    /**
     * 当前序号的视频开始播放后是否已发过 1029/1030
     */
    private boolean mPlayReported;
    private boolean mLockScreen;
    private UnLockListener mUnLockListener;

    public CheckPointVideoJzvdStd(Context context) {
        super(context);
    }

    public CheckPointVideoJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Starts in normal screen mode, which the back-button branch in onClick checks.
        screen = SCREEN_NORMAL;
        // The isRegistered check keeps a second init call from registering the same subscriber
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setVideoLists(List<CheckPointGalleryBean.VideoListMemberInfoBean> videoLists) {
        mVideoLists = videoLists;
    }

    public void setLockListener(UnLockListener listener) {
        mUnLockListener = listener;
    }

    public int getPlayIndex() {
        return mPlayIndex;
    }

    /**
     * 锁屏：隐藏控制栏，触摸只回调 onLockDelay
     */
    public void setLockScreen(boolean lockScreen) {
        mLockScreen = lockScreen;
        if (lockScreen) {
            // Stops the auto-hide timer, since the controls are hidden right away. Passing false
            // only clears the flag and leaves the containers as they are.
            cancelDismissControlViewTimer();
            bottomContainer.setVisibility(View.INVISIBLE);
            topContainer.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 页面将被其他页面盖住（如去拼读），正在播放的视频先暂停
     */
    public void setToTaskBottom(boolean toTaskBottom) {
        // Only a playing video is paused; nothing here resumes it when the page comes back.
        if (toTaskBottom && state == STATE_PLAYING) {
            onPlayOrPause();
        }
    }

    /**
     * 稍后隐藏底部控制栏
     */
    public void delayHideBotomView() {
        startDismissControlViewTimer();
    }

    /**
     * 播放中则暂停，暂停中则继续
     */
    public void onPlayOrPause() {
        // Returns early while no media interface exists yet.
        if (mediaInterface == null) {
            return;
        }
        // States other than playing and paused are left as they are.
        if (state == STATE_PLAYING) {
            mediaInterface.pause();
            onStatePause();
        } else if (state == STATE_PAUSE) {
            mediaInterface.start();
            onStatePlaying();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        // The other event ids on the shared bus are left to other subscribers.
        if (event.getEventId() != 1028) {
            return;
        }
        String msg = event.getEventMsg();
        // Any other text must parse as an index, e.g. "2" plays the third entry; text that doesn't
        // parse is logged and ignored.
        if ("start".equals(msg) || "replay".equals(msg)) {
            playVideo(mPlayIndex);
        } else {
            try {
                playVideo(Integer.parseInt(msg));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 序号越界（如最后一个之后的“下一个”）时不做处理
     */
    private void playVideo(int index) {
        if (mVideoLists == null || index < 0 || index >= mVideoLists.size()) {
            return;
        }
        mPlayIndex = index;
        // Resetting the flag lets onStatePlaying report this entry once, even when the same index
        // is played again.
        mPlayReported = false;
        CheckPointGalleryBean.VideoListMemberInfoBean bean = mVideoLists.get(index);
        setUp(bean.getVideo_link(), bean.getName());
        startVideo();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Resuming after a pause calls onStatePlaying again; the flag limits 1029 and 1030 to one
        // post per playVideo call.
        if (!mPlayReported && mVideoLists != null && mPlayIndex < mVideoLists.size()) {
            mPlayReported = true;
            // Marking a video as watched (event 1030) can unlock others on the server, so the album
            // pages reload when this screen closes (VideoMenuActivity.onDestroy).
            SspPrefUtils.setBoolean("have_look_newvideo", true);
            EventBus.getDefault().post(new EventBean(1029, String.valueOf(mPlayIndex)));
            EventBus.getDefault().post(new EventBean(1030, String.valueOf(mPlayIndex)));
        }
        // Applies the lock again after the state change so the controls stay hidden while locked.
        if (mLockScreen) {
            setLockScreen(true);
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // The listener is called before 1035 is posted, whether the screen is locked or not.
        if (mUnLockListener != null) {
            mUnLockListener.onStatePlayComplete();
        }
        EventBus.getDefault().post(new EventBean(1035, String.valueOf(mPlayIndex)));
    }

    @Override
    public void onClick(View v) {
        // While locked, every click only asks the listener to show the unlock control briefly.
        if (mLockScreen) {
            if (mUnLockListener != null) {
                mUnLockListener.onLockDelay();
            }
            return;
        }
        // In normal screen the back button closes the page; in fullscreen it leaves fullscreen.
        if (v.getId() == R.id.back && screen == SCREEN_NORMAL) {
            if (mUnLockListener != null) {
                mUnLockListener.onFinish();
            } else if (mActivity != null) {
                mActivity.finish();
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mLockScreen) {
            // Only ACTION_UP calls onLockDelay, so one touch gives one callback. Returning true
            // consumes every event, so the base player's touch handling never runs while locked.
            if (event.getAction() == MotionEvent.ACTION_UP && mUnLockListener != null) {
                mUnLockListener.onLockDelay();
            }
            return true;
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onClickUiToggle() {
        // Keeps a tap from bringing up the control bars while locked.
        if (mLockScreen) {
            return;
        }
        super.onClickUiToggle();
    }

    /**
     * 页面销毁时调用：不再接收事件
     */
    public void onDestroy() {
        // Cancels the pending hide timer; once unregistered, the instance no longer receives 1028.
        cancelDismissControlViewTimer();
        EventBus.getDefault().unregister(this);
    }

    public interface UnLockListener {
        /**
         * 视频播放完成
         */
        void onStatePlayComplete();

        /**
         * 锁屏时触摸了视频，需短暂显示解锁按钮
         */
        void onLockDelay();

        /**
         * 需要关闭页面
         */
        void onFinish();
    }
}
