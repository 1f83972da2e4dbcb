/*
 * Builds a page of course sections, each row holding a title bar, a nested RecyclerView and an
 * optional ad. fillData first restores the shared views to visible and hides the ad, then picks a
 * layout by the section's type: 1 gives a vertical live-course list plus the ad, 2 gives a
 * horizontal replay strip, and any other value gives a vertical paid-video list. Each bind creates
 * a fresh inner adapter whose click listener opens the matching detail screen. For live courses
 * not yet started, checkLiveStartTime asks the server first.
 */
package com.pellevel.app.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.pellevel.app.R;
import com.pellevel.app.activity.PayMoneyVideoDetailActivity;
import com.pellevel.app.activity.VideoLiveDetailActivity;
import com.pellevel.app.bean.VideoLiveBean;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.ToastUtils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineVideoCourseAdapter extends BGARecyclerViewAdapter<VideoLiveBean.ListMemberInfoBean> {

    /**
     * Used to start detail screens and, for the replay and paid lists, to build layout managers.
     */
    private Activity mActivity;

    public OnlineVideoCourseAdapter(RecyclerView recyclerView, Activity activity) {
        super(recyclerView, R.layout.item_onlinevideocourse);
        mActivity = activity;
    }

    /**
     * Shared by every type-1 row; the setter does not redraw, so set it before binding or refresh
     * afterwards.
     */
    private VideoLiveBean.AdvMemberInfoBean mAdvMemberInfoBean;

    public VideoLiveBean.AdvMemberInfoBean getAdvMemberInfoBean() {
        return mAdvMemberInfoBean;
    }

    public void setAdvMemberInfoBean(VideoLiveBean.AdvMemberInfoBean advMemberInfoBean) {
        this.mAdvMemberInfoBean = advMemberInfoBean;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        // Taps on the more button and on the ad are sent to whatever item-child click listener the
        // owner sets.
        helper.setItemChildClickListener(R.id.ll_paymoney_more);
        helper.setItemChildClickListener(R.id.rl_english_ad);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, VideoLiveBean.ListMemberInfoBean model) {
        helper.setText(R.id.tv_paymoney_text, model.getName());
        View rlTitle = helper.getView(R.id.rl_video_list_title);
        LinearLayout llPayMoneyMore = (LinearLayout) helper.getView(R.id.ll_paymoney_more);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerview);
        RelativeLayout rlAd = (RelativeLayout) helper.getView(R.id.rl_english_ad);
        // The section bean rides on the more button's tag so a click handler can tell which
        // section was tapped.
        llPayMoneyMore.setTag(model);
        // Row views are recycled across section types, so every shared view is reset to a default
        // before the type branch hides what it does not need.
        rlTitle.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        llPayMoneyMore.setVisibility(View.VISIBLE);
        rlAd.setVisibility(View.GONE);
        if (model.getType() == 1) {//直播课程
            // Margins are reset here because a recycled type-2 row leaves a 10dp left margin
            // behind.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            recyclerView.setLayoutParams(lp);
            if (null != model.getCourse_list() && !model.getCourse_list().isEmpty()) {
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                // Adds the zero-size decoration only once; rebinding the same row would otherwise
                // stack another decoration each time.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new DefaultItemDecoration(0));
                }
                // A new inner adapter per bind replaces any adapter the recycled row held, along
                // with its listener.
                VideoLiveCourseAdapter mLiveCourseAdapter = new VideoLiveCourseAdapter(recyclerView);
                recyclerView.setAdapter(mLiveCourseAdapter);
                mLiveCourseAdapter.setData(model.getCourse_list());
                mLiveCourseAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(ViewGroup parent, View childView, int position) {
                        VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean videoMemberInfoBean =
                                mLiveCourseAdapter.getData().get(position);
                        // Status 1 opens the live room at once; any other status defers to the
                        // server's remaining-time check.
                        if (videoMemberInfoBean.getLive_status() == 1) {
                            //开始直播
                            VideoLiveDetailActivity.start(mActivity, String.valueOf(videoMemberInfoBean.getId()));
                        } else {
                            //检测直播间开始时间
                            checkLiveStartTime(String.valueOf(videoMemberInfoBean.getId()));
                        }
                    }

                });
            } else {
                // With no courses the title and list are hidden, though the ad below may still
                // show.
                rlTitle.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
            //展示广告
            if (null != mAdvMemberInfoBean && mAdvMemberInfoBean.getStatus() == 1) {
                rlAd.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_ad_title, mAdvMemberInfoBean.getTitle());
                helper.setText(R.id.tv_ad_content, mAdvMemberInfoBean.getGo_see());
                helper.setText(R.id.tv_ad_look, mAdvMemberInfoBean.getButton());
            } else {
                rlAd.setVisibility(View.GONE);
            }
            // The more button is hidden for live sections even though it was made visible above.
            llPayMoneyMore.setVisibility(View.GONE);
        } else if (model.getType() == 2) {//观看历史回放
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            // A 10dp left margin indents the horizontal strip; the other branches set it back to
            // 0.
            lp.setMargins(AndroidUtils.dip2px(mContext, 10), 0, 0, 0);
            recyclerView.setLayoutParams(lp);
            // A row recycled from another type drops its decoration; the replay strip has none.
            while (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            // Horizontal orientation turns the replay list into a side-scrolling strip.
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            VideoLiveHistoryAdapter mHistoryCourseAdapter = new VideoLiveHistoryAdapter(recyclerView);
            recyclerView.setAdapter(mHistoryCourseAdapter);
            mHistoryCourseAdapter.setData(model.getCourse_list());
            mHistoryCourseAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
                @Override
                public void onItemChildClick(ViewGroup parent, View childView, int position) {
                    VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean videoMemberInfoBean =
                            mHistoryCourseAdapter.getData().get(position);
                    //播放课程
                    VideoLiveDetailActivity.start(mActivity, String.valueOf(videoMemberInfoBean.getId()));
                }
            });
        } else {//付费视频课程
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            recyclerView.setLayoutParams(lp);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            // Same once-only decoration rule as the live branch.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DefaultItemDecoration(0));
            }
            VideoPayMoneyAdapter mVideoLiveHistoryAdapter = new VideoPayMoneyAdapter(recyclerView);
            recyclerView.setAdapter(mVideoLiveHistoryAdapter);
            mVideoLiveHistoryAdapter.setData(model.getCourse_list());
            mVideoLiveHistoryAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
                @Override
                public void onItemChildClick(ViewGroup parent, View childView, int position) {
                    VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean videoMemberInfoBean =
                            mVideoLiveHistoryAdapter.getData().get(position);
                    //播放课程
                    PayMoneyVideoDetailActivity.start(mActivity, String.valueOf(videoMemberInfoBean.getId()));
                }
            });

        }
    }

    /**
     * Posts the live id to remainTime and opens the room only when the reply has code 1 and a
     * remainTime under 300; for example, 120 opens it, while 300 shows the server's message. Any
     * other code also shows the message, and a failed request shows the error text.
     */
    private void checkLiveStartTime(final String liveId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", liveId);
        RetrofitUtil.GetInstance().doPostBody("remainTime", null, params, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("code") == 1) {
                    //剩余时间小于300时可进入直播间
                    int remainTime = jsonObject.getJSONObject("data").getInt("remainTime");
                    if (300 > remainTime) {
                        //开始直播
                        VideoLiveDetailActivity.start(mActivity, liveId);
                    } else {
                        ToastUtils.showShort(jsonObject.getString("msg"));
                    }
                } else {
                    ToastUtils.showShort(jsonObject.getString("msg"));
                }
            }

            @Override
            public void Error(String errorStr) {
                ToastUtils.showShort(errorStr);
            }
        });
    }
}
