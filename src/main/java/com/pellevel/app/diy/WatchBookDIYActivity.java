/*
 * Runs a full-screen, landscape reader that shows a DIY picture book one page per ViewPager page,
 * with a horizontal thumbnail strip and a page counter kept in step with it. The page list comes
 * from a serialized BookDIYModel in the intent extra "data" and is handed to both adapters in
 * initData, which relies on the views bound in initViews. Play and voice modes live in public
 * static fields that the page fragments read, and voice changes are also broadcast over EventBus
 * as event 1042 or 1043. After the 1400 ms fade-in, event 1047 lets page 1 start, and in auto play
 * each event 1044 from a finished page turns to the next one. A single tap on the pager slides the
 * side buttons in or out.
 */
package com.pellevel.app.diy;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellevel.app.R;
import com.pellevel.app.base.SimpleBaseActivity;
import com.pellevel.app.diy.adapter.WatchBookDIYPageListAdapter;
import com.pellevel.app.diy.adapter.WatchBookDIYPagerAdapter;
import com.pellevel.app.diy.bean.BookDIYModel;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.view.viewpager.BookTransformer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own listener for thumbnail clicks, page changes and pager touches, so those three
 * paths all update the same strip, counter and pager.
 */
public class WatchBookDIYActivity extends SimpleBaseActivity implements WatchBookDIYPageListAdapter.OnItemClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener {

    /**
     * getPageBgResource picks one of these at random for each launch, and that one value paints
     * both the fade mask and every page.
     */
    private static final int[] PAGE_BG_RESOURCE = new int[]{
            R.mipmap.bg_watch_diy_book_blue,
            R.mipmap.bg_watch_diy_book_dark_blue,
            R.mipmap.bg_watch_diy_book_green,
            R.mipmap.bg_watch_diy_book_light_cyan};

    /**
     * Full-screen cover painted with the chosen background, faded to transparent over 1400 ms and
     * then set GONE.
     */
    @BindView(R.id.black_mark)
    View blackMark;

    @BindView(R.id.watch_book_pager)
    ViewPager bookPager;

    @BindView(R.id.watch_book_play_status_img)
    ImageView playStatusImg;

    @BindView(R.id.watch_book_play_status_text)
    TextView playStatusText;

    @BindView(R.id.watch_book_voice_status_img)
    ImageView voiceStatusImg;

    @BindView(R.id.watch_book_voice_status_text)
    TextView voiceStatusText;

    /**
     * Holds the thumbnail strip, which the page flag button slides down by dp_120 to hide it or
     * back to 0 to show it.
     */
    @BindView(R.id.watch_book_page_list_layout)
    View pageListLayout;

    @BindView(R.id.watch_book_page_list)
    RecyclerView pageListView;

    @BindView(R.id.watch_book_page_num)
    TextView pageNum;

    private WatchBookDIYPageListAdapter pageListAdapter;
    private WatchBookDIYPagerAdapter pagerAdapter;
    private BookDIYModel bookDIYModel;
    /**
     * Created at the end of initData, and onTouch forwards every pager touch to it.
     */
    private GestureDetector detector;

    private int bgResource;
    /**
     * Starts false, and processClick flips it only after starting the slide animation.
     */
    private boolean isPageListViewShow;


    /**
     * Ignores any duration that ViewPager passes in and uses mDuration instead, so every smooth
     * page turn takes the same time, 600 ms by default, whether it settles a swipe or comes from
     * setCurrentItem(…, true).
     */
    class FixedSpeedScroller extends Scroller {

        private int mDuration = 600;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * Applies from the next startScroll call, and a scroll already running keeps its length.
         */
        public void setmDuration(int duration) {
            mDuration = duration;
        }

        public int getmDuration() {
            return mDuration;
        }
    }

    /**
     * Source-only marker that lets lint check that changeVoiceStatus receives only VOICE_VOCAL or
     * VOICE_MUTE.
     */
    @IntDef({VOICE_VOCAL, VOICE_MUTE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceStatus {
    }

    @IntDef({AUTO_PLAY, MANUAL_PLAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayStatus {
    }

    /**
     * Stores the mode in the static field before updating the UI, because the fragments and the
     * 1044 handler in onEvent read that field. A value outside the two constants changes the field
     * but leaves the icon and label as they are.
     */
    private void changePlayStatus(@PlayStatus int playStatus) {
        sCurrentPlayStatus = playStatus;
        switch (playStatus) {
            case WatchBookDIYActivity.AUTO_PLAY:
                playStatusImg.setImageResource(R.mipmap.watch_book_play_status_auto);
                playStatusText.setText(R.string.watch_book_diy_auto_play);
                break;
            case WatchBookDIYActivity.MANUAL_PLAY:
                playStatusImg.setImageResource(R.mipmap.watch_book_play_status_manual);
                playStatusText.setText(R.string.watch_book_diy_manual_play);
                break;
        }
    }

    /**
     * Besides swapping the icon and label, it posts 1042 or 1043 so that pages which already exist
     * change their player volume. Pages created later read sCurrentVoiceStatus when they set up
     * their audio instead.
     */
    private void changeVoiceStatus(@VoiceStatus int statusText) {
        sCurrentVoiceStatus = statusText;
        switch (statusText) {
            case WatchBookDIYActivity.VOICE_VOCAL:
                voiceStatusImg.setImageResource(R.mipmap.watch_book_voice_status_vocal);
                voiceStatusText.setText(R.string.watch_book_diy_vocal_voice);
                // tell the pages to turn the sound on
                EventBus.getDefault().post(new EventBean(1042, ""));
                break;
            case WatchBookDIYActivity.VOICE_MUTE:
                voiceStatusImg.setImageResource(R.mipmap.watch_book_voice_status_mute);
                voiceStatusText.setText(R.string.watch_book_diy_mute_voice);
                // tell the pages to mute
                EventBus.getDefault().post(new EventBean(1043, ""));
                break;
        }
    }

    /**
     * A single tap toggles the side buttons according to operateButtonHidden. The default false
     * result leaves the touch unconsumed, so the pager still handles its own swipes.
     */
    GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (operateButtonHidden) {
                showOperateButton();
            } else {
                hiddenOperateButton();
            }
            return super.onSingleTapUp(e);
        }
    };

    public static final int VOICE_VOCAL = 1;
    public static final int VOICE_MUTE = 2;

    /**
     * Shared with WatchBookDIYPageFragment, set to VOICE_VOCAL in initData and reset to it in
     * onDestroy.
     */
    public static int sCurrentVoiceStatus;

    public static final int AUTO_PLAY = 1;
    public static final int MANUAL_PLAY = 2;
    /**
     * Read by onEvent to decide whether a finished page advances the book; set to AUTO_PLAY in
     * initData and reset to it in onDestroy.
     */
    public static int sCurrentPlayStatus;

    /**
     * Starts false, and the buttons hide themselves 2400 ms after initData.
     */
    private boolean operateButtonHidden = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on while pages play without being touched.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isFullScreen(true);
        isLandscape(true);
        super.onCreate(savedInstanceState);
        // Needed so onEvent receives 1044; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static modes to their defaults so they don't keep this session's
        // choices.
        sCurrentPlayStatus = AUTO_PLAY;
        sCurrentVoiceStatus = VOICE_VOCAL;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_book_diy;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
        }
    }

    @Override
    public void initViews() {
        // Fills the @BindView fields, and every later view access in this class depends on it.
        ButterKnife.bind(this);
        pageListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void initListener() {
        // These four ids are the ones processClick switches on.
        findViewById(R.id.watch_book_back).setOnClickListener(this);
        findViewById(R.id.watch_book_play_status).setOnClickListener(this);
        findViewById(R.id.watch_book_voice_status).setOnClickListener(this);
        findViewById(R.id.watch_book_page_flag).setOnClickListener(this);
        bookPager.addOnPageChangeListener(this);
        // Sends pager touches through the gesture detector so that single taps can be recognised.
        bookPager.setOnTouchListener(this);
        bookPager.setPageTransformer(true, new BookTransformer());
        setViewPagerScroller();
    }


    @Override
    public void initData() {
        loadingDailogShow();
        // The same value goes to the pager adapter below, so the mask and the pages share one
        // background.
        bgResource = getPageBgResource();
        blackMark.setBackgroundResource(bgResource);
        // Sets both defaults, which posts 1042 before any page has been created.
        changePlayStatus(AUTO_PLAY);
        changeVoiceStatus(VOICE_VOCAL);
        pagerAdapter = new WatchBookDIYPagerAdapter(getSupportFragmentManager(), bgResource);
        bookPager.setAdapter(pagerAdapter);
        pageListAdapter = new WatchBookDIYPageListAdapter(this, this);
        pageListView.setAdapter(pageListAdapter);
        bookDIYModel = (BookDIYModel) getIntent().getSerializableExtra("data");
        // When the model or its detail list is null, both adapters stay empty and the counter text
        // is left unchanged.
        if (bookDIYModel != null && bookDIYModel.getDetail() != null) {
            pagerAdapter.setDataList(bookDIYModel.getDetail());
            pageListAdapter.setDataList(bookDIYModel.getDetail());
            pageListAdapter.selectPosition(0);
            // Passes the 1-based page number and the total, for example 1 and 12 for a twelve-page
            // book.
            pageNum.setText(getString(R.string.watch_book_page_number_flag, 1, bookDIYModel.getDetail().size()));
        }
        // The fade lasts 1400 ms, matching the delay below, and the mask ends GONE so it no longer
        // covers the pages or takes their touches.
        ViewCompat.animate(blackMark).alpha(0).setDuration(1400).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();
        // Once the mask has faded, this closes the loading dialog and posts 1047. Page 1 waits for
        // that event before starting its timer or audio.
        new Handler().postDelayed(() -> {
            loadingDialogDismiss();
            // lets the first page start its audio
            EventBus.getDefault().post(new EventBean(1047, ""));
        }, 1400);
        // Hides the side buttons one second after the fade ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenOperateButton();
            }
        }, 2400);
        detector = new GestureDetector(this, listener);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.watch_book_back:
                finish();
                break;
            case R.id.watch_book_play_status:
                // Any value other than AUTO_PLAY switches to AUTO_PLAY.
                if (sCurrentPlayStatus == AUTO_PLAY) {
                    changePlayStatus(MANUAL_PLAY);
                } else {
                    changePlayStatus(AUTO_PLAY);
                }
                break;
            case R.id.watch_book_voice_status:
                if (sCurrentVoiceStatus == VOICE_VOCAL) {
                    changeVoiceStatus(VOICE_MUTE);
                } else {
                    changeVoiceStatus(VOICE_VOCAL);
                }
                break;
            case R.id.watch_book_page_flag:
                // While the strip is shown it slides down by dp_120 and the counter reappears, and
                // while it is hidden it slides to 0 and the counter is hidden. The flag flips
                // afterwards.
                if (isPageListViewShow) {
                    ViewCompat.animate(pageListLayout).translationY(getResources().getDimension(R.dimen.dp_120));
                    pageNum.setVisibility(View.VISIBLE);
                } else {
                    ViewCompat.animate(pageListLayout).translationY(0);
                    pageNum.setVisibility(View.GONE);
                }
                isPageListViewShow = !isPageListViewShow;
                break;
        }
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller using an
     * accelerating interpolator. If the field can't be found or set, the pager keeps its default
     * scroller.
     */
    private void setViewPagerScroller() {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateInterpolator();
            FixedSpeedScroller scroller = new FixedSpeedScroller(bookPager.getContext(), sInterpolator);
            mScroller.set(bookPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
    }

    /**
     * The position is 0-based, so tapping position 4 shows page 5 of n. When the page actually
     * changes, setCurrentItem also triggers onPageSelected, which repeats these same updates.
     */
    @Override
    public void onItemClickListener(int position) {
        pageListAdapter.selectPosition(position);
        bookPager.setCurrentItem(position, true);
        pageListView.smoothScrollToPosition(position);
        pageNum.setText(getString(R.string.watch_book_page_number_flag, position +1, bookDIYModel.getDetail().size()));
    }

    private int getPageBgResource() {
        // nextInt(4) returns 0 to 3, so each of the four backgrounds can be picked.
        return PAGE_BG_RESOURCE[new Random().nextInt(PAGE_BG_RESOURCE.length)];
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the thumbnail selection, counter and strip scroll in step with swipes, auto-advance
     * and thumbnail jumps.
     */
    @Override
    public void onPageSelected(int position) {
        pageListAdapter.selectPosition(position);
        pageNum.setText(getString(R.string.watch_book_page_number_flag, position + 1, bookDIYModel.getDetail().size()));
        pageListView.smoothScrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return detector.onTouchEvent(motionEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBean) {
        // a page has finished, go on to the next one in auto play
        if (eventBean.getEventId() == 1044) {
            // Acts only in auto play, so in manual play a finished page stays on screen.
            if (sCurrentPlayStatus == AUTO_PLAY && bookPager.getCurrentItem() < pagerAdapter.getCount()) {
                bookPager.setCurrentItem(bookPager.getCurrentItem() + 1, true);
            }
        }
    }

    /**
     * Slides the play and voice buttons right by dp_63 and the back button left by dp_57, and
     * records that they are hidden for the tap toggle.
     */
    private void hiddenOperateButton() {
        operateButtonHidden = true;
        ViewCompat.animate(findViewById(R.id.watch_book_play_status)).translationX(getResources().getDimension(R.dimen.dp_63));
        ViewCompat.animate(findViewById(R.id.watch_book_voice_status)).translationX(getResources().getDimension(R.dimen.dp_63));
        ViewCompat.animate(findViewById(R.id.watch_book_back)).translationX(-getResources().getDimension(R.dimen.dp_57));
    }

    /**
     * Returns all three buttons to their laid-out position.
     */
    private void showOperateButton() {
        operateButtonHidden = false;
        ViewCompat.animate(findViewById(R.id.watch_book_play_status)).translationX(0);
        ViewCompat.animate(findViewById(R.id.watch_book_voice_status)).translationX(0);
        ViewCompat.animate(findViewById(R.id.watch_book_back)).translationX(0);
    }

}
