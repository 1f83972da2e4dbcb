/*
 * Lists the user's purchased courses by filling in BaseListActivity's hooks: the endpoint
 * "myCourse", a page parameter, the Gson response type, the item layout and how one row is bound.
 * Each response page is merged into mBeanList ahead of an empty entry added on refresh, returning
 * to the screen reloads from the first page, and tapping a row opens PayMoneyVideoDetailActivity
 * with that course's id.
 */
package com.pellevel.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.BuyVideoBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.AndroidUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HaveBuyVideoActivity extends BaseListActivity<BuyVideoBean, BuyVideoBean.ListMemberInfoBean> {

    @Override
    protected String getPageTitle() {
        return "已购课程";
    }

    @Override
    protected HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> paramMap = new HashMap<>();
        // mCurrentPage counts from 0 while the server's page counts from 1, so mCurrentPage 0
        // sends page "1".
        paramMap.put("page", String.valueOf(mCurrentPage+1));
        return paramMap;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected Type getGsonType() {
        // The base class parses responses as BaseEntity wrapping BuyVideoBean.
        return new TypeToken<BaseEntity<BuyVideoBean>>(){}.getType();
    }

    @Override
    protected void getBeanData(BuyVideoBean beanData, boolean isRefresh) {
        if (isRefresh) {
            mBeanList.add(new BuyVideoBean.ListMemberInfoBean());
        }
        mBeanList.addAll(mBeanList.size()-1, beanData.getList());
        mAdapter.setData(mBeanList);
    }

    @Override
    protected View getAdapterView(BGAViewHolderHelper helper, int position, BuyVideoBean.ListMemberInfoBean model) {
        ProgressBar progress_study = helper.getView(R.id.progress_study);
        // The fraction is scaled to 0–100 and the cast truncates, so 0.375 shows as 37.
        progress_study.setProgress((int) (model.getPercent()*100));
        helper.setText(R.id.tv_title, model.getTitle());
        helper.setText(R.id.tv_buy_time, model.getGetTime());
        helper.setText(R.id.tv_study_progress, model.getPercentage());
        helper.setText(R.id.tv_total_course, model.getTotal());
        ImageView imageView = helper.getView(R.id.iv_item_avator);
        // Loads the cover with corners rounded by 10dp converted to pixels, through the
        // application context rather than this activity.
        Glide.with(MyApp.getInstance()).load(model.getCover()).apply(RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 10)))).into(imageView);
        return null;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_buy_record;
    }

    @Override
    protected boolean isLoadMore() {
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return "myCourse";
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mCurrentPage = 0;
        requestData(getRequestParams(), true);
    }

    @Override
    protected void onListItemClick(View itemView, int position, BuyVideoBean.ListMemberInfoBean model) {
        super.onListItemClick(itemView, position, model);
        PayMoneyVideoDetailActivity.start(mActivity, String.valueOf(model.getId()));
    }
}
