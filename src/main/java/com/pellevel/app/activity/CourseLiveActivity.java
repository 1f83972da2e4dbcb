/*
 * Shows an online-course page: it asks the "liveIndex2" endpoint for one payload, then uses it to
 * fill a banner carousel, set the page title and feed a recycler list adapter. The banner list and
 * the ad object live in fields, so the click listeners set up earlier read whatever the latest
 * response stored. The banner height is set once, after the first layout that gives it a real
 * size, so that it scales with the screen width. A list row can open a history-course screen, a
 * paid-video screen or an ad screen, and an OK result with request code 10000 reloads the data.
 */
package com.pellevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stx.xhb.xbanner.XBanner;
import com.pellevel.app.R;
import com.pellevel.app.adapter.OnlineVideoCourseAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.VideoLiveBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CourseLiveActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private XBanner iv_coursevideolive_banner;
    /**
     * Reused across requests: a reload clears and refills this same list, and the banner click
     * handler and banner adapter index into it by position.
     */
    private List<VideoLiveBean.BannerMemberInfoBean> mBannerList = new ArrayList<>();
    private OnlineVideoCourseAdapter mLiveCourseAdapter;
    private RecyclerView video_recyclerview;
    private NestedScrollView scrollview;
    /**
     * Set from the last successful response; it may stay null, and the ad-row click and the
     * first-row trimming both check for that.
     */
    private VideoLiveBean.AdvMemberInfoBean mAdvMemberInfoBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_courselive;
    }

    @Override
    public void onNetChanged(int netstate) {

    }

    public static void start(Activity act) {
        Intent mIntent = new Intent(act, CourseLiveActivity.class);
        act.startActivity(mIntent);
    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.view_title_divider).setVisibility(View.GONE);
        iv_coursevideolive_banner = (XBanner) findViewById(R.id.iv_coursevideolive_banner);
        video_recyclerview = (RecyclerView) findViewById(R.id.video_recyclerview);
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        // The listener keeps firing until the banner has a nonzero measured size, and then removes
        // itself, so the resize runs only once.
        iv_coursevideolive_banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (iv_coursevideolive_banner.getMeasuredHeight() > 0 && iv_coursevideolive_banner.getMeasuredWidth() > 0) {
                    iv_coursevideolive_banner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_coursevideolive_banner.getLayoutParams();
                    linearParams.width = AndroidUtils.getScreenWidth(mActivity);
                    // The height follows the screen width; for example, a 1080-pixel-wide screen
                    // gives (int)(1080 * 0.426) = 460 pixels.
                    linearParams.height = (int) (AndroidUtils.getScreenWidth(mActivity) * 0.426F);
                    iv_coursevideolive_banner.setLayoutParams(linearParams);
                }
            }
        });
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        iv_coursevideolive_banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The click position is checked against the list size, so a click arriving after
                // the list was cleared or shrunk does nothing instead of throwing.
                if (mBannerList.size() > position) {
                    if (!TextUtils.isEmpty(mBannerList.get(position).getLink()))
                        H5PayActivity.intoSspCommonWeb(mActivity, mBannerList.get(position).getLink(), mBannerList.get(position).getTitle(), 1);
                }
            }
        });
    }

    @Override
    public void initData() {
        tv_title.setText("在线课堂");
        video_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        video_recyclerview.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT));
        mLiveCourseAdapter = new OnlineVideoCourseAdapter(video_recyclerview, mActivity);
        video_recyclerview.setAdapter(mLiveCourseAdapter);
        mLiveCourseAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                if (childView.getId() == R.id.ll_paymoney_more) {
                    // The cast assumes the adapter stored the row's ListMemberInfoBean as this
                    // child view's tag.
                    VideoLiveBean.ListMemberInfoBean infoBean = (VideoLiveBean.ListMemberInfoBean) childView.getTag();
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("type", infoBean.getType());
                    mBundle.putString("name", infoBean.getName());
                    // Rows of type 2 open the history list and every other type opens the paid
                    // video list; both get the same type and name extras.
                    if (infoBean.getType() == 2) {
                        HistoryVideoCourseActivity.start(mActivity, HistoryVideoCourseActivity.class, mBundle);
                    } else {
                        PayVideoListActivity.start(mActivity, PayVideoListActivity.class, mBundle);
                    }
                } else if (childView.getId() == R.id.rl_english_ad) {
                    if (mAdvMemberInfoBean != null) {
                        EnglishAdActivity.start(mActivity, mAdvMemberInfoBean);
                    }
                }
            }
        });
        // The loading dialog is closed in both the Succeed and Error callbacks of requestData.
        loadingDailogShow();
        requestData(false);
    }


    private void setBanner() {
        iv_coursevideolive_banner.setData(mBannerList, null);
        iv_coursevideolive_banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The image load is skipped once SystemUtils.isDestroy reports the activity as
                // destroyed, because the callback can run late.
                if (!SystemUtils.isDestroy(mActivity))
                    Glide.with((Activity) mActivity).load(mBannerList.get(position).getPhoto()).into((ImageView) view);
                // These settings are applied again each time a banner page loads, not once when
                // the banner is set up.
                iv_coursevideolive_banner.setAutoPalyTime(2000);
                iv_coursevideolive_banner.setClickable(true);
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void requestData(boolean isShow) {
        RetrofitUtil.GetInstance().doPostMap("liveIndex2", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                Type type = new TypeToken<BaseEntity<VideoLiveBean>>() {
                }.getType();
                BaseEntity<VideoLiveBean> liveBeanBaseEntity = new Gson().fromJson(result, type);
                int errno = liveBeanBaseEntity.getCode();
                // Only code 1 counts as success; any other code shows the server's message and
                // leaves the current banner and list as they are.
                if (errno == 1) {
                    mBannerList.clear();
                    mBannerList.addAll(liveBeanBaseEntity.getData().getBanner());
                    // This replaces the fixed title set in initData with the title sent by the
                    // server.
                    tv_title.setText(liveBeanBaseEntity.getData().getPage_title());
                    mAdvMemberInfoBean = liveBeanBaseEntity.getData().getAdv();
                    setBanner();
                    // The first row is dropped only when four things hold: the list is non-empty,
                    // its first row is type 1, that row has no courses, and the ad is absent or
                    // has status 0. For example, if the first row is type 1 with an empty
                    // course_list and the ad status is 1, the row stays.
                    if (!liveBeanBaseEntity.getData().getList().isEmpty() && liveBeanBaseEntity.getData().getList().get(0).getType() == 1 && liveBeanBaseEntity.getData().getList().get(0).getCourse_list().isEmpty()) {
                        if (mAdvMemberInfoBean == null || mAdvMemberInfoBean.getStatus() == 0) {
                            liveBeanBaseEntity.getData().getList().remove(0);
                        }

                    }
                    // The adapter gets the list after the possible trim, and then the same ad
                    // object kept in mAdvMemberInfoBean.
                    mLiveCourseAdapter.setData(liveBeanBaseEntity.getData().getList());
                    mLiveCourseAdapter.setAdvMemberInfoBean(liveBeanBaseEntity.getData().getAdv());
                } else {
                    ToastUtils.showShort(liveBeanBaseEntity.getMsg());
                }
                loadingDialogDismiss();
            }

            @Override
            public void Error(String e) {
                loadingDialogDismiss();
                ToastUtils.showShort(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 10000 reloads the page; every other result is
        // ignored.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            requestData(false);
        }
    }
}
