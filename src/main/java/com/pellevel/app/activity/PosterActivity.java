/*
 * Splash poster screen: if a cached poster file exists, it is shown for a time read from
 * preferences before moving on; otherwise the screen moves on at once. Timing runs through
 * mHandler. A duration under one second becomes a single delayed message 1001, while a longer one
 * becomes a once-per-second countdown of message 1000 that updates the skip label. jump picks the
 * next screen from stored preferences and finishes this one. The end of the countdown, message
 * 1001 and a tap on the skip label all lead there, and pending messages are removed before a
 * manual skip and on destroy.
 */
package com.pellevel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.core.Constants;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.view.mydatepicker.MeasureUtil;

import java.io.File;

/**
 * 描述：开屏广告页
 */
public class PosterActivity extends BaseActivity {

    private RelativeLayout rootview;
    private ImageView iv_poster;
    private ImageView iv_spalsh_bottom;
    private TextView duration;

    /**
     * Remaining display time in seconds. It is read as a float and truncated to whole seconds once
     * the countdown starts.
     */
    private float mDuration;

    public static void start(Context context) {
        Intent intent = new Intent(context, PosterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_poster;
    }

    @Override
    public void initViews() {
        rootview = findViewById(R.id.rootview);
        iv_poster = findViewById(R.id.iv_poster);
        iv_spalsh_bottom = findViewById(R.id.iv_spalsh_bottom);
        duration = findViewById(R.id.duration);
    }

    @Override
    public void initListener() {
        duration.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Defaults when nothing is stored: 3 seconds, poster type 1 (full-height poster), skip
        // label left hidden (0).
        mDuration = SspPrefUtils.getFloat("poster_time", 3);
        int iv_poster_type = SspPrefUtils.getInt("poster_type", 1);
        if (iv_poster_type == 0) {//下边有白色块
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_poster.getLayoutParams();
            // Leaves 90 dp below the poster for the iv_spalsh_bottom image made visible next.
            layoutParams.setMargins(0, 0, 0, MeasureUtil.dp2px(mActivity, 90));
            iv_poster.setLayoutParams(layoutParams);
            iv_spalsh_bottom.setVisibility(View.VISIBLE);
        }
        int isShow = SspPrefUtils.getInt("poster_is_show", 0);
        if (isShow == 1) {
            duration.setVisibility(View.VISIBLE);
        }
        File posterfile = new File(Constants.PLASH_POSTER);
        if (posterfile.exists()) {
            iv_poster.setImageBitmap(FileUtils.readBitmapFromFile(posterfile));
            // Sub-second durations skip the countdown: 0.5 sends one 1001 message after 500 ms.
            // Longer durations start the countdown at the truncated value, so 3.7 starts at 3.
            if (mDuration < 1) {
                mHandler.sendEmptyMessageDelayed(1001, (long) (mDuration * 1000));
            } else {
                Message message = new Message();
                message.what = 1000;
                message.arg1 = (int) mDuration;
                mHandler.sendMessage(message);
            }
        } else {
            jump();
        }
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.duration:
                // Both message kinds are cleared first, so a countdown tick or a delayed 1001
                // cannot call jump a second time after the skip.
                mHandler.removeMessages(1000);
                mHandler.removeMessages(1001);
                jump();
                break;
        }
    }

    /**
     * With flag set, an empty stored token leads to LoginActivity with userLogin=true, and a
     * non-empty token leads to MainActivity. Every branch finishes this screen, so it leaves the
     * back stack.
     */
    private void jump() {
        boolean theFrist = SspPrefUtils.getBoolean("flag", false);
        //未设置 flag 时先进入引导页
        if (theFrist) {
            String token = SspPrefUtils.getString("token", "");
            if (TextUtils.isEmpty(token)) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra("userLogin", true);
                startActivity(intent);
            } else {
                startActivity(new Intent(mActivity, MainActivity.class));
            }
            finish();
        } else {
            startActivity(new Intent(this, GuidePageActivity.class));
            finish();
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick shows its value and schedules the next tick one second later, carrying
                // the value minus one. Starting from 3, the label reads 3, 2, 1, and the fourth
                // tick, carrying 0, calls jump about three seconds after start.
                case 1000:
                    mDuration = msg.arg1;
                    if (mDuration <= 0) {
                        mHandler.removeMessages(1000);
                        jump();
                    } else {
                        duration.setText("跳过(" + (int) mDuration + ")");
                        Message message = new Message();
                        message.what = 1000;
                        message.arg1 = (int) --mDuration;
                        mHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
                case 1001:
                    mHandler.removeMessages(1001);
                    jump();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages would otherwise still be delivered on the main looper and call jump
        // after the activity is gone.
        mHandler.removeMessages(1000);
        mHandler.removeMessages(1001);
    }

    @Override
    public void onNetChanged(int netStatus) {

    }
}
