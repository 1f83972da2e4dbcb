/*
 * A JzvdStd player with the same back-button and completion handling as CheckPointVideoJzvdStd,
 * but with no playlist, events or lock. It borrows that class's UnLockListener and calls only
 * onFinish and onStatePlayComplete.
 */
package com.pellevel.app.view.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.pellevel.app.R;

/**
 * 普通视频播放器：播完回调 onStatePlayComplete，普通屏幕下点返回回调 onFinish
 */
public class MyJzvdStd extends JzvdStd {

    private Activity mActivity;
    /**
     * onLockDelay on this listener is never called here.
     */
    private CheckPointVideoJzvdStd.UnLockListener mUnLockListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setLockListener(CheckPointVideoJzvdStd.UnLockListener listener) {
        mUnLockListener = listener;
    }

    @Override
    public void onClick(View v) {
        // In normal screen the back button closes the page; in fullscreen it leaves fullscreen.
        if (v.getId() == R.id.back && screen == SCREEN_NORMAL) {
            // The listener comes first; the activity is finished directly only when no listener is
            // set, and with neither set the press does nothing.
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
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (mUnLockListener != null) {
            mUnLockListener.onStatePlayComplete();
        }
    }
}
