/*
 * Lists video courses of one type, titled by the "name" extra and filtered by the "type" extra,
 * through BaseListActivity's hooks with the endpoint "getMore". Each response page is merged into
 * mBeanList ahead of an empty entry added on refresh, each row hides its intro and shows a label
 * only for hot items, and a tap opens VideoLiveDetailActivity with the item's id.
 */
package com.pellevel.app.activity;

import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.VideoHistoryBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.AndroidUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HistoryVideoCourseActivity extends BaseListActivity<VideoHistoryBean, VideoHistoryBean.ListMemberInfoBean> {

    /**
     * Read from the "type" extra (default 0) and sent with every page request.
     */
    private int mType;

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("name");
    }

    @Override
    protected HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", String.valueOf(mCurrentPage+1));
        // Both values go out as strings: mCurrentPage 0 with mType 2 sends page "1" and type "2".
        paramMap.put("type", String.valueOf(mType));
        return paramMap;
    }

    @Override
    public void initData() {
        // Read before super.initData() runs, so any request the base class issues from there
        // already carries the right type.
        mType = getIntent().getIntExtra("type", 0);
        super.initData();
    }

    @Override
    protected Type getGsonType() {
        return new TypeToken<BaseEntity<VideoHistoryBean>>(){}.getType();
    }

    @Override
    protected void getBeanData(VideoHistoryBean beanData, boolean isRefresh) {
        if (isRefresh) {
            mBeanList.add(new VideoHistoryBean.ListMemberInfoBean());
        }
        mBeanList.addAll(mBeanList.size()-1, beanData.getList());
        mAdapter.setData(mBeanList);
    }

    @Override
    protected View getAdapterView(BGAViewHolderHelper helper, int position, VideoHistoryBean.ListMemberInfoBean model) {
        // Any non-zero hot value shows the label; only 0 hides it.
        if (model.getHot() == 0) {
            helper.getView(R.id.tv_item_videolive_label).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_item_videolive_label).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_title, model.getTitle());
        helper.setText(R.id.tv_intro, model.getDes());
        // The intro text is set and then hidden, so it never shows in this list.
        helper.setVisibility(R.id.tv_intro, View.GONE);
        helper.setText(R.id.tv_time, model.getDuration());
        helper.setText(R.id.tv_look_num, model.getView_num());
        ImageView imageView = helper.getView(R.id.iv_item_avator);
        Glide.with(MyApp.getInstance()).load(model.getCover()).apply(RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 10)))).into(imageView);
        return null;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_videolive_history;
    }

    @Override
    protected boolean isLoadMore() {
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "getMore";
    }

    @Override
    protected void onListItemClick(View itemView, int position, VideoHistoryBean.ListMemberInfoBean model) {
        super.onListItemClick(itemView, position, model);
        VideoLiveDetailActivity.start(mActivity, String.valueOf(model.getId()));
    }
}
