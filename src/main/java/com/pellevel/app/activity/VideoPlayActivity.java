/*
 * Plays one course video in a MyJzvdStd player, using the VideoCourseBean parcelled into the
 * launch intent for its link, title and cover. Playback starts in initData, all player videos are
 * released in onPause, and back presses go to the player first.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.VideoCourseBean;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.view.mydatepicker.MeasureUtil;
import com.pellevel.app.view.video.CheckPointVideoJzvdStd;
import com.pellevel.app.view.video.MyJzvdStd;

public class VideoPlayActivity extends BaseActivity {

    private  MyJzvdStd jz_video;
    private  VideoCourseBean mVideoCourseBean;

    /**
     * The bean is passed as a Parcelable under the "data" key, and initData reads it back with
     * getParcelableExtra.
     */
    public static void start(Activity activity, VideoCourseBean mVideoCourseBean) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("data", mVideoCourseBean);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_videoplay;
    }

    @Override
    public void initViews() {
        jz_video = (MyJzvdStd) this.findViewById(R.id.jz_video);
        jz_video.setActivity(mActivity);
    }

    @Override
    public void initListener() {
        // Of the three callbacks, only onFinish acts, by closing the activity; the others are left
        // empty.
        jz_video.setLockListener(new CheckPointVideoJzvdStd.UnLockListener() {
            @Override
            public void onStatePlayComplete() {

            }

            @Override
            public void onLockDelay() {

            }

            @Override
            public void onFinish() {
                VideoPlayActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        // The player's back button is routed to processClick, where its id R.id.back closes the
        // activity.
        jz_video.backButton.setVisibility(View.VISIBLE);
        jz_video.backButton.setOnClickListener(this);
        // The "data" extra is required, because setUp and the cover load read the bean straight
        // away.
        mVideoCourseBean = getIntent().getParcelableExtra("data");
        jz_video.setUp(mVideoCourseBean.getLink(), mVideoCourseBean.getTitle());
        if (!SystemUtils.isDestroy(mActivity)) {
            Glide.with(this).load(mVideoCourseBean.getCover()).into(jz_video.thumbImageView);
        }
        jz_video.startVideo();
    }
    @Override
    protected void onResume() {
        super.onResume();
        jz_video.backButton.setVisibility(View.VISIBLE);
        // The fullscreen button is hidden but keeps its space; its width is then set to 14dp.
        jz_video.fullscreenButton.setVisibility(View.INVISIBLE);
        // The cast assumes the fullscreen button sits inside a LinearLayout.
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) jz_video.fullscreenButton.getLayoutParams();
        layoutParam.width=MeasureUtil.dp2px(mActivity,14f);
        jz_video.fullscreenButton.setLayoutParams(layoutParam);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player video on pause stops playback; onResume does not call startVideo
        // again.
        MyJzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player's static backPress returns true, the press is consumed and the activity
        // stays open.
        if (MyJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onNetChanged(int netState) {
    }
}
