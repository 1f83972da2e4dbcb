/*
 * Landscape, full-screen player for the list of videos in a CheckPointGalleryBean passed through
 * the intent, with a selectable video list and a side panel showing the gallery's name, source and
 * description. The player, the list and this activity talk over EventBus. List taps and
 * end-of-video actions post event 1028 with a text index or keyword, and onEvent reacts to 1029,
 * 1030 and 1035 by updating the title and selection, sending a request, or moving on. The Boolean
 * tag on ll_video records whether the surrounding controls are shown. switchStatus flips that tag
 * and animates the video area between framed and full size, and both the lock button and the
 * unlock long-press go through it. initData and initListener use the views that initViews looks
 * up.
 */
package com.pellevel.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;
import cn.jzvd.JZMediaSystem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.adapter.VideoMenuListAdapter;
import com.pellevel.app.base.SimpleBaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.CheckPointGalleryBean;
import com.pellevel.app.core.LinearLayoutManagerWithSmoothScroller;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.video.CheckPointVideoJzvdStd;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 课程-视频列表
 */
public class VideoMenuActivity extends SimpleBaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoMenuActivity";
    private RelativeLayout rl_back;
    private TextView tv_title;
    private CheckPointVideoJzvdStd jz_video;
    private RecyclerView recyclerview;
    private VideoMenuListAdapter mVideoCourseAdapter;
    private List<CheckPointGalleryBean.VideoListMemberInfoBean> mVideoLists;
    private CheckPointGalleryBean mCheckPointGalleryBean;
    private RelativeLayout rl_right_slide;
    private LinearLayout ll_video;
    private RelativeLayout rl_right_slide_content;
    /**
     * Slide distance of the side panel: 400 dp in pixels, computed once when the object is built,
     * so it uses the application instance rather than this activity.
     */
    private int sideLength = AndroidUtils.dip2px(MyApp.getInstance(), 400);
    private RelativeLayout ll_list_title;
    private ImageView iv_unloak;
    private RelativeLayout rl_right_lock;
    /**
     * True only when onStop paused a playing video because the app left the foreground. onResume
     * then resumes just that playback and clears the flag, so a video the user paused stays
     * paused.
     */
    private boolean mIsVideoPause;
    private TextView tv_rightslide_title;
    private TextView tv_rightslide_from;
    private TextView tv_rightslide_desc;
    private ImageView iv_videomenu_slide_bg;
    private RelativeLayout view_view_border;
    private LinearLayout ll_play_finished;
    private LinearLayout ll_play_finished_control;
    private LinearLayout ll_replay;
    private LinearLayout ll_spellreading;
    private LinearLayout ll_next_video;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isFullScreen(true);
        isLandscape(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Toggling here resumes the playback that onStop paused; the flag is cleared first so a
        // second onResume does not toggle it back.
        if (mIsVideoPause) {
            mIsVideoPause = false;
            jz_video.onPlayOrPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses only when a media player exists and is playing, and the app as a whole is no
        // longer in the foreground. When the activity is merely covered inside the app, playback
        // is left alone.
        if (jz_video.mediaInterface != null && ((JZMediaSystem) jz_video.mediaInterface).mediaPlayer != null && jz_video.mediaInterface.isPlaying())
            if (!AndroidUtils.isAppOnForeground(mActivity)) {
                jz_video.onPlayOrPause();
                mIsVideoPause = true;
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs at most once per setting of the preference: it is cleared before event 1031 is
        // posted with the gallery bean.
        if (SspPrefUtils.getBoolean("have_look_newvideo", false)) {
            SspPrefUtils.setBoolean("have_look_newvideo", false);
            EventBean eventBean = new EventBean();
            eventBean.setEventId(1031);
            eventBean.setData(mCheckPointGalleryBean);
            EventBus.getDefault().post(eventBean);
        }
        // Undoes the registration made in initViews; the player is released after that, so no
        // event reaches a released player.
        EventBus.getDefault().unregister(this);
        CheckPointVideoJzvdStd.releaseAllVideos();
        jz_video.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_videomenu;
    }

    /**
     * The bean travels as a Parcelable extra under "data", and initData reads it back under the
     * same key.
     */
    public static void start(Activity activity, CheckPointGalleryBean checkPointGalleryBean) {
        Intent intent = new Intent(activity, VideoMenuActivity.class);
        intent.putExtra("data", checkPointGalleryBean);
        activity.startActivity(intent);
    }


    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, so events only arrive while the views
        // below exist.
        EventBus.getDefault().register(this);
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        jz_video = findViewById(R.id.jz_video);
        recyclerview = findViewById(R.id.recyclerview);
        ll_video = findViewById(R.id.ll_video);
        view_view_border = findViewById(R.id.view_view_border);
        iv_unloak = findViewById(R.id.iv_unloak);
        rl_right_lock = findViewById(R.id.rl_right_lock);
        rl_right_slide = findViewById(R.id.rl_right_slide);
        rl_right_slide_content = findViewById(R.id.rl_right_slide_content);
        ll_list_title = findViewById(R.id.ll_list_title);
        tv_rightslide_title = findViewById(R.id.tv_rightslide_title);
        tv_rightslide_from = findViewById(R.id.tv_rightslide_from);
        tv_rightslide_desc = findViewById(R.id.tv_rightslide_desc);
        iv_videomenu_slide_bg = findViewById(R.id.iv_videomenu_slide_bg);

        ll_play_finished = findViewById(R.id.ll_play_finished);
        ll_play_finished_control = findViewById(R.id.ll_play_finished_control);
        ll_replay = findViewById(R.id.ll_replay);
        ll_spellreading = findViewById(R.id.ll_spellreading);
        ll_next_video = findViewById(R.id.ll_next_video);
        jz_video.setActivity(mActivity);
    }

    @Override
    public void initData() {
        // Without a bean or with an empty video list the activity closes at once. The early return
        // keeps the list code below from running, and it leaves mVideoCourseAdapter null, which
        // initListener checks.
        mCheckPointGalleryBean = getIntent().getParcelableExtra("data");
        if (mCheckPointGalleryBean == null || mCheckPointGalleryBean.getVideo_list() == null || mCheckPointGalleryBean.getVideo_list().isEmpty()) {
            finish();
            return;
        }
        // "1" is the same value that rightSlideAnim(0) sets when it slides the panel in.
        rl_right_slide.setTag("1");
        tv_rightslide_title.setText(mCheckPointGalleryBean.getName());
        tv_rightslide_from.setText("来源：" + mCheckPointGalleryBean.getResouce());
        tv_rightslide_desc.setText(mCheckPointGalleryBean.getDes());

        mVideoLists = mCheckPointGalleryBean.getVideo_list();
        recyclerview.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(mActivity));
        recyclerview.addItemDecoration(new DefaultItemDecoration(0));
        mVideoCourseAdapter = new VideoMenuListAdapter(recyclerview, R.layout.item_videomenulist);
        recyclerview.setAdapter(mVideoCourseAdapter);
        mVideoCourseAdapter.setData(mVideoLists);

        //设置视频区域大小
        int paddingTopBottom = AndroidUtils.dip2px(mActivity, 10);
        ll_video.setPadding(AndroidUtils.dip2px(mActivity, 25), paddingTopBottom, paddingTopBottom, AndroidUtils.dip2px(mActivity, 20));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_video.getLayoutParams();
        layoutParams.width = AndroidUtils.getScreenWidth(this) - AndroidUtils.dip2px(mActivity, 180);
        layoutParams.height = AndroidUtils.getScreenSizeWithNav(mActivity)[1] - AndroidUtils.dip2px(mActivity, 60);
        ll_video.setLayoutParams(layoutParams);
        // Tag true means the framed mode with the other controls visible; switchStatus reads and
        // flips it.
        ll_video.setTag(true);

        jz_video.setVideoLists(mVideoLists);
        // Setting these listeners replaces the player's own handlers for these two views, so their
        // clicks go to this activity; the surface_container case in processClick toggles the
        // controls.
        jz_video.fullscreenButton.setOnClickListener(this);
        jz_video.textureViewContainer.setOnClickListener(this);
        EventBus.getDefault().post(new EventBean(1028, "start"));
    }


    @Override
    public void initListener() {
        ll_replay.setOnClickListener(this);
        ll_spellreading.setOnClickListener(this);
        ll_next_video.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_right_lock.setOnClickListener(this);
        ll_list_title.setOnClickListener(this);
        rl_right_slide.setOnClickListener(this);
        iv_videomenu_slide_bg.setOnClickListener(this);

        // Unlocks the player. If the controls are hidden (tag false), it also hides the unlock
        // button and calls switchStatus to bring them back. Returning false leaves the long-press
        // unconsumed.
        iv_unloak.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                jz_video.setLockScreen(false);
                if (!(boolean) ll_video.getTag()) {//隐藏了其他控件 应该显示
                    iv_unloak.setVisibility(View.GONE);
                    switchStatus();
                }
                return false;
            }
        });
        jz_video.setLockListener(new CheckPointVideoJzvdStd.UnLockListener() {
            @Override
            public void onLockDelay() {
                //短暂显示解锁按钮，3秒后隐藏
                if (iv_unloak.getVisibility() == View.VISIBLE) {
                    return;
                }
                iv_unloak.setVisibility(View.VISIBLE);
                iv_unloak.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_unloak.setVisibility(View.GONE);
                    }
                }, 3000);
            }

            @Override
            public void onStatePlayComplete() {

            }

            @Override
            public void onFinish() {
                finish();
            }
        });
        // Null only when initData finished the activity early, so there is no list to listen to.
        if (mVideoCourseAdapter == null) {
            return;
        }
        mVideoCourseAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup viewGroup, View view, int position) {
                // Selection is marked here, and the index is posted as text in event 1028.
                mVideoCourseAdapter.setSelectedPosition(position);
                EventBus.getDefault().post(new EventBean(1028, "" + position));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handles the back key itself; only otherwise does
        // the activity close.
        if (CheckPointVideoJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Tapping the panel's background image or the panel itself slides it out (mode 1).
            case R.id.iv_videomenu_slide_bg:
            case R.id.rl_right_slide:
                rightSlideAnim(1);
                break;
            case R.id.surface_container:
                switchStatus();
                break;
            case R.id.ll_replay:
                // Replay and next both call setToTaskBottom(false) and hide the end-of-video
                // overlay after posting their request. The spell-reading action passes true
                // instead and leaves the overlay in place.
                jz_video.setToTaskBottom(false);
                EventBus.getDefault().post(new EventBean(1028, "replay"));
                videoPlayEndAnim(1);
                break;
            case R.id.ll_spellreading:
                jz_video.setToTaskBottom(true);
                if (!TextUtils.isEmpty(String.valueOf(mVideoLists.get(jz_video.getPlayIndex()).getId()))) {
                    SpellReadingActivity.start(mActivity, String.valueOf(mVideoLists.get(jz_video.getPlayIndex()).getId()));
                }
                break;
            case R.id.ll_next_video:
                jz_video.setToTaskBottom(false);
                // The next index is the current play index plus one, posted as text in event 1028.
                int playIndex = jz_video.getPlayIndex();
                EventBus.getDefault().post(new EventBean(1028, String.valueOf(playIndex + 1)));
                videoPlayEndAnim(1);
                break;
            case R.id.ll_list_title:
                // Made visible before the slide-in starts, so the first animation frame is drawn.
                rl_right_slide.setVisibility(View.VISIBLE);
                rightSlideAnim(0);
                break;
            case R.id.rl_right_lock:
                // Locking is allowed only while the controls are shown. It locks the player, hides
                // the controls through switchStatus, and shows the unlock button for 3 seconds.
                if ((boolean) ll_video.getTag()) {//显示了其他控件 可以隐藏
                    jz_video.setLockScreen(true);
                    switchStatus();
                    iv_unloak.setVisibility(View.VISIBLE);
                    iv_unloak.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_unloak.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Delivered on the main thread, so the views can be changed directly. Event messages carry the
     * video index as decimal text, parsed with Integer.valueOf.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBean) {
        switch (eventBean.getEventId()) {
            case 1029://更新标题 和列表索引
                // The same index drives the title, the scroll position and the highlighted row.
                // For example, message "2" shows the third video's name and scrolls to row 2.
                tv_title.setText(mCheckPointGalleryBean.getVideo_list().get(Integer.valueOf(eventBean.getEventMsg())).getName());
                recyclerview.smoothScrollToPosition(Integer.valueOf(eventBean.getEventMsg()));
                mVideoCourseAdapter.setSelectedPosition(Integer.valueOf(eventBean.getEventMsg()));
                break;
            case 1030://切换为播放状态
                mVideoCourseAdapter.setSelectedPosition(Integer.valueOf(eventBean.getEventMsg()));
                // Selects the row, then sends that video's mark to requestDataList.
                String mark = mVideoLists.get(Integer.valueOf(eventBean.getEventMsg())).getMark();
                requestDataList(mark);
                break;
            case 1035://视频播放结束
                // Shows the end-of-video overlay only when the play index is inside the list and
                // that video's spell_frame is 1. Any other case moves straight on by posting the
                // next index.
                if (mVideoLists.size() > jz_video.getPlayIndex() && mVideoLists.get(jz_video.getPlayIndex()).getSpell_frame() == 1) {
                    videoPlayEndAnim(0);
                    return;
                }
                int playIndex = jz_video.getPlayIndex();
                EventBus.getDefault().post(new EventBean(1028, String.valueOf(playIndex + 1)));
                break;
        }
    }


    /**
     * 0 shows the overlay and slides its control panel up from an offset of half the full screen
     * height plus 50 dp to 0. Any other value hides the overlay at once and slides the panel back
     * down. For a 1080 px height at density 2, the offset is 540 + 100 = 640 px.
     */
    private void videoPlayEndAnim(int showOrHide) {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        if (showOrHide == 0) {
            ll_play_finished.setVisibility(View.VISIBLE);
            objectAnimator = ObjectAnimator.ofFloat(ll_play_finished_control, "translationY", AndroidUtils.getScreenSizeWithNav(mActivity)[1] / 2 + AndroidUtils.dip2px(mActivity, 50), 0);
        } else {
            ll_play_finished.setVisibility(View.INVISIBLE);
            objectAnimator = ObjectAnimator.ofFloat(ll_play_finished_control, "translationY", 0, AndroidUtils.getScreenSizeWithNav(mActivity)[1] / 2 + AndroidUtils.dip2px(mActivity, 50));
        }
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();
    }

    /**
     * Toggles between framed and full-size video over 500 ms, with the width tied to the animated
     * height. The width grows by 3 px for each pixel of height, so with the numbers from initData
     * it goes from 1560x960 to 1920x1080 and back. The tag flips before the animation runs, and
     * both end listeners check it, so a toggle during the animation does not apply stale padding.
     */
    private void switchStatus() {
        int height;
        int screenHeight;
        if ((boolean) ll_video.getTag()) {//显示了其他控件 可以隐藏
            // Hiding path: the border goes away and the padding is kept until the end of the
            // animation, then cleared only if the tag still says hidden.
            jz_video.delayHideBotomView();
            //需要隐藏
            view_view_border.setVisibility(View.GONE);
            ll_video.setTag(false);
            screenHeight = AndroidUtils.getScreenSizeWithNav(mActivity)[1] - AndroidUtils.dip2px(mActivity, 60);
            height = AndroidUtils.getScreenSizeWithNav(mActivity)[1];
            ValueAnimator valueAnimator = ValueAnimator.ofInt(screenHeight, height);
            valueAnimator.setDuration(500);
            valueAnimator.start();
            valueAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int value = (Integer) animator.getAnimatedValue();
                            ll_video.getLayoutParams().height = value;
                            // At value 960 the extra term is (960 - 1080 + 120) * 3 = 0, giving
                            // width 1560. At 1080 it is 120 * 3 = 360, giving width 1920.
                            ll_video.getLayoutParams().width = AndroidUtils.getScreenSizeWithNav(mActivity)[0] - AndroidUtils.dip2px(mActivity, 180) + (value - AndroidUtils.getScreenSizeWithNav(mActivity)[1] + AndroidUtils.dip2px(mActivity, 60)) * 3;
                            ll_video.requestLayout();
                        }
                    }
            );
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!(boolean) ll_video.getTag())
                        ll_video.setPadding(0, 0, 0, 0);
                }
            });
        } else {//需要出现
            // Showing path: the padding is cleared first so the shrinking video fills the area.
            // The framed padding, the border and the player's bottom bar return only at the end,
            // and only if the tag is still true.
            ll_video.setPadding(0, 0, 0, 0);
            ll_video.setTag(true);
            height = AndroidUtils.getScreenSizeWithNav(mActivity)[1] - AndroidUtils.dip2px(mActivity, 60);
            screenHeight = AndroidUtils.getScreenSizeWithNav(mActivity)[1];
            ValueAnimator valueAnimator = ValueAnimator.ofInt(screenHeight, height);
            valueAnimator.setDuration(500);
            valueAnimator.start();
            valueAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int value = (Integer) animator.getAnimatedValue();
                            ll_video.getLayoutParams().height = value;
                            // At value 1080 the width is 1920 - 0 = 1920. At 960 it is 1920 - 120
                            // * 3 = 1560, the framed width set in initData.
                            ll_video.getLayoutParams().width = AndroidUtils.getScreenWidth(mActivity) - (AndroidUtils.getScreenSizeWithNav(mActivity)[1] - value) * 3;
                            ll_video.requestLayout();
                        }
                    }
            );
            int paddingTopBottom = AndroidUtils.dip2px(mActivity, 10);
            valueAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if ((boolean) ll_video.getTag()) {
                                ll_video.setPadding(AndroidUtils.dip2px(mActivity, 25), paddingTopBottom, paddingTopBottom, AndroidUtils.dip2px(mActivity, 20));
                                ll_video.requestLayout();
                                view_view_border.setVisibility(View.VISIBLE);
                                jz_video.bottomContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Mode 0 slides the panel content in from sideLength to 0 and tags the panel "1". Any other
     * mode slides it out to sideLength and tags it "0". The panel is made visible when the
     * animation starts, and made invisible at the end only for mode 1, so a slide-in leaves it
     * showing.
     */
    private void rightSlideAnim(int mode) {
        int first;
        int second;
        if (mode == 0) {
            first = sideLength;
            rl_right_slide.setTag("1");
            second = 0;
        } else {
            first = 0;
            rl_right_slide.setTag("0");
            second = sideLength;
        }
        // Only the content view moves; rl_right_slide itself stays in place and only changes
        // visibility.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rl_right_slide_content, "translationX", first, second);
        AnimatorSet ax = new AnimatorSet();
        ax.play(objectAnimator);
        ax.setDuration(300);
        ax.start();
        ax.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        rl_right_slide.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mode == 1)
                            rl_right_slide.setVisibility(View.INVISIBLE);
                    }
                }
        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Posts the video's mark under the key "mark" to "authorize" and parses the reply as
     * BaseEntity<List<CheckPointGalleryBean>>. A code other than 1 shows the server's message as a
     * short toast, and the Error callback does nothing.
     */
    private void requestDataList(String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mark", id);
        RetrofitUtil.GetInstance().doPostMap("authorize", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type listType = new TypeToken<BaseEntity<List<CheckPointGalleryBean>>>() {
                }.getType();
                BaseEntity<List<CheckPointGalleryBean>> baseEntity = new Gson().fromJson(result, listType);
                if (baseEntity.getCode() != 1) {
                    ToastUtils.showShort(baseEntity.getMsg());
                }
            }

            @Override
            public void Error(String result) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus, for example after a popup or another
        // activity, so the status and navigation bars stay hidden in sticky immersive mode.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            );
        }
    }

    /**
     * Shows a full-screen popup and dims this window to alpha 0.4 while it is open; the dismiss
     * listener restores alpha 1. The close button dismisses the popup and finishes the activity.
     * The learn-next button posts the next play index in event 1028, then dismisses.
     */
    public void showChapterFinishDialog() {
        View popupView = View.inflate(mActivity, R.layout.dialog_chapter_finish, null);

        final PopupWindow popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // A background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        layoutParams.alpha = 0.4f;
        mActivity.getWindow().setAttributes(layoutParams);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
                layoutParams.alpha = 1f;
                mActivity.getWindow().setAttributes(layoutParams);
            }
        });
        popupView.findViewById(R.id.iv_checkpoint_chapter_end_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                finish();
            }
        });

        popupView.findViewById(R.id.iv_checkpoint_chapter_learnnext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int playIndex = jz_video.getPlayIndex();
                EventBus.getDefault().post(new EventBean(1028, String.valueOf(playIndex + 1)));
                popupWindow.dismiss();
            }
        });
    }
}
