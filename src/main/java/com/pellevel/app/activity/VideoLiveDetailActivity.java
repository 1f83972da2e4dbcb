/*
 * Runs one video or live-stream detail screen: a player sized to a 16:9 strip, a paged chat
 * history with a message box, an optional advert banner, a child-info form popup, and a share card
 * that can be sent through WeChat or saved to the gallery. initData reads the id extra and calls
 * requestVideoLiveData. On success that call fills the video, share and advert beans, and
 * setViewData posts DELAY_LIVE to mHandler, which picks the player state from type and is_start;
 * on success or failure it then calls requestOnlineChat(true). Chat pages are counted in
 * mCurrentPage, and older pages load when the list is scrolled to its top. Live videos also
 * refresh the chat every 30 seconds through the same handler. mUserEditInfoStatus, taken from the
 * chat response, gates sending: while it is 0 the add-info banner is shown instead, and EventBus
 * events can switch the player to its ended look or force a full reload.
 */
package com.pellevel.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.codingending.popuplayout.PopupLayout;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.adapter.VideoLiveChatAdapter;
import com.pellevel.app.base.SimpleBaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.OnlineChatHistoryBean;
import com.pellevel.app.bean.VideoLiveDetailBean;
import com.pellevel.app.core.Constants;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.DensityUtil;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.ImageUtils;
import com.pellevel.app.utils.QRCodeUtil;
import com.pellevel.app.utils.RoundedCornersTransform;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.mydatepicker.MeasureUtil;
import com.pellevel.app.view.video.VideoLiveJzvdStd;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频直播
 */
public class VideoLiveDetailActivity extends SimpleBaseActivity {

    /**
     * Detail id taken from the "id" extra. It is sent as "id" to videoDetail and chatHistory, and
     * as live_course_id when a message is posted.
     */
    private String mId;
    /**
     * Copied from the video bean's type in setViewData. 0 selects live mode (bottom input bar,
     * 30-second chat refresh, bracketed online count); any other value selects replay mode.
     */
    private int mType;//0=直播
    private RelativeLayout rootview;
    private RecyclerView recyclerview;
    private RelativeLayout rl_container;
    private VideoLiveJzvdStd jz_video;
    private TextView tv_online_chat_text, tv_online_chat_info, tv_online_chat_num;
    private ImageView iv_online_chat_icon, iv_online_chat_infoshield;
    /**
     * Latest video data. It stays null until videoDetail succeeds, and it is read by the handler
     * messages and by onDestroy.
     */
    private VideoLiveDetailBean.VideoMemberInfoBean mVideoMemberInfoBean;
    private VideoLiveDetailBean.ShareMemberInfoBean mShareMemberInfoBean;
    /**
     * Set only by a refreshing chat request, together with mTipInfoBean and mUserEditInfoStatus.
     */
    private OnlineChatHistoryBean.ChatMemberInfoBean mChatMemberInfoBean;
    private OnlineChatHistoryBean.TipInfoBean mTipInfoBean;
    private VideoLiveDetailBean.AdMemberInfoBean mAdMemberInfoBean;
    private ImageView iv_videodetail_chat_scrolldown, iv_addinfo_close;
    private RelativeLayout rl_add_info;
    private TextView tv_addinfo_btn;
    private LinearLayoutManager linearLayoutManager;
    private VideoLiveChatAdapter mLiveCourseAdapter;
    /**
     * mIsShowScrollDown is set by calcRecyclerViewHeight when the list is taller than its space.
     * mIsListInitFinish is false while a chat request is in flight, so scrolling to the top cannot
     * start a second page request.
     */
    private boolean mIsShowScrollDown, mIsListInitFinish;
    /**
     * Sentinel stored in mCurrentPage once the server's last page has been loaded; the scroll
     * listener then stops asking for more pages.
     */
    public static final int LOAD_ALL_DONE = -1;
    /**
     * Last page number loaded; each request asks for mCurrentPage + 1, so 0 after a refresh means
     * page 1.
     */
    private int mCurrentPage;//当前加载的页数
    /**
     * Requested together before the image selector opens; the camera is included because the
     * selector is built with camera capture on.
     */
    private String[] mPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * REQUEST_CODE tags the image selector result checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 17, PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 18;
    /**
     * Filled in onActivityResult from the picked image and cleared each time the form opens;
     * requestAddInfo refuses to submit while it is empty.
     */
    private String mBase64Str;//照片base64
    private RelativeLayout rl_bottom;
    private ImageView iv_botton_avator;
    /**
     * -1 means not chosen yet; requestAddInfo rejects any value of 0 or below.
     */
    private int mChildrenSex = -1;//1：男 2：女
    /**
     * -1 means not chosen yet; requestAddInfo rejects any negative value.
     */
    private int mChildrenAgeType = -1;//0: 低龄 1: 中龄 2: 高龄
    private EditText et_content;
    /**
     * Kept as a field so requestAddInfo can dismiss the form after a successful submit.
     */
    private PopupWindow mAddInfoPopupWindow;

    /**
     * Backing list for the chat adapter. Each refresh clears it and puts an empty item at index 0,
     * and every loaded page is inserted at index 1, so an older page ends up above the messages
     * already shown.
     */
    private List<OnlineChatHistoryBean.ChatMemberInfoBean.HistoryMemberInfoBean.ListMemberInfoBean> mVideoHistoryList = new ArrayList<>();
    /**
     * Updated from each refreshing chat response. It starts at 0, so sending stays blocked until a
     * chat response reports a non-zero status.
     */
    private int mUserEditInfoStatus;//用户基本信息填写状态，0=未填写，1=已填写
    private RelativeLayout rl_ad;
    private ImageView iv_ad, iv_ad_close;

    //这是一个主动跳转到该页面的静态方法
    public static void start(Activity activity, String id) {
        // Opened for result with REQUEST_CODE_REFRESH; initData sets RESULT_OK, so the caller gets
        // OK once the data step has run.
        Intent intent = new Intent(activity, VideoLiveDetailActivity.class);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, REQUEST_CODE_REFRESH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while the video is shown. The full-screen and portrait options are
        // handed to the base class before super.onCreate runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isFullScreen(true);
        isLandscape(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Created once by regToWx during initData; toWX relies on it being set.
     */
    private IWXAPI api;//微信分享
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Request code passed by start(), so callers can recognise this screen's result.
     */
    public static final int REQUEST_CODE_REFRESH = 10000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_videolive_detail;
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy; onEvent receives EventBean posts on the
        // main thread.
        EventBus.getDefault().register(this);
        rootview = findViewById(R.id.rootview);
        recyclerview = findViewById(R.id.recyclerview);
        rl_container = findViewById(R.id.rl_container);
        jz_video = findViewById(R.id.jz_video);
        tv_online_chat_text = findViewById(R.id.tv_online_chat_text);
        tv_online_chat_info = findViewById(R.id.tv_online_chat_info);
        tv_online_chat_num = findViewById(R.id.tv_online_chat_num);
        iv_online_chat_icon = findViewById(R.id.iv_online_chat_icon);
        iv_online_chat_infoshield = findViewById(R.id.iv_online_chat_infoshield);
        iv_videodetail_chat_scrolldown = findViewById(R.id.iv_videodetail_chat_scrolldown);
        rl_add_info = findViewById(R.id.rl_add_info);
        tv_addinfo_btn = findViewById(R.id.tv_addinfo_btn);
        iv_addinfo_close = findViewById(R.id.iv_addinfo_close);
        rl_bottom = findViewById(R.id.rl_bottom);

        et_content = findViewById(R.id.et_content);
        iv_botton_avator = findViewById(R.id.iv_botton_avator);
        rl_ad = findViewById(R.id.rl_ad);
        iv_ad = findViewById(R.id.iv_ad);
        iv_ad_close = findViewById(R.id.iv_ad_close);
    }

    @Override
    public void initListener() {
        tv_addinfo_btn.setOnClickListener(this);
        iv_addinfo_close.setOnClickListener(this);
        et_content.setOnClickListener(this);
        iv_videodetail_chat_scrolldown.setOnClickListener(this);
        iv_online_chat_infoshield.setOnClickListener(this);
        rl_ad.setOnClickListener(this);
        iv_ad_close.setOnClickListener(this);

        // Keyboard avoidance: on every layout pass, compares the bottom of the visible window with
        // the bottom edge of the focused child. If the child reaches below it, the whole root is
        // shifted up by the overlap. Example: visible height 1200 and a child ending at 1500 give
        // -300, so the root moves up 300; once the keyboard closes, the distance turns
        // non-negative and the shift resets to 0.
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootview.getWindowVisibleDisplayFrame(r);
                // Height from the root's top to the visible frame bottom; it shrinks while the
                // soft keyboard is open.
                int screenHeight = (r.bottom - rootview.getTop());
                float focusedViewTop = 0;
                View v = rootview.getFocusedChild();
                if (v != null)
                    focusedViewTop = v.getY() + v.getHeight();
                int scrollDistance = (int) (screenHeight - focusedViewTop);
                if (scrollDistance < 0) rootview.setTranslationY(scrollDistance);
                else rootview.setTranslationY(0);
            }
        });

        // Player callbacks: the close button finishes the screen and the share button opens the
        // share card; lock delay and play completion do nothing here.
        jz_video.setListener(new VideoLiveJzvdStd.OnVideoClickListener() {
            @Override
            public void onLockDelay() {

            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onStatePlayComplete() {

            }

            @Override
            public void onShare() {
                soundShareTypePop();
            }
        });

        // One-shot: waits for the first non-zero measure, removes itself, then sets the container
        // to screen width and width * 9 / 16 height. Example: width 1080 gives 607.5, truncated to
        // 607.
        rl_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rl_container.getMeasuredHeight() > 0 && rl_container.getMeasuredWidth() > 0) {
                    rl_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_container.getLayoutParams();
                    layoutParams.width = AndroidUtils.getScreenWidth(mActivity);
                    layoutParams.height = (int) (AndroidUtils.getScreenWidth(mActivity) * 9 / 16f);
                    rl_container.setLayoutParams(layoutParams);
                }
            }
        });

        // Single-line text with a Send action, so the keyboard shows a send key that fires the
        // listener below.
        et_content.setInputType(InputType.TYPE_CLASS_TEXT);
        et_content.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Reacts to the IME Send action or a hardware Enter key. Returning true consumes
                // every editor action, including ones that match neither.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    // 点击发送要做的操作
                    if (mUserEditInfoStatus == 0) {
                        rl_add_info.setVisibility(View.VISIBLE);
                    } else {
                        if (!TextUtils.isEmpty(et_content.getText().toString().trim()))
                            requestCommitMessage();
                        else
                            ToastUtils.showShort("内容不能为空");
                    }
                }
                return true;
            }
        });

        // This one listener drives both paging of older messages and the jump-to-bottom arrow.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Reaching the top of a list taller than its space shows the arrow for jumping
                // back to the newest messages.
                if (firstCompletelyVisibleItemPosition == 0 && mIsShowScrollDown)
                    iv_videodetail_chat_scrolldown.setVisibility(View.VISIBLE);
                // At the top, with no request in flight, loads the next older page. If every page
                // is loaded, it only resets the adapter's load status to 1.
                if (firstCompletelyVisibleItemPosition == 0 && mIsListInitFinish) {
                    Logger.d("滑动到顶部");
                    if (mCurrentPage != LOAD_ALL_DONE)
                        requestOnlineChat(false);
                    else
                        mLiveCourseAdapter.setLoadStatus(1);
                }

                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                Logger.i("lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);
                // The arrow hides again once the last item is fully visible.
                if (lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1 && mIsShowScrollDown) {
                    iv_videodetail_chat_scrolldown.setVisibility(View.GONE);
                    Logger.i("滑动到底部");
                }
            }
        });
    }

    @Override
    public void initData() {
        mId = getIntent().getStringExtra("id");
        regToWx();
        jz_video.setActivity(mActivity);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        // Stacks from the end, so a short chat sits at the bottom and the newest message is near
        // the input bar.
        linearLayoutManager.setStackFromEnd(true);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new DefaultItemDecoration(0));
        mLiveCourseAdapter = new VideoLiveChatAdapter(recyclerview);
        recyclerview.setAdapter(mLiveCourseAdapter);
        requestVideoLiveData();
        // Result is set to OK right away, independent of whether the detail request later
        // succeeds.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_videolive_back:
                finish();
                break;
            case R.id.iv_videodetail_chat_scrolldown:
                // Integer.MIN_VALUE is the layout manager's invalid-offset value, so this acts
                // like a plain scroll to the last, newest item; it is skipped on an empty adapter.
                if (mLiveCourseAdapter.getItemCount() > 0)
                    linearLayoutManager.scrollToPositionWithOffset(mLiveCourseAdapter.getItemCount() - 1, Integer.MIN_VALUE);
                break;
            case R.id.tv_addinfo_btn:
                addChildrenInfo();
                break;
            case R.id.iv_addinfo_close:
                rl_add_info.setVisibility(View.GONE);
                break;
            case R.id.et_content:
                if (mUserEditInfoStatus == 0) {
                    rl_add_info.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_online_chat_infoshield:
                shieldInfoDialog();
                break;
            case R.id.rl_ad:
                // The bean is null until the detail loads; afterwards a tap opens the advert link
                // in the web screen.
                if (mAdMemberInfoBean != null)
                    H5PayActivity.intoSspCommonWeb(mActivity, mAdMemberInfoBean.getAdv_link(), mAdMemberInfoBean.getAdv_title(), 1);
                break;
            case R.id.iv_ad_close:
                rl_ad.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        // Event 1036 gives the player the same ended look as is_start 2: cover, back button, and
        // share, voice and full-screen hidden.
        if (event.getEventId() == 1036) {
            jz_video.view_video_face_bg.setVisibility(View.VISIBLE);
            jz_video.iv_videolive_back.setVisibility(View.VISIBLE);
            jz_video.iv_videolive_share.setVisibility(View.INVISIBLE);
            jz_video.iv_videolive_voice.setVisibility(View.INVISIBLE);
            jz_video.fullscreenButton.setVisibility(View.INVISIBLE);
            jz_video.setLiveStatusText("已结束");
        } else if (event.getEventId() == 1038) {
            // Event 1038 cancels all pending handler work before reloading, so the 30-second
            // refresh and the start timer are not doubled.
            mHandler.removeMessages(VIDEO_LIVE_REFRESH);
            mHandler.removeMessages(DELAY_LIVE);
            mHandler.removeMessages(CHANGE_LIVE);
            requestVideoLiveData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoLiveJzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        if (VideoLiveJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so the handler does nothing after destroy. The progress
        // DELAY_LIVE saved for this link is cleared so it does not seed a later play.
        jz_video.onDestory();
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(VIDEO_LIVE_REFRESH);
        mHandler.removeMessages(DELAY_LIVE);
        mHandler.removeMessages(CHANGE_LIVE);
        if (mVideoMemberInfoBean != null)
            JZUtils.clearSavedProgress(mActivity, mVideoMemberInfoBean.getVideo_link());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from takePictureDialog. The first path is shown as a circular avatar in the form,
        // then read, compressed and base64-encoded into mBase64Str. Any exception is only printed,
        // and mBase64Str keeps its previous value.
        if (requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> imagePathList = data.getStringArrayListExtra("select_result");
            try {
                // iv_chat_addinfo_add is null until the form has been opened once.
                if (imagePathList != null && !imagePathList.isEmpty() && iv_chat_addinfo_add != null) {
                    if (!SystemUtils.isDestroy(mActivity))
                        Glide.with(this).load(imagePathList.get(0)).apply(RequestOptions.bitmapTransform(new CircleCrop()).signature(new ObjectKey(System.currentTimeMillis()))).into(iv_chat_addinfo_add);
                    Bitmap bitmap = FileUtils.readBitmapFromFile(new File(imagePathList.get(0)));
                    Bitmap compressBitmap = ImageUtils.compressBitmap(bitmap);
                    mBase64Str = ImageUtils.getImgStr(compressBitmap);
                } else {
                    ToastUtils.showShort("选择图片失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求视频直播详情
     */
    private void requestVideoLiveData() {
        // The loading dialog is dismissed in both callbacks.
        loadingDailogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", mId);
        RetrofitUtil.GetInstance().doPostMap("videoDetail", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String json) throws JSONException {
                loadingDialogDismiss();
                Type type = new TypeToken<BaseEntity<VideoLiveDetailBean>>() {
                }.getType();
                BaseEntity baseBean = new Gson().fromJson(json, type);
                // Code 1 means success; other codes show the server's msg. The chat request
                // follows either way, so the list loads even if the detail fails.
                if (baseBean.getCode() == 1) {
                    VideoLiveDetailBean videoLiveDetailBean = (VideoLiveDetailBean) baseBean.getData();
                    mVideoMemberInfoBean = videoLiveDetailBean.getVideo();
                    mShareMemberInfoBean = videoLiveDetailBean.getShare();
                    mAdMemberInfoBean = videoLiveDetailBean.getAdvert();
                    setViewData();
                } else {
                    ToastUtils.showShort(baseBean.getMsg());
                }
                requestOnlineChat(true);
            }

            @Override
            public void Error(String msg) {
                loadingDialogDismiss();
                ToastUtils.showShort(msg);
                requestOnlineChat(true);
            }
        });
    }

    /**
     * Message codes: VIDEO_LIVE_REFRESH repeats the chat refresh, DELAY_LIVE applies the player
     * state for the current bean, and CHANGE_LIVE fires when a scheduled start time arrives.
     */
    private int DELAY_LIVE = 2;
    private int CHANGE_LIVE = 3;
    private int VIDEO_LIVE_REFRESH = 1;
    /**
     * Built with the no-argument constructor during field setup, so it handles messages on the
     * thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VIDEO_LIVE_REFRESH) {
                requestOnlineChat(true);
                // Re-posts itself every 30 seconds until onEvent 1038 or onDestroy removes it, or
                // setViewData re-arms it.
                mHandler.sendEmptyMessageDelayed(VIDEO_LIVE_REFRESH, 30 * 1000);
            } else if (msg.what == DELAY_LIVE) {
                // Live (type 0) branches on is_start: 0 shows the not-started cover and schedules
                // CHANGE_LIVE, 1 plays from near the current point, and 2 shows the ended cover.
                // Any other type plays from the start with no status text.
                if (mVideoMemberInfoBean != null)
                    if (mVideoMemberInfoBean.getType() == 0) {
                        if (mVideoMemberInfoBean.getIs_start() == 0) {
                            // remaining_time is in seconds and is converted to milliseconds; for
                            // example 90 schedules CHANGE_LIVE after 90000 ms.
                            mHandler.sendEmptyMessageDelayed(CHANGE_LIVE, mVideoMemberInfoBean.getRemaining_time() * 1000);
                            jz_video.view_video_face_bg.setVisibility(View.VISIBLE);
                            jz_video.iv_videolive_back.setVisibility(View.VISIBLE);
                            jz_video.iv_videolive_share.setVisibility(View.INVISIBLE);
                            jz_video.iv_videolive_voice.setVisibility(View.INVISIBLE);
                            jz_video.fullscreenButton.setVisibility(View.INVISIBLE);
                            jz_video.setLiveStatusText("未开始");
                        } else if (mVideoMemberInfoBean.getIs_start() == 1) {
                            jz_video.view_video_face_bg.setVisibility(View.GONE);
                            jz_video.iv_videolive_back.setVisibility(View.INVISIBLE);
                            jz_video.iv_videolive_share.setVisibility(View.VISIBLE);
                            jz_video.iv_videolive_voice.setVisibility(View.VISIBLE);
                            jz_video.fullscreenButton.setVisibility(View.VISIBLE);
                            jz_video.setLiveStatusText("直播");
                            // Turns on the player's saved-progress resume and saves current_points
                            // minus 5 seconds, floored at 0, in milliseconds. Example: 65 becomes
                            // 60000 ms and 3 becomes 0, so playback joins a few seconds before the
                            // live point.
                            Jzvd.SAVE_PROGRESS = true;
                            int progress = 0;
                            if (mVideoMemberInfoBean.getCurrent_points() - 5 > 0)
                                progress = mVideoMemberInfoBean.getCurrent_points() - 5;
                            JZUtils.saveProgress(mActivity, mVideoMemberInfoBean.getVideo_link(), progress * 1000);
                            // Passing the player's current screen value keeps its present screen
                            // mode.
                            jz_video.setUp(
                                    mVideoMemberInfoBean.getVideo_link(),
                                    mVideoMemberInfoBean.getTitle(), jz_video.screen
                            );
                            jz_video.startVideo();

                        } else if (mVideoMemberInfoBean.getIs_start() == 2) {
                            jz_video.setLiveStatusText("已结束");
                            jz_video.view_video_face_bg.setVisibility(View.VISIBLE);
                            jz_video.iv_videolive_back.setVisibility(View.VISIBLE);
                            jz_video.iv_videolive_share.setVisibility(View.INVISIBLE);
                            jz_video.iv_videolive_voice.setVisibility(View.INVISIBLE);
                            jz_video.fullscreenButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        jz_video.view_video_face_bg.setVisibility(View.GONE);
                        jz_video.iv_videolive_back.setVisibility(View.GONE);
                        jz_video.setLiveStatusText("");
                        jz_video.setUp(
                                mVideoMemberInfoBean.getVideo_link(),
                                mVideoMemberInfoBean.getTitle(), jz_video.screen
                        );
                        jz_video.startVideo();
                    }
            } else if (msg.what == CHANGE_LIVE) {
                // Switches a not-started stream to live and starts it. No progress is saved on
                // this path, so it plays from the position the player already holds.
                jz_video.setLiveStatusText("直播");
                jz_video.view_video_face_bg.setVisibility(View.GONE);
                jz_video.iv_videolive_back.setVisibility(View.GONE);
                jz_video.iv_videolive_share.setVisibility(View.VISIBLE);
                jz_video.iv_videolive_voice.setVisibility(View.VISIBLE);
                jz_video.fullscreenButton.setVisibility(View.VISIBLE);
                jz_video.setUp(
                        mVideoMemberInfoBean.getVideo_link(),
                        mVideoMemberInfoBean.getTitle(), jz_video.screen
                );
                jz_video.startVideo();
            }
        }
    };

    /**
     * UI填充数据
     */
    private void setViewData() {
        // A missing video bean finishes the screen. In live mode, any pending refresh is removed
        // before re-arming, so repeated calls keep a single 30-second timer.
        if (mVideoMemberInfoBean != null) {
            mType = mVideoMemberInfoBean.getType();
            //是否是直播
            if (mType == 0) {
                jz_video.setIsVideoLive(true);
                mHandler.removeMessages(VIDEO_LIVE_REFRESH);
                mHandler.sendEmptyMessageDelayed(VIDEO_LIVE_REFRESH, 30 * 1000);
            } else {
                jz_video.setIsVideoLive(false);
            }
            if (!SystemUtils.isDestroy(mActivity))
                Glide.with(this).load(mVideoMemberInfoBean.getCover()).into(jz_video.thumbImageView);
            // Player state is applied through the handler, so it runs after this method returns,
            // on a later pass of the main loop.
            mHandler.sendEmptyMessage(DELAY_LIVE);
            if (mType == 0) {
                rl_bottom.setVisibility(View.VISIBLE);
            } else {
                rl_bottom.setVisibility(View.GONE);
                // Replay hides the input bar and clears the list margins so the chat uses the
                // freed space.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerview.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                recyclerview.setLayoutParams(layoutParams);
            }
            // The advert banner shows only when is_show is 1; otherwise it is hidden.
            if (mAdMemberInfoBean != null && mAdMemberInfoBean.getIs_show() == 1) {
                rl_ad.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(mAdMemberInfoBean.getAdv_img()).into(iv_ad);
            } else {
                rl_ad.setVisibility(View.GONE);
            }
        } else {
            finish();
        }
    }

    /**
     * 请求互动信息/聊天信息
     *
     * @param isRefresh
     */
    private void requestOnlineChat(boolean isRefresh) {
        // Marks a request in flight. A refresh restarts at page 1; paging first sets the adapter's
        // load status to 0.
        mIsListInitFinish = false;
        if (isRefresh) {
            mCurrentPage = 0;
        } else {
            mLiveCourseAdapter.setLoadStatus(0);
        }
        HashMap<String, Object> map = new HashMap<>();
        // Page sent is mCurrentPage + 1: page 1 after a refresh, or the page after the last one
        // loaded.
        map.put("page", String.valueOf(mCurrentPage + 1));
        map.put("id", mId);
        RetrofitUtil.GetInstance().doPostMap("chatHistory", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String json) throws JSONException {
                Type type = new TypeToken<BaseEntity<OnlineChatHistoryBean>>() {
                }.getType();
                BaseEntity baseBean = new Gson().fromJson(json, type);
                if (baseBean.getCode() == 1) {
                    OnlineChatHistoryBean chatHistoryBean = (OnlineChatHistoryBean) baseBean.getData();
                    // A refresh rebuilds the list with the index-0 placeholder and stores the
                    // chat, tip and info status. It also loads the bottom avatar, toggles the
                    // shield icon from tip status and sets the online count.
                    if (isRefresh) {
                        mVideoHistoryList.clear();
                        mVideoHistoryList.add(new OnlineChatHistoryBean.ChatMemberInfoBean.HistoryMemberInfoBean.ListMemberInfoBean());
                        mLiveCourseAdapter.setLoadStatus(0);
                        mChatMemberInfoBean = ((OnlineChatHistoryBean) baseBean.getData()).getChat();
                        mTipInfoBean = ((OnlineChatHistoryBean) baseBean.getData()).getTip();
                        mUserEditInfoStatus = ((OnlineChatHistoryBean) baseBean.getData()).getStatus();//用户基本信息填写状态
                        if (!SystemUtils.isDestroy(mActivity))
                            Glide.with(mContext).load(((OnlineChatHistoryBean) baseBean.getData()).getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_botton_avator);

                        if (((OnlineChatHistoryBean) baseBean.getData()).getTip().getStatus() == 1) {
                            iv_online_chat_infoshield.setVisibility(View.VISIBLE);
                        } else {
                            iv_online_chat_infoshield.setVisibility(View.GONE);
                        }
                        setOnllineNum(mChatMemberInfoBean.getCount());//在线人数
                    }

                    // Pages are merged only when the history list is non-null and the server
                    // reports at least one page.
                    if (chatHistoryBean.getChat().getHistory().getList() != null && chatHistoryBean.getChat().getHistory().getLast_page() > 0) {
                        recyclerview.setVisibility(View.VISIBLE);
                        // Takes the page number from the server. Example with last_page 3: pages 1
                        // and 2 keep their numbers, and page 3 turns mCurrentPage into
                        // LOAD_ALL_DONE; the adapter status is 1 in both branches.
                        mCurrentPage = chatHistoryBean.getChat().getHistory().getCurrent_page();
                        if (chatHistoryBean.getChat().getHistory() != null)
                            mVideoHistoryList.addAll(1, chatHistoryBean.getChat().getHistory().getList());
                        if (mCurrentPage >= chatHistoryBean.getChat().getHistory().getLast_page()) {
                            mCurrentPage = LOAD_ALL_DONE;
                            mLiveCourseAdapter.setLoadStatus(1);
                        } else {
                            mLiveCourseAdapter.setLoadStatus(1);
                        }

                        mLiveCourseAdapter.setData(mVideoHistoryList);

                        // After a refresh, jumps to the newest message after a 1-second delay.
                        // After paging, it scrolls to position size, the last item of the page
                        // just inserted, so the view stays beside the messages already on screen.
                        if (isRefresh) {
                            recyclerview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    linearLayoutManager.scrollToPositionWithOffset(mLiveCourseAdapter.getItemCount() - 1, Integer.MIN_VALUE);
                                }
                            }, 1000);
                        } else {
                            recyclerview.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (chatHistoryBean.getChat().getHistory().getList() != null)
                                        linearLayoutManager.scrollToPositionWithOffset(chatHistoryBean.getChat().getHistory().getList().size(), Integer.MIN_VALUE);
                                }
                            });
                        }
                    }
                }
                // Runs after every successful response, even with a non-1 code, and only then
                // re-allows paging; Error only re-allows paging.
                calcRecyclerViewHeight();
                mIsListInitFinish = true;
            }

            @Override
            public void Error(String msg) {
                mIsListInitFinish = true;
            }
        });
    }

    /**
     * 计算聊天列表是否要显示滚动到底部的箭头
     */
    private void calcRecyclerViewHeight() {
        // Waits for the next layout, then compares the list's laid-out height with the space left
        // on screen. That space is the screen height minus 80dp header, the 16:9 video height and
        // 40dp margins, minus a 50dp bar in live mode. Example: 1920x1080 at density 3 gives 1920
        // - 240 - 607 - 120 - 150 = 803.
        recyclerview.post(new Runnable() {
            @Override
            public void run() {
                recyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (recyclerview.getMeasuredHeight() > 0 && recyclerview.getMeasuredWidth() > 0) {
                            recyclerview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int actionbarHeight = AndroidUtils.dip2px(mActivity, 80);
                            int videoHeight = (int) (AndroidUtils.getScreenWidth(mActivity) * 9 / 16D);
                            int topbottomMargin = AndroidUtils.dip2px(mActivity, 40);
                            int bottomBarHeight = 0;
                            int availableHeight = 0;
                            if (mType == 0) {
                                bottomBarHeight = AndroidUtils.dip2px(mActivity, 50);
                                availableHeight = AndroidUtils.getScreenHeight(mActivity) - actionbarHeight - videoHeight - topbottomMargin - bottomBarHeight;
                            } else {
                                availableHeight = AndroidUtils.getScreenHeight(mActivity) - actionbarHeight - topbottomMargin - videoHeight;
                            }
                            Logger.d("--------------availableHeight  " + availableHeight + "    getBottom  " + (recyclerview.getBottom() - recyclerview.getTop()));
                            if (recyclerview.getBottom() - recyclerview.getTop() > availableHeight) {
                                mIsShowScrollDown = true;
                            } else {
                                mIsShowScrollDown = false;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置在线聊天人数
     *
     * @param num
     */
    private void setOnllineNum(String num) {
        // Live mode shows the count in full-width brackets with an icon; replay shows the bare
        // count and hides the icon.
        if (mType == 0) {
            tv_online_chat_text.setText("学习讨论");
            iv_online_chat_icon.setVisibility(View.VISIBLE);
            tv_online_chat_num.setText("（" + num + "）");
        } else {
            tv_online_chat_text.setText("历史热议");
            tv_online_chat_num.setText(num);
            iv_online_chat_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 发送互动信息
     */
    private void requestCommitMessage() {
        // Sends the trimmed text. On code 1 it clears the box and refreshes from page 1, so the
        // new message shows at the bottom.
        loadingDailogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", et_content.getText().toString().trim());
        map.put("live_course_id", mId);
        RetrofitUtil.GetInstance().doPostBody("liveChat", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String json) throws JSONException {
                loadingDialogDismiss();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getInt("code") == 1) {
                    ToastUtils.showShort(jsonObject.getString("msg"));
                    et_content.getText().clear();
                    requestOnlineChat(true);
                } else {
                    ToastUtils.showShort(jsonObject.getString("msg"));
                }
            }

            @Override
            public void Error(String msg) {
                loadingDialogDismiss();
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * 提交孩子信息
     *
     * @param avatar
     * @param name
     */
    private void requestAddInfo(String avatar, String name) {
        // Checks run in the order avatar, sex, name, age; the first failure shows a toast and
        // nothing is sent.
        if (TextUtils.isEmpty(avatar)) {
            ToastUtils.showShort("头像不能为空");
            return;
        }
        if (mChildrenSex <= 0) {
            ToastUtils.showShort("请选择宝宝性别");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请填写宝宝名称");
            return;
        }
        if (mChildrenAgeType < 0) {
            ToastUtils.showShort("请选择儿童年龄段");
            return;
        }
        loadingDailogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("sex", String.valueOf(mChildrenSex));
        map.put("avatar", avatar);
        map.put("name", name);
        map.put("age", String.valueOf(mChildrenAgeType));
        // On success, closes the form and banner, then reloads the detail, which in turn refreshes
        // the chat and with it mUserEditInfoStatus.
        RetrofitUtil.GetInstance().doPostBody("liveEvpi", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String json) throws JSONException {
                loadingDialogDismiss();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getInt("code") == 1) {
                    // The banner is hidden here only while the form is still open.
                    if (mAddInfoPopupWindow != null && mAddInfoPopupWindow.isShowing()) {
                        mAddInfoPopupWindow.dismiss();
                        rl_add_info.setVisibility(View.GONE);
                    }
                    requestVideoLiveData();
                    ToastUtils.showShort(jsonObject.getString("msg"));
                } else {
                    ToastUtils.showShort(jsonObject.getString("msg"));
                }
            }

            @Override
            public void Error(String msg) {
                loadingDialogDismiss();
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Avatar view of the form opened most recently; onActivityResult loads the picked image into
     * it.
     */
    private ImageView iv_chat_addinfo_add;

    /**
     * 添加孩子信息
     */
    private void addChildrenInfo() {
        // Choices and image are reset on each open, so an earlier selection is never resubmitted.
        mChildrenSex = -1;
        mChildrenAgeType = -1;
        mBase64Str = null;
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        View popupView = View.inflate(this, R.layout.dialog_onlinechat_addinfo, null);
        // The popup covers the whole display, and the window alpha of 0.4 dims the screen behind
        // it until the dismiss listener restores 1.
        mAddInfoPopupWindow = new PopupWindow(popupView, width, height);
        mAddInfoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mAddInfoPopupWindow.setOutsideTouchable(true);
        mAddInfoPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        mAddInfoPopupWindow.setFocusable(true);
        mAddInfoPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        mAddInfoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        popupView.findViewById(R.id.iv_chat_addinfo_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddInfoPopupWindow.dismiss();
            }
        });
        iv_chat_addinfo_add = popupView.findViewById(R.id.iv_chat_addinfo_add);
        ImageView iv_chat_addinfo_boy = popupView.findViewById(R.id.iv_chat_addinfo_boy);
        ImageView iv_chat_addinfo_girl = popupView.findViewById(R.id.iv_chat_addinfo_girl);
        EditText et_name = popupView.findViewById(R.id.et_name);
        TextView tv_low_age = popupView.findViewById(R.id.tv_low_age);
        TextView tv_middle_age = popupView.findViewById(R.id.tv_middle_age);
        TextView tv_high_age = popupView.findViewById(R.id.tv_high_age);
        TextView tv_commit = popupView.findViewById(R.id.tv_commit);
        // Avatar tap checks permissions first, then opens the image selector.
        iv_chat_addinfo_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });

        iv_chat_addinfo_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a sex swaps both icons, so exactly one shows as selected.
                mChildrenSex = 1;
                iv_chat_addinfo_boy.setImageResource(R.mipmap.iv_chat_addinfo_boy_select);
                iv_chat_addinfo_girl.setImageResource(R.mipmap.iv_chat_addinfo_girl_unselect);
            }
        });
        iv_chat_addinfo_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildrenSex = 2;
                iv_chat_addinfo_boy.setImageResource(R.mipmap.iv_chat_addinfo_boy_unselect);
                iv_chat_addinfo_girl.setImageResource(R.mipmap.iv_chat_addinfo_girl_select);
            }
        });
        tv_low_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildrenAgeType = 0;
                // The chosen age option gets the highlighted background and the other two get
                // gray.
                tv_low_age.setBackgroundResource(R.drawable.ask_switch_camera_button);
                tv_middle_age.setBackgroundResource(R.drawable.bg_circle_gray);
                tv_high_age.setBackgroundResource(R.drawable.bg_circle_gray);
            }
        });
        tv_middle_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildrenAgeType = 1;
                tv_low_age.setBackgroundResource(R.drawable.bg_circle_gray);
                tv_middle_age.setBackgroundResource(R.drawable.ask_switch_camera_button);
                tv_high_age.setBackgroundResource(R.drawable.bg_circle_gray);
            }
        });
        tv_high_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChildrenAgeType = 2;
                tv_low_age.setBackgroundResource(R.drawable.bg_circle_gray);
                tv_middle_age.setBackgroundResource(R.drawable.bg_circle_gray);
                tv_high_age.setBackgroundResource(R.drawable.ask_switch_camera_button);
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the current base64 avatar and trimmed name; all validation happens in
                // requestAddInfo.
                requestAddInfo(mBase64Str, et_name.getText().toString().trim());
            }
        });
    }

    /**
     * Builds a full-screen share card from the share bean: title, description, a QR code made from
     * the stored "qrcode" preference with a logo, and the cover. It returns at once when no share
     * bean has loaded.
     */
    private void soundShareTypePop() {
        if (mShareMemberInfoBean == null) return;
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        View popupView = View.inflate(this, R.layout.dialog_soundplay_share, null);
        final PopupWindow mSoundSharePopupWindow = new PopupWindow(popupView, width, height);
        mSoundSharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mSoundSharePopupWindow.setOutsideTouchable(true);
        mSoundSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        mSoundSharePopupWindow.setFocusable(true);
        mSoundSharePopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        mSoundSharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        RelativeLayout rl_rootview = popupView.findViewById(R.id.rl_rootview);
        RelativeLayout rl_share_content = popupView.findViewById(R.id.rl_share_content);
        ImageView iv_head_cover = popupView.findViewById(R.id.iv_head_cover);
        TextView tv_day_num = popupView.findViewById(R.id.tv_day_num);
        TextView tv_share_info = popupView.findViewById(R.id.tv_share_info);
        TextView tv_share = popupView.findViewById(R.id.tv_share);
        TextView tv_save_pic = popupView.findViewById(R.id.tv_save_pic);
        TextView tv_qr_tips = popupView.findViewById(R.id.tv_qr_tips);
        ImageView iv_qr = popupView.findViewById(R.id.iv_qr);
        tv_day_num.setTextColor(Color.parseColor("#333333"));
        tv_day_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv_day_num.setText(mShareMemberInfoBean.getTitle());
        tv_share_info.setText(mShareMemberInfoBean.getDes());

        tv_qr_tips.setText("长按学英语");
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ccc);
        iv_qr.setImageBitmap(QRCodeUtil.createQRCodeWithLogo(SspPrefUtils.getString("qrcode", ""), logo));

        if (!TextUtils.isEmpty(mShareMemberInfoBean.getCover())) {

            // Corner radius is 20dp converted to pixels; the four flags choose which corners are
            // rounded.
            RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(this, DensityUtil.dip2px(this, 20));
            roundedCornersTransform.setNeedCorner(true, true, false, false);
            RequestOptions options = new RequestOptions().transform(roundedCornersTransform);
            if (TextUtils.isEmpty(mShareMemberInfoBean.getCover())) {
                if (!SystemUtils.isDestroy(mActivity))
                    Glide.with(this).load(R.mipmap.iv_sound_placeholder).apply(options).into(iv_head_cover);
            } else {
                if (!SystemUtils.isDestroy(mActivity))
                    Glide.with(this).load(mShareMemberInfoBean.getCover()).apply(options).into(iv_head_cover);
            }
        }
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundSharePopupWindow.dismiss();
                // Both buttons capture the card view as a bitmap: share passes it to the share
                // sheet, and save writes it to the gallery.
                Bitmap bitmap = convertViewToBitmap(rl_share_content);
                shareDialog(bitmap);
            }
        });
        tv_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundSharePopupWindow.dismiss();
                Bitmap bitmap = convertViewToBitmap(rl_share_content);
                saveImageToGallery(VideoLiveDetailActivity.this, bitmap);
                // The toast is shown once the save call returns; save failures are only printed
                // inside saveImageToGallery.
                ToastUtils.showShort("保存成功");
            }
        });
        rl_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundSharePopupWindow.dismiss();
            }
        });
    }

    /**
     * 分享弹框
     *
     * @param bitmap
     */
    private void shareDialog(Bitmap bitmap) {
        // Bottom sheet with two targets: friend sends way 0 and moments sends way 1, each closing
        // the sheet first.
        View popupView = View.inflate(this, R.layout.dialog_bottom_share, null);
        PopupLayout popupLayout = PopupLayout.init(this, popupView);
        LinearLayout ll_wx_friend = popupView.findViewById(R.id.ll_wx_friend);
        LinearLayout ll_wx_moments = popupView.findViewById(R.id.ll_wx_moments);
        TextView tv_cancel = popupView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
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

    /**
     * 微信分享注册
     */
    private void regToWx() {
        // Creates the API object with the app id and registers it; toWX uses it for the install
        // check and the send.
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        api.registerApp(WECHAT_APP_ID);
    }

    /**
     * 微信分享
     *
     * @param bitmap 图片
     * @param way    0 微信朋友 1 微信朋友圈
     */
    private void toWX(Bitmap bitmap, int way) {

        // Stops with a toast when the WeChat client is not installed.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }

        // 初始化一个WXImageObject对象
        WXImageObject imageObject = new WXImageObject(bitmap);
        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, MeasureUtil.dp2px(this, 60), MeasureUtil.dp2px(this, 60), true);
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession 表示发送给朋友  WXSceneTimeline 表示发送到朋友圈
        if (api.getWXAppSupportAPI() >= 0x21020001) {

            if (way == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
        }

        // 调用api接口，发送数据到微信
        req.userOpenId = WECHAT_APP_ID;
        api.sendReq(req);

    }

    /**
     * 将bitmap转换成ByteArray
     *
     * @param bmp
     * @param needRecycle
     * @return
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // PNG is lossless, so the quality value of 100 has no effect. The bitmap may be recycled
        // right after compress because its bytes are already in the stream.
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
     * Builds the view's drawing cache and returns that cached bitmap, which stays tied to the
     * view.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * 保存图片到图库
     *
     * @param context
     * @param bmp
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // Makes sure the folder exists and names the file by the current time in milliseconds. It
        // writes the bitmap, registers it with MediaStore, then broadcasts a media scan.
        FileUtils.createOrExistsDir(Constants.PICTURE_PATH);
        // 首先保存图片
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(new File(Constants.PICTURE_PATH), fileName);
        FileUtils.saveBitmapToFile(bmp, file);
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
                    fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(file.getAbsolutePath())));

    }

    /**
     * Configuration changes are only passed on to the base class.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 判断存储权限，头像选择需要用
     */
    private void checkPermission() {
        // Runtime permissions apply from API 23. The combined request emits a single true only
        // when all three permissions are granted; below 23 the selector opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(mPermissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        // All requested permissions are granted
                        takePictureDialog();
                    } else {
                        ToastUtils.showShort("申请权限失败");
                    }
                }
            });
        } else {
            takePictureDialog();
        }
    }

    /**
     * 拍照
     */
    private void takePictureDialog() {
        // Single image with camera capture, cropping and preview; the result returns to
        // onActivityResult under REQUEST_CODE.
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setCrop(true)  // 设置是否使用图片裁剪功能
                .setSingle(true)  //设置是否单选
                .canPreview(true) //是否可以预览
                .start(this, REQUEST_CODE); // 打开相册
    }

    /**
     * 直播屏蔽操作
     */
    private void shieldInfoDialog() {
        // Does nothing while the tip is missing or its status is 0. Otherwise it shows the tip's
        // title and content in a centered popup that closes on a tap anywhere on its root.
        if (mTipInfoBean == null || mTipInfoBean.getStatus() == 0) return;
        View popupView = View.inflate(this, R.layout.dialog_videolive_shield, null);
        PopupLayout popupLayout = PopupLayout.init(this, popupView);
        RelativeLayout rootLayout = popupView.findViewById(R.id.rootview);
        TextView tv_shield_info_title = popupView.findViewById(R.id.tv_shield_info_title);
        TextView tv_shield_info_content = popupView.findViewById(R.id.tv_shield_info_content);
        tv_shield_info_title.setText(mTipInfoBean.getTitle());
        tv_shield_info_content.setText(mTipInfoBean.getContent());
        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_CENTER);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
    }
}
