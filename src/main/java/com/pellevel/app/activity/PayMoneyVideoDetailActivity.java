/*
 * Shows a paid video album. It reads an album id from the launching Intent, posts it to
 * "videoList", and fills the player, episode list, intro web page, ad banner and buy bar from the
 * response. Tapping an episode or the try-see button plays it unless its is_try_view is 2, and
 * tv_buy opens the order screen. A result of LOAD_ALL_DONE for REQUEST_CODE_REFRESH fetches the
 * list again. The player's share callback opens a full-screen poster popup that can be saved to
 * the gallery or sent to WeChat as an image, and EventBus event 1030 marks the selected episode
 * and posts its id to "aprecordVideo". The list and member-bean fields are assigned only by a
 * successful list response, so the click and event handlers depend on that response having
 * arrived.
 */
package com.pellevel.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.codingending.popuplayout.PopupLayout;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.adapter.VideoPayMoneyDetailAdapter;
import com.pellevel.app.base.SimpleBaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.OnlineChatHistoryBean;
import com.pellevel.app.bean.PayVideoListBean;
import com.pellevel.app.core.Constants;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.DensityUtil;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.QRCodeUtil;
import com.pellevel.app.utils.RoundedCornersTransform;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.mydatepicker.MeasureUtil;
import com.pellevel.app.view.video.VideoLiveJzvdStd;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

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

/**
 * 付费视频详情
 */
public class PayMoneyVideoDetailActivity extends SimpleBaseActivity {

    /**
     * Starts this screen for a result under REQUEST_CODE_REFRESH so the caller can match the
     * returned result; the "id" extra is read back in initData into mId and sent with the list
     * request.
     */
    public static void start(Activity activity, String id) {
        Intent intent = new Intent(activity, PayMoneyVideoDetailActivity.class);
        intent.putExtra("id",id);
        activity.startActivityForResult(intent, REQUEST_CODE_REFRESH);
    }

    /**
     * Result code that, together with REQUEST_CODE_REFRESH, makes onActivityResult reload the
     * list; -1 is the same value as Activity.RESULT_OK.
     */
    public static final int LOAD_ALL_DONE = -1;
    private RelativeLayout rootview, rl_container;
    private VideoLiveJzvdStd jz_video;
    private TextView tv_course_name, tv_album_intro;
    private LinearLayout ll_seeintro;
    private ImageView iv_see_intro_arrow;
    private RecyclerView recyclerview;
    private BridgeWebView webview;
    private RelativeLayout rl_ad;
    private ImageView iv_ad, iv_ad_close;

    /**
     * The same code is used by start() and checked in onActivityResult, so only results arriving
     * under it can trigger the reload.
     */
    public static final int REQUEST_CODE_REFRESH = 10000;//返回后根据这个请求码刷新视频列表数据
    private TextView tv_buy;
    private VideoPayMoneyDetailAdapter mVideoPayMoneyDetailAdapter;

    /**
     * These four beans are assigned only in the success branch of requestVideoLiveData and stay
     * null until then; the ad click and the share popup check for null before using theirs.
     */
    private PayVideoListBean.AdvertMemberInfoBean mAdMemberInfoBean;
    private PayVideoListBean.ShareMemberInfoBean mShareMemberInfoBean;
    private PayVideoListBean.AlbumDesMemberInfoBean mAlbumDesMemberInfoBean;
    private PayVideoListBean.UserMemberInfoBean mUserMemberInfoBean;
    /**
     * Null until the first successful response; the same list object is handed to the adapter, so
     * an adapter position indexes this list directly.
     */
    private List<PayVideoListBean.VideoListMemberInfoBean> mVideoListData;
    private List<OnlineChatHistoryBean.ChatMemberInfoBean.HistoryMemberInfoBean.ListMemberInfoBean> mVideoHistoryList = new ArrayList<>();
    private TextView tv_try_see;
    private LinearLayout rl_bottom;
    private String mId;
    /**
     * Created in regToWx from initData; toWX relies on it being set.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Keeps the display awake while this window is showing, so playback is not interrupted by
        // screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 横屏相关配置
        isFullScreen(true);
        // The window flag and these two settings are applied before super.onCreate, so they are
        // already in place when the base class's onCreate runs.
        isLandscape(false);

        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_paymoneyvideo_detail;
    }

    @Override
    public void initViews() {

        // Registration is needed for onEvent to receive EventBean posts; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        rootview = (RelativeLayout) findViewById(R.id.rootview);
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        jz_video = (VideoLiveJzvdStd) findViewById(R.id.jz_video);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_album_intro = (TextView) findViewById(R.id.tv_album_intro);
        ll_seeintro = (LinearLayout) findViewById(R.id.ll_seeintro);
        iv_see_intro_arrow = (ImageView) findViewById(R.id.iv_see_intro_arrow);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        webview = (BridgeWebView) findViewById(R.id.webview);

        rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_ad_close = (ImageView) findViewById(R.id.iv_ad_close);
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        tv_try_see = (TextView) findViewById(R.id.tv_try_see);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        // Web settings are applied once, right after the web view is looked up and before any URL
        // is loaded in setViewData.
        initWevViewSetting();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWevViewSetting() {
        WebSettings webSettings = webview.getSettings();
        // DOM storage and JavaScript are enabled for the album intro page, while universal access
        // from file URLs stays off even though plain file access is allowed below.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        // A fixed 100% text zoom keeps the page's font size from following the system font scale.
        webSettings.setTextZoom(100);
        // Wide viewport together with overview mode scales the page to fit the view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the page load mixed http and https content in compatibility mode; the setting
            // only exists from Lollipop on, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= 18) {
            // SINGLE_COLUMN layout is applied only on API 18 and above.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        /* 关闭Application Cache功能*/
        webSettings.setAppCacheEnabled(false);
    }

    @Override
    public void initListener() {
        // The activity itself is the click listener for these views; their ids are handled in
        // processClick.
        ll_seeintro.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_try_see.setOnClickListener(this);
        rl_ad.setOnClickListener(this);
        iv_ad_close.setOnClickListener(this);
        // Player callbacks: the player's finish action closes this screen and its share action
        // opens the poster popup; lock-delay and play-complete are ignored.
        jz_video.setListener(new VideoLiveJzvdStd.OnVideoClickListener() {
            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onLockDelay() {

            }

            @Override
            public void onStatePlayComplete() {

            }

            @Override
            public void onShare() {
                soundShareTypePop();
            }
        });
        // Waits for the first layout in which the container has a non-zero size, then sizes it to
        // the screen width and a 16:9 height, e.g. width 1080 gives 1080*9/16f = 607.5, cast to
        // 607.
        rl_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rl_container.getMeasuredHeight() > 0 && rl_container.getMeasuredWidth() > 0) {
                    // The listener removes itself first, so the resize runs once; otherwise each
                    // setLayoutParams-triggered layout would call it again.
                    rl_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_container.getLayoutParams();
                    layoutParams.width = AndroidUtils.getScreenWidth(mActivity);
                    layoutParams.height = (int) (AndroidUtils.getScreenWidth(mActivity) * 9 / 16f);
                    rl_container.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void initData() {
        // mId is null if the screen was opened without the "id" extra; it is sent unchanged in the
        // list request.
        mId = getIntent().getStringExtra("id");

        // 将微信appid注册到微信sdk中
        regToWx();

        // Tag 0 means the episode list is shown and tag 1 means the intro web page is shown;
        // processClick toggles between the two.
        ll_seeintro.setTag(0);
        // 视频
        jz_video.setActivity(mActivity);
        jz_video.setType(3);

        // 视频列表
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // A transparent divider is added, so items are not separated by a visible line.
        recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        mVideoPayMoneyDetailAdapter = new VideoPayMoneyDetailAdapter(recyclerview);
        recyclerview.setAdapter(mVideoPayMoneyDetailAdapter);
        // Child clicks in a row play that episode unless its is_try_view is 2, in which case only
        // a buy-first toast is shown.
        mVideoPayMoneyDetailAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                if (mVideoListData.get(position).getIs_try_view()!= 2){
                    // Re-enables touch on the player controls, which setViewData disables when the
                    // first episode is locked.
                    jz_video.view_clickcontrol_content.setIsCanTouch(true);
                    // Moves the adapter's selection to the tapped row; the try-see button and
                    // event 1030 read this selection back.
                    mVideoPayMoneyDetailAdapter.setSelectPosition(position);
                    // The cover is loaded only while the activity is alive, since Glide refuses to
                    // start a load for a destroyed activity.
                    if (!SystemUtils.isDestroy(mActivity)){
                        Glide.with(PayMoneyVideoDetailActivity.this)
                                .load(mVideoListData.get(position).getCover())
                                .into(jz_video.thumbImageView);
                    }
                    // Passing the player's current screen mode keeps the player in its current
                    // screen mode when switching episodes.
                    jz_video.setUp(
                            mVideoListData.get(position).getVideo_link(),
                            mVideoListData.get(position).getTitle(),
                            jz_video.screen
                    );
                    jz_video.startVideo();
                }else {
                    ToastUtils.showShort("购买后才能观看哟");
                }
            }
        });

        // First fetch of the album; it reads mId, which is set at the top of this method.
        requestVideoLiveData();
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_videolive_back:
                finish();
                break;
            case R.id.ll_seeintro:
                // The tag starts as 0 in initData, so the first tap opens the intro page and hides
                // the list.
                if ((int) ll_seeintro.getTag() == 0) {
                    ll_seeintro.setTag(1);
                    iv_see_intro_arrow.setImageResource(R.mipmap.iv_video_seeintro_open);
                    webview.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    ll_seeintro.setTag(0);
                    iv_see_intro_arrow.setImageResource(R.mipmap.iv_video_seeintro_close);
                    webview.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_try_see:
                // A negative selection means no episode has been selected yet, which falls through
                // to the buy-first toast.
                int selectPosition = mVideoPayMoneyDetailAdapter.getSelectPosition();
                if (selectPosition >= 0) {
                    // The selected item is read from the adapter's data here but from
                    // mVideoListData below; both refer to the list set in requestVideoLiveData.
                    PayVideoListBean.VideoListMemberInfoBean videoListMemberInfoBean = mVideoPayMoneyDetailAdapter.getData().get(selectPosition);
                    if (videoListMemberInfoBean.getIs_try_view() != 2){
                        jz_video.view_clickcontrol_content.setIsCanTouch(true);
                        mVideoPayMoneyDetailAdapter.setSelectPosition(selectPosition);
                        if (!SystemUtils.isDestroy(mActivity)){
                            Glide.with(PayMoneyVideoDetailActivity.this)
                                    .load(mVideoListData.get(selectPosition).getCover())
                                    .into(jz_video.thumbImageView);
                        }
                        jz_video.setUp(
                                mVideoListData.get(selectPosition).getVideo_link(),
                                mVideoListData.get(selectPosition).getTitle(),
                                jz_video.screen
                        );
                        jz_video.startVideo();
                    }else {
                        ToastUtils.showShort("购买后才能观看哟");
                    }
                }else {
                    ToastUtils.showShort("购买后才能观看哟");
                }
                break;
            case R.id.tv_buy:
                VideoOrderDetailActivity.start(mActivity, String.valueOf(mId));
                break;
            case R.id.rl_ad:
                // The ad bean is null before the list loads, in which case the tap does nothing.
                if (mAdMemberInfoBean != null) {
                    H5PayActivity.intoSspCommonWeb(mActivity, mAdMemberInfoBean.getAdv_link(), mAdMemberInfoBean.getAdv_title(), 1);
                }
                break;
            case R.id.iv_ad_close:
                // Closing only hides the banner; a later reload through setViewData shows it again
                // when is_show is 1.
                rl_ad.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        switch (event.getEventId()) {
            case 1030:
                // Looks up the currently selected episode and, unless it is already 3, sets
                // is_try_view to 3 before reporting it, so each episode is posted at most once
                // while this list stays loaded.
                int selectPosition = mVideoPayMoneyDetailAdapter.getSelectPosition();
                PayVideoListBean.VideoListMemberInfoBean videoListMemberInfoBean = mVideoListData.get(selectPosition);
                if (videoListMemberInfoBean.getIs_try_view() != 3) {
                    videoListMemberInfoBean.setIs_try_view(3);
                    requestAprecordVideo(String.valueOf(videoListMemberInfoBean.getId()));
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the player when the screen leaves the foreground.
        VideoLiveJzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity is not closed.
        if (VideoLiveJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the saved "pay_video_save_url" preference, stops event delivery and releases the
        // player as the screen goes away.
        SspPrefUtils.removeKey("pay_video_save_url");
        EventBus.getDefault().unregister(this);
        jz_video.onDestory();
    }

    /**
     * 获取付费视频列表
     */
    private void requestVideoLiveData() {
        // The loading dialog is dismissed in both callbacks, so it does not stay up after either
        // an error or a reply.
        loadingDailogShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", mId);
        RetrofitUtil.GetInstance().doPostMap("videoList", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Error(String e) {
                loadingDialogDismiss();
                ToastUtils.showShort(e);
            }

            @Override
            public void Succeed(String result) throws JSONException {
                loadingDialogDismiss();
                // The anonymous TypeToken subclass keeps the generic BaseEntity<PayVideoListBean>
                // type, so Gson can build the nested data bean.
                Type jsonTypeUpdate = new TypeToken<BaseEntity<PayVideoListBean>>() {
                }.getType();
                BaseEntity<PayVideoListBean> bean = new Gson().fromJson(result, jsonTypeUpdate);
                // Code 1 is treated as success; any other code shows the server's msg and leaves
                // the current screen state untouched.
                if (bean.getCode() == 1) {
                    PayVideoListBean data = bean.getData();
                    mAdMemberInfoBean = data.getAdvert();
                    mShareMemberInfoBean = data.getShare();
                    mAlbumDesMemberInfoBean = data.getAlbum_des();
                    mUserMemberInfoBean = data.getUser();
                    mVideoListData = data.getVideo_list();
                    // The adapter gets the same list instance stored in mVideoListData, keeping
                    // click positions aligned with this field.
                    mVideoPayMoneyDetailAdapter.setData(mVideoListData);

                    // setViewData is called after all fields are assigned because it reads them
                    // rather than only its argument.
                    setViewData(data);
                } else {
                    ToastUtils.showShort(bean.getMsg());
                }
            }
        });
    }

    /**
     * 设置页面参数
     *
     * @param bean
     */
    private void setViewData(PayVideoListBean bean) {
        // A response without data closes the screen instead of showing an empty album.
        if (bean != null) {
            tv_course_name.setText(mAlbumDesMemberInfoBean.getTitle());
            // The count gets a Chinese "videos" suffix, e.g. num 12 shows as "12个视频".
            tv_album_intro.setText(mAlbumDesMemberInfoBean.getNum() + "个视频");
            webview.loadUrl(mAlbumDesMemberInfoBean.getH5_link());
            tv_buy.setText(bean.getPrice());
            // The banner is shown only when an ad is present and its is_show is 1; any other value
            // hides it.
            if (mAdMemberInfoBean != null && mAdMemberInfoBean.getIs_show() == 1) {
                rl_ad.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(mAdMemberInfoBean.getAdv_img()).into(iv_ad);
            } else {
                rl_ad.setVisibility(View.GONE);
            }

            // The first episode is always loaded into the player so its cover and title show, but
            // it starts playing only when it is not locked (is_try_view other than 2).
            if (mVideoListData != null && !mVideoListData.isEmpty()) {
                if (!SystemUtils.isDestroy(mActivity)){
                    Glide.with(this)
                            .load(mVideoListData.get(0).getCover())
                            .into(jz_video.thumbImageView);
                }
                jz_video.setUp(
                        mVideoListData.get(0).getVideo_link(),
                        mVideoListData.get(0).getTitle(),
                        jz_video.screen
                );

                if (mVideoListData.get(0).getIs_try_view()!= 2) {
                    jz_video.view_clickcontrol_content.setIsCanTouch(true);
                    mVideoPayMoneyDetailAdapter.setSelectPosition(0);
                    jz_video.startVideo();
                }else {
                    // For a locked first episode, player touch is turned off so its controls
                    // cannot start playback.
                    jz_video.view_clickcontrol_content.setIsCanTouch(false);
                }
            }
            int height = 0;
            // With user status 1 the buy bar is hidden and the bottom margin stays 0; otherwise a
            // 44dp margin (132 px at density 3) keeps the list and web page from sitting under the
            // bar.
            if (mUserMemberInfoBean.getStatus() == 1) {
                rl_bottom.setVisibility(View.GONE);
            } else {
                height = AndroidUtils.dip2px(mActivity, 44);
                rl_bottom.setVisibility(View.VISIBLE);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerview.getLayoutParams();
            // The list and the web page get the same margin because only one of them is visible at
            // a time.
            layoutParams.setMargins(0, 0, 0, height);
            recyclerview.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams webViewlayoutParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
            webViewlayoutParams.setMargins(0, 0, 0, height);
            webview.setLayoutParams(webViewlayoutParams);
        } else {
            finish();
        }
    }

    /**
     * Reports an episode id to "aprecordVideo" without waiting: both callbacks are empty, so a
     * failure is silent and the local is_try_view value of 3 remains.
     */
    private void requestAprecordVideo(String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        RetrofitUtil.GetInstance().doPostFieldMap("aprecordVideo", null, map, new RetrofitUtil.HttpListener() {
            @Override
            public void Error(String e) {
            }

            @Override
            public void Succeed(String result) throws JSONException {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list when a screen started with REQUEST_CODE_REFRESH returns LOAD_ALL_DONE;
        // other results are ignored.
        if (requestCode == REQUEST_CODE_REFRESH && resultCode == LOAD_ALL_DONE) {
            requestVideoLiveData();
        }
    }

    private void soundShareTypePop() {
        // Without share data from the list response, the popup is not shown at all.
        if (mShareMemberInfoBean == null) return;
        // The popup covers the whole display; its backdrop view closes it on tap.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        View popContentView = View.inflate(this, R.layout.dialog_soundplay_share, null);
        PopupWindow mSoundSharePopupWindow = new PopupWindow(popContentView, width, height);
        // A background drawable is set so outside touches and the back key can dismiss the popup.
        mSoundSharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mSoundSharePopupWindow.setOutsideTouchable(true);
        // popupWindow的出现和消失动画
        mSoundSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置popupWindow出现和消失时屏幕背景的变化效果
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window is dimmed to 0.4 alpha while the popup is open; the dismiss listener restores
        // 1.0.
        attributes.alpha = 0.4f; // 0.0-1.0
        getWindow().setAttributes(attributes);
        // A focusable popup receives key events, including back.
        mSoundSharePopupWindow.setFocusable(true);
        mSoundSharePopupWindow.showAtLocation(popContentView, Gravity.CENTER, 0, 0);
        mSoundSharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });
        RelativeLayout rl_rootview = popContentView.findViewById(R.id.rl_rootview);
        RelativeLayout rl_share_content = popContentView.findViewById(R.id.rl_share_content);
        ImageView iv_head_cover = popContentView.findViewById(R.id.iv_head_cover);
        TextView tv_day_num = popContentView.findViewById(R.id.tv_day_num);
        TextView tv_share_info = popContentView.findViewById(R.id.tv_share_info);
        TextView tv_share = popContentView.findViewById(R.id.tv_share);
        TextView tv_save_pic = popContentView.findViewById(R.id.tv_save_pic);
        TextView tv_qr_tips = popContentView.findViewById(R.id.tv_qr_tips);
        ImageView iv_qr = popContentView.findViewById(R.id.iv_qr);

        tv_day_num.setTextColor(Color.parseColor("#333333"));
        tv_day_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        tv_day_num.setText(mShareMemberInfoBean.getTitle());
        tv_share_info.setText(mShareMemberInfoBean.getDes());
        tv_qr_tips.setText("长按学英语");

        Bitmap logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ccc);
        // The QR code is built from the stored "qrcode" preference, with a logo drawn in; an empty
        // string is used if the preference is missing.
        iv_qr.setImageBitmap(QRCodeUtil.createQRCodeWithLogo(SspPrefUtils.getString("qrcode", ""), logoBitmap));
        // The cover is loaded only when the share data has one; otherwise the cover view keeps its
        // layout default.
        if (!TextUtils.isEmpty(mShareMemberInfoBean.getCover())) {
            // Rounds the cover with a 20dp radius, with only the first two corner flags enabled.
            RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(this, DensityUtil.dip2px(this, 20));
            roundedCornersTransform.setNeedCorner(true, true, false, false);
            RequestOptions requestOptions = new RequestOptions()
                    .transform(roundedCornersTransform);
            if (TextUtils.isEmpty(mShareMemberInfoBean.getCover())) {
                if (!SystemUtils.isDestroy(mActivity)) {
                    Glide.with(this)
                            .load(R.mipmap.iv_sound_placeholder)
                            .apply(requestOptions)
                            .into(iv_head_cover);
                }
            } else {
                if (!SystemUtils.isDestroy(mActivity)) {
                    Glide.with(this)
                            .load(mShareMemberInfoBean.getCover())
                            .apply(requestOptions)
                            .into(iv_head_cover);
                }
            }
        }


        // Sharing closes the popup first, then renders the poster area to a bitmap and opens the
        // WeChat target sheet.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundSharePopupWindow.dismiss();
                shareDialog(convertViewToBitmap(rl_share_content));
            }
        });

        tv_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundSharePopupWindow.dismiss();
                // The same poster area is rendered and written to the gallery; the success toast
                // is shown right after the save call.
                Bitmap bitmap = convertViewToBitmap(rl_share_content);
                saveImageToGallery(PayMoneyVideoDetailActivity.this, bitmap);
                ToastUtils.showShort("保存成功");
            }
        });

        // Tapping the full-screen backdrop dismisses the popup without doing anything else.
        rl_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundSharePopupWindow.dismiss();
            }
        });
    }


    /**
     * Bottom sheet with two WeChat targets: friends maps to scene 0 and moments to scene 1 in
     * toWX; cancel just closes it.
     */
    private void shareDialog(Bitmap bitmap) {
        View view = View.inflate(this, R.layout.dialog_bottom_share, null);
        PopupLayout popupLayout = PopupLayout.init(this, view);
        LinearLayout ll_wx_friend = view.findViewById(R.id.ll_wx_friend);
        LinearLayout ll_wx_moments = view.findViewById(R.id.ll_wx_moments);
        View tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        // Rounded corners are turned on before the sheet is shown.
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
     * Creates the WeChat API object and registers the app id; toWX uses this instance.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 将图片分享到微信
     */
    private void toWX(Bitmap bitmap, int wxSceneType) {
        // If WeChat is not installed, a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;

        // A 60dp square thumbnail is scaled from the poster, and the source bitmap is recycled
        // once scaled; bmpToByteArray then recycles the thumbnail after encoding it.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, MeasureUtil.dp2px(this, 60), MeasureUtil.dp2px(this, 60), true);
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The scene is set only when the installed WeChat supports timeline sharing; otherwise
        // req.scene keeps its default.
        if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
            if (wxSceneType == 0) {
                // 分享给微信好友
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                // 分享到朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
        }
        // The request's userOpenId is filled with the same string that was registered as the app
        // id.
        req.userOpenId = "YOUR_WX_APP_ID";
        // 向微信发送请求
        api.sendReq(req);
    }

    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect because PNG is lossless,
     * optionally recycling the bitmap before the bytes are read out of the stream.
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
     * 视图转bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap convertViewToBitmap(View view) {
        //打开图像缓存
        view.buildDrawingCache();
        // Returns the view's drawing cache, so the bitmap reflects the view as last drawn and is
        // owned by that view's cache.
        return view.getDrawingCache();
    }

    /**
     * 保存图片到SD卡
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // Makes sure the picture directory exists, then names the file from the current time in
        // milliseconds, giving a distinct name for saves made at least 1ms apart.
        FileUtils.createOrExistsDir(Constants.PICTURE_PATH);
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(new File(Constants.PICTURE_PATH), fileName);
        FileUtils.saveBitmapToFile(bmp, file);
        //把文件插入到系统图库
        try {
            // Copies the saved file into the system image store; a missing file is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //保存图片后发送广播通知更新数据库
        Uri uri = Uri.fromFile(file);
        // The scan broadcast asks the media scanner to index the saved file so gallery apps can
        // list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
