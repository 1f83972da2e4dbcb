/*
 * Runs a full-screen audio player screen. It loads category labels, then the albums of a label,
 * then the track list of an album from the app's HTTP API. It shows album chips, track covers,
 * playback controls and a share poster. Most playback commands go out as numbered EventBean posts
 * on EventBus, and onEvent reacts to progress, buffering, play-mode and track-change events coming
 * back. Label, album and track data sit in static fields, so a later instance can rebuild its
 * views from them instead of fetching again; each track list fetched is also posted as event 1004.
 */
package com.pellevel.app.core.soundplay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.codingending.popuplayout.PopupLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.AlbumListBean;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.core.Constants;
import com.pellevel.app.core.soundplay.adapter.AlbumListAdapter;
import com.pellevel.app.core.soundplay.adapter.BrowseListAdapter;
import com.pellevel.app.core.soundplay.adapter.CoverViewPageAdapter;
import com.pellevel.app.core.soundplay.adapter.TagViewPageAdapter;
import com.pellevel.app.core.soundplay.bean.SoundLabelBean;
import com.pellevel.app.core.soundplay.service.SoundPlayService;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.ConfigUtils;
import com.pellevel.app.utils.DensityUtil;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.QRCodeUtil;
import com.pellevel.app.utils.RoundedCornersTransform;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.ToolUtil;
import com.pellevel.app.view.mydatepicker.MeasureUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives label tab taps through OnTabSelectListener. It registers on EventBus in initViews and
 * unregisters in onDestroy, so onEvent only runs between those two calls.
 */
public class PlayMainActivity extends BaseActivity implements OnTabSelectListener {
    private static final String TAG = "PlayMainActivity";

    private ImageView iv_soundplay_or_pause, iv_soundplay_pre, iv_soundplay_next, iv_soundplay_list, iv_soundplay_type, iv_back;
    private TextView tv_play_current_time, tv_play_time, tv_story, tv_parentstudy;
    private SeekBar seekbar_soundplay;
    private ViewPager vp_soundplay_cover;

    /**
     * Player singleton; its current index is the reference point for the cover pager in onResume
     * and for the sort toggle in the play list.
     */
    private XmPlayerManager mPlayerManager;

    private SlidingTabLayout tab_layout;
    private ViewPager viewpager;

    private RecyclerView horizontal_recyclerview;
    private AlbumListAdapter playListAdapter;

    /**
     * Category labels from the last successful tagslist_v2 reply; static so they outlive this
     * activity and can be reused by the next instance's initData.
     */
    private static List<SoundLabelBean> soundLabelBeans = new ArrayList<>();

    //专辑列表
    private static List<AlbumListBean.AlbumsMemberInfoBean> mAlbumLists = new ArrayList<>();

    private TagViewPageAdapter mTagAdapter;

    private BrowseListAdapter browseListAdapter;

    /**
     * Rebuilt whenever a track list is shown; the sort toggle pushes the reversed list into it
     * with setData.
     */
    private CoverViewPageAdapter mAdapter;

    //页面是否已销毁，第一次进入时为true
    private static boolean isDestory = true;

    //播放列表
    public static final int SOUNDLIST_START_SORT = 0;
    public static final int SOUNDLIST_END_SORT = 1;
    /**
     * Current order of the track list, SOUNDLIST_START_SORT or SOUNDLIST_END_SORT; reset to start
     * order whenever an album's tracks load and flipped by the toggle in the play list sheet.
     */
    private static int mSoundListType;

    //条目
    private static TrackList mTrackHotList = null;

    //当前正在播放的位置
    private static int mCurrentPlayPosition = -1;

    //当前条目列表所属的专辑id
    private static long mAlbum_id = -1;

    public static final String TAG_TYPE_PARENTSTUDY = "1";//家庭教育
    public static final String TAG_TYPE_STORY = "0";//故事
    /**
     * Which label set is shown; it is sent as the type field of tagslist_v2 and kept static, so a
     * later instance reopens the same set.
     */
    private static String mTagType = TAG_TYPE_STORY;//当前展示的分类类型

    /**
     * Cover of the current track, taken from the cached list or from event 1017; the share poster
     * uses it as its header image and skips the image when it is empty.
     */
    private String coverUrl;
    /**
     * Length of the current track as last reported by event 1015; onProgressChanged uses it to
     * turn seek bar progress back into a time, so the dragged time reads zero until the first such
     * event.
     */
    private int duration;

    /**
     * True while the user holds the seek bar; progress events (1015) are ignored then, so they
     * don't pull the thumb away from the finger.
     */
    private boolean isSeekbarTouch;

    /**
     * Starts the screen with no extras; all of its state comes from the static fields and the
     * network.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PlayMainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Binds the views, makes the album strip a horizontal list and sets this activity as the click
     * listener for every control; processClick switches on the view id.
     */
    @Override
    public void initViews() {
        // Must be paired with the unregister in onDestroy, since registering the same subscriber
        // twice makes EventBus throw.
        EventBus.getDefault().register(this);

        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.iv_share);
        tab_layout = findViewById(R.id.tab_layout);
        viewpager = findViewById(R.id.viewpager);
        horizontal_recyclerview = findViewById(R.id.horizontal_recyclerview);
        iv_soundplay_or_pause = findViewById(R.id.iv_soundplay_or_pause);//播放或暂停
        iv_soundplay_pre = findViewById(R.id.iv_soundplay_pre);//上一首
        iv_soundplay_next = findViewById(R.id.iv_soundplay_next);//下一首
        iv_soundplay_list = findViewById(R.id.iv_soundplay_list);//播放列表
        iv_soundplay_type = findViewById(R.id.iv_soundplay_type);//循环类型
        tv_play_current_time = findViewById(R.id.tv_play_current_time);//当前播放时间
        tv_play_time = findViewById(R.id.tv_play_time);//总时长
        seekbar_soundplay = findViewById(R.id.seekbar_soundplay);//播放seekbar
        vp_soundplay_cover = findViewById(R.id.vp_soundplay_cover);//封面viewpager
        tv_story = findViewById(R.id.tv_story);//tag标签
        tv_parentstudy = findViewById(R.id.tv_parentstudy);//tag标签

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontal_recyclerview.setLayoutManager(manager);

        iv_soundplay_or_pause.setOnClickListener(this);
        iv_soundplay_next.setOnClickListener(this);
        iv_soundplay_pre.setOnClickListener(this);
        iv_soundplay_list.setOnClickListener(this);
        iv_soundplay_type.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_story.setOnClickListener(this);
        tv_parentstudy.setOnClickListener(this);

        // The chat SDK handle is created once here and must exist before toWX runs.
        regToWx();
    }

    @Override
    public void initListener() {
        // Tab taps go to onTabSelect, which reloads the albums of that label.
        tab_layout.setOnTabSelectListener(this);

        vp_soundplay_cover.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // A swipe to another cover asks for that track to be played, by posting event 1010
            // with the page index and the whole track list.
            @Override
            public void onPageSelected(int position) {
                // Code that moves the pager (onResume, events 1012 and 1017, row taps, the sort
                // toggle) sets mCurrentPlayPosition to the target first, so this check stops those
                // moves from posting a second play request.
                if (position == mCurrentPlayPosition) {
                    return;
                }
                mCurrentPlayPosition = position;

                EventBean eventBean = new EventBean();
                eventBean.setEventId(1010);
                eventBean.setEventMsg(String.valueOf(position));
                eventBean.setData(mTrackHotList);
                EventBus.getDefault().post(eventBean);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        seekbar_soundplay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The time label follows the thumb: progress as a fraction of max, times duration.
            // With max 100, progress 25 and duration 200000 the text shows formatTime(50000). It
            // also runs when event 1015 sets the progress.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //跟随拖动进度变化时间
                tv_play_current_time.setText(ToolUtil.formatTime((long) (1f * seekBar.getProgress() / (seekBar.getMax()) * duration)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarTouch = true;
            }

            // On release it posts event 1019 with the position as a fraction string; progress 25
            // of max 100 gives "0.25". Only the fraction is sent, not a time.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //通知播放服务拖动进度
                EventBus.getDefault().post(new EventBean(1019, String.valueOf((float) seekBar.getProgress() / (float) (seekBar.getMax()))));
                // The flag is cleared after the seek post, so progress updates resume only once
                // the request is out.
                isSeekbarTouch = false;
            }
        });
    }

    /**
     * Starts the playback service and gets the player singleton, then either fetches labels or
     * rebuilds the tabs, album strip and covers from the static cache. It ends by styling the two
     * label-set buttons and the play-mode icon.
     */
    @Override
    public void initData() {
        // Starting a service that is already running does not create a second instance, so each
        // entry can call this.
        startService(new Intent(this, SoundPlayService.class));
        mPlayerManager = XmPlayerManager.getInstance(this);

        //重新进入且已有标签数据时复用缓存，否则刷新标签数据
        if (!isDestory || soundLabelBeans.isEmpty()) {
            // A fetch happens when an earlier instance is still live (isDestory false) or no
            // labels are cached. The cache path below is taken only on an entry made after the
            // previous instance was destroyed, with labels already cached.
            getSoundLabelList(mTagType);
        } else {
            mTagAdapter = new TagViewPageAdapter(soundLabelBeans, this);
            viewpager.setAdapter(mTagAdapter);
            tab_layout.setViewPager(viewpager);
            // The tab last chosen in onTabSelect is restored from prefs, defaulting to the first.
            tab_layout.setCurrentTab(SspPrefUtils.getInt("tagPosition", 0));
            tab_layout.onPageSelected(SspPrefUtils.getInt("tagPosition", 0));

            if (!mAlbumLists.isEmpty()) {
                playListAdapter = new AlbumListAdapter(this, mAlbumLists);
                horizontal_recyclerview.setAdapter(playListAdapter);
                // Highlights the album of the cached track list, or the first album when no tracks
                // are cached.
                playListAdapter.setSelectedItemId(mTrackHotList != null ? mTrackHotList.getAlbumId() : mAlbumLists.get(0).getId());
                // Same handling as in getSoundAlbumsList: a tap highlights the album and loads its
                // tracks, and getSoundBrowseList skips the request when that album is already
                // loaded.
                playListAdapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(AlbumListBean.AlbumsMemberInfoBean infoBean) {
                        playListAdapter.setSelectedItemId(infoBean.getId());
                        getSoundBrowseList(infoBean.getId());
                    }
                });

                if (mTrackHotList != null && mTrackHotList.getTracks() != null && !mTrackHotList.getTracks().isEmpty()) {
                    mAlbum_id = mTrackHotList.getAlbumId();
                    // The pager starts at the player's current index, clamped to 0 when the player
                    // reports none (-1). The cached list must hold that index, because the cover
                    // URL is read from it directly.
                    mCurrentPlayPosition = mPlayerManager.getCurrentIndex();
                    if (mCurrentPlayPosition < 0) mCurrentPlayPosition = 0;

                    coverUrl = mTrackHotList.getTracks().get(mCurrentPlayPosition).getCoverUrlLarge();

                    mAdapter = new CoverViewPageAdapter(mTrackHotList, this);
                    vp_soundplay_cover.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Albums are cached but no tracks, so the first album's tracks are loaded.
                    getSoundBrowseList(mAlbumLists.get(0).getId());
                }
            } else {
                // Labels are cached but no albums. The label list is non-empty on this path, so
                // index 0 exists, and loading its albums also loads that label's first album's
                // tracks.
                getSoundAlbumsList(soundLabelBeans.get(0).getDisplay_name(), String.valueOf(soundLabelBeans.get(0).getCategory_id()));
            }
        }

        //初始化tag标签样式
        if (mTagType.equals(TAG_TYPE_STORY)) {
            // The chosen label set is drawn at 18sp and the other at 16sp; processClick uses the
            // same sizes.
            tv_story.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_parentstudy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            tv_story.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_parentstudy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        // The icon comes from the playMode pref: 3 is random, 2 is single-track loop, and any
        // other value (default 1) is list loop. Event 1014 changes the icon later.
        switch (SspPrefUtils.getInt("playMode", 1)) {
            case 3:
                iv_soundplay_type.setImageResource(R.mipmap.iv_soundplay_mode_random);
                break;
            case 2:
                iv_soundplay_type.setImageResource(R.mipmap.iv_soundplay_mode_single_loop);
                break;
            default:
                iv_soundplay_type.setImageResource(R.mipmap.iv_soundplay_mode_list);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Moves the pager to the player's current index when the player reports one.
        // mCurrentPlayPosition is set first, so onPageSelected does not treat the move as a new
        // play request.
        if (mPlayerManager.getCurrentIndex() >= 0) {
            mCurrentPlayPosition = mPlayerManager.getCurrentIndex();
            vp_soundplay_cover.setCurrentItem(mPlayerManager.getCurrentIndex(), true);
        }

        // Marks a live instance. A later instance's initData fetches labels instead of using the
        // cache until onDestroy sets this back.
        isDestory = false;
    }

    /**
     * Saves the tapped tab for initData's cache path and loads albums for that label; the position
     * indexes soundLabelBeans, which backs the tab pager.
     */
    @Override
    public void onTabSelect(int position) {
        tab_layout.notifyDataSetChanged();
        tab_layout.onPageSelected(position);
        SspPrefUtils.setInt("tagPosition", position);
        getSoundAlbumsList(soundLabelBeans.get(position).getDisplay_name(), String.valueOf(soundLabelBeans.get(position).getCategory_id()));
    }

    @Override
    public void onTabReselect(int position) {
    }

    /**
     * Switching label sets changes mTagType and fetches labels again, which sends the tabs back to
     * the first label. The play controls don't touch the player; they post numbered events: 1005
     * play/pause, 1006 previous, 1007 next, 1013 for the mode button and 1011 for the list.
     */
    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_share://分享
                getShare();
                break;
            case R.id.tv_parentstudy://家庭教育
                tv_story.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_parentstudy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                mTagType = TAG_TYPE_PARENTSTUDY;
                getSoundLabelList(mTagType);
                break;
            case R.id.tv_story://故事
                tv_story.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_parentstudy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                mTagType = TAG_TYPE_STORY;
                getSoundLabelList(mTagType);
                break;
            case R.id.iv_soundplay_or_pause://播放暂停
                EventBus.getDefault().post(new EventBean(1005, ""));
                break;
            case R.id.iv_soundplay_pre://上一首
                EventBus.getDefault().post(new EventBean(1006, ""));

                // One second after a previous or next request, event 1011 is posted with message
                // "2", unlike the "1" the list button sends; the delay runs on this view's message
                // queue.
                iv_soundplay_or_pause.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBean(1011, "2"));
                    }
                }, 1000);
                break;
            case R.id.iv_soundplay_next://下一首
                EventBus.getDefault().post(new EventBean(1007, ""));

                iv_soundplay_or_pause.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBean(1011, "2"));
                    }
                }, 1000);
                break;
            case R.id.iv_soundplay_type://循环类型
                EventBus.getDefault().post(new EventBean(1013, ""));
                break;
            case R.id.iv_soundplay_list://播放列表
                // The list request is posted only once a track list has loaded; the 1012 branch of
                // onEvent may then open soundBrowseListDialog, which reads that list.
                if (mTrackHotList != null) {
                    EventBus.getDefault().post(new EventBean(1011, "1"));
                }
                break;
        }
    }

    /**
     * Handles playback events on the main thread: 1012 current index, 1014 play mode, 1015
     * progress, 1016 buffer, 1017 track switch and 1018 play state; other ids are ignored. Map
     * values are cast directly, so the sender must supply every key read here, boxed as the cast
     * expects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBean) {
        if (1012 == eventBean.getEventId()) {
            HashMap<String, Object> data = eventBean.getMap();
            int playIndex = (int) data.get("position");
            // albumId must arrive as an Integer; it is widened to long for the comparison with
            // mAlbum_id.
            long albumId = (int) data.get("albumId");
            boolean isShowShare = (Boolean) data.get("isShowShare");

            // An index only means something for the album loaded here; for any other album the
            // position becomes -1, so no row of this list counts as current.
            if (albumId == mAlbum_id) {
                mCurrentPlayPosition = playIndex;
            } else {
                mCurrentPlayPosition = -1;
            }

            //是否弹出显示当前音频收听列表
            if (isShowShare) {
                // The event's isShowShare flag decides whether the play list sheet opens.
                soundBrowseListDialog();
            }

            // The cover pager is moved only while the app is in the foreground and the event
            // refers to the album shown here. onResume resyncs it from the player index later.
            if (albumId == mAlbum_id && SystemUtils.isAppOnForeground(mActivity)) {
                vp_soundplay_cover.setCurrentItem(playIndex, true);
            }
        } else if (1014 == eventBean.getEventId()) {
            // The new mode comes as the event's data object. Icons load only while the activity is
            // not destroyed, since Glide.with throws for a destroyed activity; the toast shows
            // either way.
            XmPlayListControl.PlayMode mode = (XmPlayListControl.PlayMode) eventBean.getData();
            if (mode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM) {
                if (!SystemUtils.isDestroy(mActivity))
                    Glide.with(this).load(R.mipmap.iv_soundplay_mode_random).into(iv_soundplay_type);
                ToastUtils.showShort("随机循环");
            } else if (mode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {
                if (!SystemUtils.isDestroy(mActivity))
                    Glide.with(this).load(R.mipmap.iv_soundplay_mode_single_loop).into(iv_soundplay_type);
                ToastUtils.showShort("单曲循环");
            } else {
                if (!SystemUtils.isDestroy(mActivity))
                    Glide.with(this).load(R.mipmap.iv_soundplay_mode_list).into(iv_soundplay_type);
                ToastUtils.showShort("列表循环");
            }
        } else if (1015 == eventBean.getEventId()) {
            // Skipped while dragging, so the thumb and the time label set by the drag are not
            // overwritten.
            if (isSeekbarTouch) {
                return;
            }
            HashMap<String, Object> map = eventBean.getMap();
            // timeProgress and duration are formatted as times, while progress goes to the seek
            // bar as it is, so the sender must scale progress to the bar's max.
            int currentPositon = (int) map.get("timeProgress");
            // Kept for the time label in onProgressChanged.
            duration = (int) map.get("duration");

            int progress = (int) map.get("progress");
            tv_play_current_time.setText(ToolUtil.formatTime(currentPositon));
            tv_play_time.setText(ToolUtil.formatTime(duration));
            seekbar_soundplay.setProgress(progress);
        } else if (1016 == eventBean.getEventId()) {//缓存
            // The message carries the buffered amount as a whole-number string on the seek bar's
            // scale; a non-numeric message throws NumberFormatException.
            int s = Integer.valueOf(eventBean.getEventMsg());
            seekbar_soundplay.setSecondaryProgress(s);
        } else if (1017 == eventBean.getEventId()) {//切换播放数据
            HashMap<String, Object> data = eventBean.getMap();
            String displayTitle = (String) data.get("title");
            // coverUrl is kept for the share poster. A negative playIndex is clamped to 0 here,
            // whereas 1012 allows -1.
            coverUrl = (String) data.get("coverUrl");

            mCurrentPlayPosition = (int) data.get("playIndex");
            if (mCurrentPlayPosition < 0) mCurrentPlayPosition = 0;

            // As with 1012, an update that arrives in the background leaves the pager for onResume
            // to set.
            if (SystemUtils.isAppOnForeground(mActivity)) {
                vp_soundplay_cover.setCurrentItem(mCurrentPlayPosition, true);
            }
        } else if (1018 == eventBean.getEventId()) {//播放和暂停
            int status = Integer.valueOf(eventBean.getEventMsg());
            // Status 1 means playing (SoundPlayService posts 1 playing, 0 paused), so the pause icon
            // is shown. Any other value shows the play icon.
            if (status == 1) {//播放状态
                if (!SystemUtils.isDestroy(mActivity))
                    Glide.with(this).load(R.mipmap.iv_soundplay_pause).into(iv_soundplay_or_pause);
            } else {//暂停状态
                if (!SystemUtils.isDestroy(mActivity))
                    Glide.with(this).load(R.mipmap.iv_soundplay_play).into(iv_soundplay_or_pause);
            }
        }
    }

    //获取标签列表
    private void getSoundLabelList(final String type) {
        // Posts the chosen set's type to tagslist_v2. On code 1 it replaces the cached labels,
        // rebuilds the tab pager on the first tab and, when labels came back, goes on to the
        // albums of the first one. Other codes change nothing and show nothing; request errors are
        // toasted.
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", type);

        RetrofitUtil.GetInstance().doPostFieldMap("tagslist_v2", null, data, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {

                //标签列表
                Type uersType = new TypeToken<BaseEntity<List<SoundLabelBean>>>() {
                }.getType();
                BaseEntity<List<SoundLabelBean>> baseEntity = new Gson().fromJson(result, uersType);

                if (baseEntity.getCode() == 1) {
                    //加载标签列表
                    soundLabelBeans.clear();
                    // The static list keeps its identity; only its contents are replaced.
                    soundLabelBeans.addAll(baseEntity.getData());
                    mTagAdapter = new TagViewPageAdapter(soundLabelBeans, PlayMainActivity.this);
                    viewpager.setAdapter(mTagAdapter);
                    tab_layout.setViewPager(viewpager);
                    // New labels always open on the first tab; the tab saved in prefs is not
                    // changed here.
                    tab_layout.setCurrentTab(0);

                    tab_layout.onPageSelected(0);

                    //标签查询成功后查询专辑列表
                    if (!baseEntity.getData().isEmpty())
                        getSoundAlbumsList(baseEntity.getData().get(0).getDisplay_name(), String.valueOf(baseEntity.getData().get(0).getCategory_id()));
                }
            }

            @Override
            public void Error(String error) {
                ToastUtils.showShort(error);
            }
        });
    }

    //获取专辑列表
    private void getSoundAlbumsList(String display_name, String category_id) {
        // Shows the loading dialog until the reply, and both callbacks dismiss it. On code 1 it
        // replaces the cached albums, rebuilds the strip with the first album highlighted and
        // loads that album's tracks. A reply with no albums leaves the strip empty and the earlier
        // track list and covers in place.
        loadingDailogShow();
        HashMap<String, Object> data = new HashMap<>();

        data.put("display_name", display_name);
        data.put("category_id", category_id);

        RetrofitUtil.GetInstance().doPostFieldMap("albumslist_v2", null, data, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                loadingDialogDismiss();
                //专辑列表
                Type uersType = new TypeToken<BaseEntity<AlbumListBean>>() {
                }.getType();
                BaseEntity<AlbumListBean> albumBaseEntity = new Gson().fromJson(result, uersType);

                if (albumBaseEntity.getCode() == 1) {
                    mAlbumLists.clear();
                    mAlbumLists.addAll(albumBaseEntity.getData().getAlbums());
                    playListAdapter = new AlbumListAdapter(PlayMainActivity.this, mAlbumLists);
                    horizontal_recyclerview.setAdapter(playListAdapter);

                    //默认选中第一个
                    if (!mAlbumLists.isEmpty())
                        playListAdapter.setSelectedItemId(mAlbumLists.get(0).getId());

                    playListAdapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(AlbumListBean.AlbumsMemberInfoBean infoBean) {
                            playListAdapter.setSelectedItemId(infoBean.getId());
                            getSoundBrowseList(infoBean.getId());
                        }
                    });

                    //专辑查询成功后查询专辑条目
                    if (!mAlbumLists.isEmpty())
                        getSoundBrowseList(mAlbumLists.get(0).getId());
                }
            }

            @Override
            public void Error(String error) {
                loadingDialogDismiss();
                ToastUtils.showShort(error);
            }
        });
    }

    //专辑列表条目
    private void getSoundBrowseList(final long album_id) {
        // The request is skipped for the album already loaded. mAlbum_id changes only on a
        // successful reply, so tapping the album again retries a failed load. Only page 1 is
        // fetched, in ascending order.
        if (mAlbum_id == album_id)
            return;

        HashMap<String, Object> data = new HashMap<>();

        // A missing device id is sent as the text "null".
        data.put("device_id", ConfigUtils.getDeviceId(this) == null ? "null" : ConfigUtils.getDeviceId(this));
        data.put("album_id", String.valueOf(album_id));
        data.put("sort", "asc");
        data.put("page", "1");

        RetrofitUtil.GetInstance().doPostMap("browse_list", null, data, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {

                Type uersType = new TypeToken<BaseEntity<TrackList>>() {
                }.getType();
                BaseEntity<TrackList> trackListBaseEntity = new Gson().fromJson(result, uersType);

                if (trackListBaseEntity.getCode() == 1) {
                    // A new album always starts in ascending order, matching the "asc" sent.
                    mSoundListType = SOUNDLIST_START_SORT;
                    mAlbum_id = album_id;
                    // The new list replaces the shared static list. The cover pager gets a new
                    // adapter, and event 1004 carries the same list object.
                    mTrackHotList = trackListBaseEntity.getData();

                    mAdapter = new CoverViewPageAdapter(mTrackHotList, PlayMainActivity.this);
                    vp_soundplay_cover.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    EventBean eventBean = new EventBean();
                    eventBean.setData(mTrackHotList);
                    eventBean.setEventId(1004);
                    EventBus.getDefault().post(eventBean);
                }
            }

            @Override
            public void Error(String error) {
                ToastUtils.showShort(error);
            }
        });
    }

    //获取分享内容
    private void getShare() {
        // Fetches the day count and text for the share poster. On code 1 it opens the poster,
        // otherwise it toasts the server's msg. A missing day or title makes getString throw
        // JSONException, which Succeed declares.
        RetrofitUtil.GetInstance().doPost("xmly_share", null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {

                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("code") == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String day = data.getString("day");
                    String title = data.getString("title");

                    soundShareTypePop(day, title);
                } else {
                    ToastUtils.showShort(jsonObject.getString("msg"));
                }
            }

            @Override
            public void Error(String error) {
                ToastUtils.showShort(error);
            }
        });
    }

    //音频收听列表
    private void soundBrowseListDialog() {
        // Bottom sheet that lists the loaded tracks with the current one highlighted.
        // mTrackHotList and its tracks must be non-null. A new BrowseListAdapter is built each
        // time and kept in a field for the sort and tap handlers.
        View view = View.inflate(this, R.layout.dialog_soundbrowse_list, null);
        final PopupLayout popupLayout = PopupLayout.init(this, view);

        ListView listBrowse = view.findViewById(R.id.list_browse);//列表
        LinearLayout ll_sort = view.findViewById(R.id.ll_sort);
        TextView tv_list_title = view.findViewById(R.id.tv_list_title);
        TextView tv_start_sort = view.findViewById(R.id.tv_start_sort);
        TextView tv_end_sort = view.findViewById(R.id.tv_end_sort);

        //显示列表总数量
        tv_list_title.setText("播放列表（共" + mTrackHotList.getTracks().size() + "首）");

        browseListAdapter = new BrowseListAdapter(mTrackHotList, this);
        listBrowse.setAdapter(browseListAdapter);

        browseListAdapter.refreshList(mCurrentPlayPosition);

        //关闭弹窗
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });

        // The label of the active order gets the first color and the other label the second; the
        // toggle below swaps them the same way.
        if (mSoundListType == SOUNDLIST_START_SORT) {
            tv_start_sort.setTextColor(Color.parseColor("#F9AF02"));
            tv_end_sort.setTextColor(Color.parseColor("#FBCE84"));
        } else {
            tv_end_sort.setTextColor(Color.parseColor("#F9AF02"));
            tv_start_sort.setTextColor(Color.parseColor("#FBCE84"));
        }

        //点击切换排序
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the order flag and its label colors, then reverses the loaded
                // track list in place instead of fetching again, so the two orders mirror the one
                // page loaded.
                if (mSoundListType == SOUNDLIST_START_SORT) {
                    mSoundListType = SOUNDLIST_END_SORT;
                    tv_end_sort.setTextColor(Color.parseColor("#F9AF02"));
                    tv_start_sort.setTextColor(Color.parseColor("#FBCE84"));
                } else {
                    mSoundListType = SOUNDLIST_START_SORT;
                    tv_start_sort.setTextColor(Color.parseColor("#F9AF02"));
                    tv_end_sort.setTextColor(Color.parseColor("#FBCE84"));
                }

                // The playing track is captured before reversing so its new index can be found
                // afterwards. This uses the player's index; with none, or one past this list's end,
                // no track is kept.
                int currentIndex = mPlayerManager.getCurrentIndex();
                Track oldTrack = currentIndex >= 0 && currentIndex < mTrackHotList.getTracks().size() ? mTrackHotList.getTracks().get(currentIndex) : null;
                Collections.reverse(mTrackHotList.getTracks());

                // Example: with five tracks and the player on index 1, that track sits at index 3
                // after the reverse. Playback restarts from index 3 at the start of the track and
                // the pager moves to page 3. When no track was kept, indexOf(null) gives -1 and
                // playback is left alone.
                mCurrentPlayPosition = mTrackHotList.getTracks().indexOf(oldTrack);

                browseListAdapter.refreshList(mCurrentPlayPosition);

                if (mCurrentPlayPosition >= 0) {
                    mPlayerManager.playList(mTrackHotList, mCurrentPlayPosition);
                    mPlayerManager.seekToByPercent(0);
                }

                // The cover adapter gets the reversed list even when nothing is playing, so the
                // pages stay in step with the rows.
                mAdapter.setData(mTrackHotList);

                if (mCurrentPlayPosition >= 0) {
                    vp_soundplay_cover.setCurrentItem(mCurrentPlayPosition, true);
                }
            }
        });

        //根据数字选择播放
        listBrowse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap posts the same 1010 play request as a cover swipe, with the row index
                // and the whole list, then highlights the row and moves the pager.
                // mCurrentPlayPosition is already set, so the pager's own listener posts nothing
                // more.
                mCurrentPlayPosition = position;
                EventBean eventBean1 = new EventBean();
                eventBean1.setEventId(1010);
                eventBean1.setEventMsg(String.valueOf(position));
                eventBean1.setData(mTrackHotList);
                EventBus.getDefault().post(eventBean1);

                browseListAdapter.refreshList(mCurrentPlayPosition);

                vp_soundplay_cover.setCurrentItem(position, true);
            }
        });

        //使用圆角
        popupLayout.setUseRadius(true);

        //设置高度
        double screenHeight = SystemUtils.getScreenSize(this).y;
        // The sheet takes 70% of the screen height; a 2000 px screen gives 1400.
        popupLayout.setHeight((int) (screenHeight * 0.7), false);
        //开始显示
        popupLayout.show();
    }

    /**
     * Poster popup, replaced on each share; the poster's buttons dismiss it through this field.
     */
    private PopupWindow mSoundSharePopupWindow;
    private ImageView iv_share;

    //音频分享
    private void soundShareTypePop(String dayNum, String shareText) {
        // Builds a full-screen poster popup with the cover, the day count with its number
        // enlarged, the share text, and a QR code made from the saved "qrcode" pref with a logo
        // bitmap. While it shows, the window behind is dimmed to alpha 0.4, and the dismiss
        // listener restores 1. It returns at once if the activity is null or finishing.
        if (mActivity == null || mActivity.isFinishing())
            return;

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        View view = View.inflate(this, R.layout.dialog_soundplay_share, null);

        mSoundSharePopupWindow = new PopupWindow(view, screenWidth, screenHeight);
        mSoundSharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mSoundSharePopupWindow.setOutsideTouchable(true);
        //设置动画
        mSoundSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);

        mSoundSharePopupWindow.setFocusable(true);

        mSoundSharePopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        mSoundSharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        RelativeLayout rl_rootview = view.findViewById(R.id.rl_rootview);
        RelativeLayout rl_share_content = view.findViewById(R.id.rl_share_content);
        ImageView iv_head_cover = view.findViewById(R.id.iv_head_cover);//封面
        TextView tv_day_num = view.findViewById(R.id.tv_day_num);//第多少天文字
        TextView tv_share_info = view.findViewById(R.id.tv_share_info);//分享描述
        TextView tv_share = view.findViewById(R.id.tv_share);
        TextView tv_save_pic = view.findViewById(R.id.tv_save_pic);
        ImageView iv_qr = view.findViewById(R.id.iv_qr);//左下角二维码

        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ccc);
        iv_qr.setImageBitmap(QRCodeUtil.createQRCodeWithLogo(SspPrefUtils.getString("qrcode", ""), logoBitmap));

        SpannableString ss = new SpannableString("第 " + dayNum + " 天");
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(MeasureUtil.dp2px(this, 26));
        // Example: day "12" gives "第 12 天" (length 6), so indexes 1 to 5 cover " 12 " and draw the
        // number and its spaces at 26dp. The value is converted to pixels because AbsoluteSizeSpan
        // takes pixels with this constructor.
        ss.setSpan(absoluteSizeSpan, 1, ss.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_day_num.setText(ss);
        tv_share_info.setText(shareText);

        // With no cover URL the image view keeps what the layout gives it. When a cover loads,
        // Glide shows the loading image meanwhile and the placeholder on failure, with the
        // rounded-corner transform applied.
        if (!TextUtils.isEmpty(coverUrl)) {
            RoundedCornersTransform transformation = new RoundedCornersTransform(this, DensityUtil.dip2px(this, 20));
            transformation.setNeedCorner(true, true, false, false);
            RequestOptions options = new RequestOptions().transform(transformation);
            options.error(R.mipmap.iv_sound_placeholder);//加载失败显示图片
            options.placeholder(R.mipmap.iv_sound_loading);//占位图片

            if (TextUtils.isEmpty(coverUrl)) {
                if (!SystemUtils.isDestroy(mActivity))
                    Glide.with(this).load(R.mipmap.iv_sound_placeholder).apply(options).into(iv_head_cover);
            } else {
                if (!SystemUtils.isDestroy(mActivity))
                    Glide.with(this).load(coverUrl).apply(options).into(iv_head_cover);
            }
        }

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundSharePopupWindow.dismiss();
            }
        });

        // The popup is dismissed first, then the poster content is captured from its drawing cache
        // and handed to the share sheet.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundSharePopupWindow.dismiss();
                Bitmap bitmap = convertViewToBitmap(rl_share_content);
                shareDialog(bitmap);
            }
        });

        tv_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundSharePopupWindow.dismiss();
                Bitmap bitmap = convertViewToBitmap(rl_share_content);
                // Saving writes the same snapshot to the gallery.
                saveImageToGallery(PlayMainActivity.this, bitmap);
                ToastUtils.showShort("保存成功");
            }
        });

        // Tapping the dimmed background closes the poster.
        rl_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSoundSharePopupWindow.dismiss();
            }
        });
    }

    /**
     * Bottom sheet with two targets: the friend chat sends with flag 0 and moments with flag 1.
     * Each closes the sheet before sending.
     */
    private void shareDialog(final Bitmap bitmap) {
        View view = View.inflate(this, R.layout.dialog_bottom_share, null);
        final PopupLayout popupLayout = PopupLayout.init(this, view);

        LinearLayout ll_wx_friend = view.findViewById(R.id.ll_wx_friend);
        LinearLayout ll_wx_moments = view.findViewById(R.id.ll_wx_moments);

        //关闭弹窗
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });

        //使用圆角
        popupLayout.setUseRadius(true);
        popupLayout.show();

        ll_wx_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
                toWX(bitmap, 0);
            }
        });

        ll_wx_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
                toWX(bitmap, 1);
            }
        });
    }

    private IWXAPI api;

    /**
     * Creates the SDK handle with signature checking on and registers the app id with the chat
     * client; toWX sends through this handle.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        //将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Sends the bitmap as an image message, or stops with a toast when the client is not
     * installed. A 60dp square thumbnail is made, then the full bitmap is recycled, so the caller
     * must not draw it again. Flag 0 targets a chat session and any other value the timeline; the
     * scene is set only when the client's API level is at least the constant checked, otherwise
     * the request keeps its default scene.
     */
    private void toWX(Bitmap bitmap, int flag) {
        //判断是否装了微信客户端
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        //设置图片展示在微信消息列表时的缩略图
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = imageObject;

        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, MeasureUtil.dp2px(this, 60), MeasureUtil.dp2px(this, 60), true);
        bitmap.recycle();// 释放bitmap

        // The thumbnail is PNG-encoded here and recycled by bmpToByteArray.
        wxMediaMessage.thumbData = bmpToByteArray(thumbBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = wxMediaMessage;
        if (api.getWXAppSupportAPI() >= 0x21020001) {
            if (flag == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
        }
        req.userOpenId = "YOUR_WX_APP_ID";
        api.sendReq(req);
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality of 100 is ignored. When asked,
     * it recycles the bitmap after compress, once the bytes are already in the stream.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds and returns the view's drawing cache from its current drawing; the bitmap belongs to
     * the view's cache rather than being a separate copy.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Writes the bitmap to a new .jpg named by the current milliseconds in the app's picture
     * folder, adds it to the system image store through MediaStore, then broadcasts a media scan
     * for the file. A FileNotFoundException at the insert step is only printed.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        FileUtils.createOrExistsDir(Constants.PICTURE_PATH);
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(new File(Constants.PICTURE_PATH), fileName);
        FileUtils.saveBitmapToFile(bmp, file);

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(file.getAbsolutePath())));
    }

    /**
     * Unregisters from EventBus and sets isDestory, so the next instance's initData can reuse the
     * static cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        isDestory = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_playmain;
    }

    @Override
    public void onNetChanged(int netState) {

    }

}
