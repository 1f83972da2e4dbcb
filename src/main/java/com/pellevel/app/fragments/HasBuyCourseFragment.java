/*
 * A paged list of bought courses built on BaseListFragment. It supplies the request path
 * "myCourse", the page parameter, the Gson type, the item layout and the row binding. getBeanData
 * adds a blank ListMemberInfoBean at the end on a fresh load and inserts fetched items in front of
 * it, so that blank entry stays last. An EventDingYue subscription, held between onActivityCreated
 * and onDestroy, requests again while the list is empty.
 */
package com.pellevel.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.activity.PayMoneyVideoDetailActivity;
import com.pellevel.app.base.BaseListFragment;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.BuyVideoBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.eventbus.EventDingYue;
import com.pellevel.app.utils.AndroidUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HasBuyCourseFragment extends BaseListFragment<BuyVideoBean,BuyVideoBean.ListMemberInfoBean> {

    @Override
    protected HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> map = new HashMap<>();
        // Sends the next page as a string: when mCurrentPage is 0, the request asks for "1".
        map.put("page", String.valueOf(mCurrentPage + 1));
        return map;
    }

    @Override
    protected Type getGsonType() {
        // The anonymous TypeToken subclass keeps the generic type, so Gson can parse the
        // BaseEntity wrapper with BuyVideoBean inside.
        return new TypeToken<BaseEntity<BuyVideoBean>>() {
        }.getType();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//订阅成功
    public void onEventDingYue(EventDingYue bean) {
        // Refetches only when nothing is shown yet, and passes true so the result is handled as a
        // fresh load.
        if (bean != null && (mBeanList == null || mBeanList.size() < 1)) {
            requestData(getRequestParams(),true);
        }
    }



    @Override
    protected void getBeanData(BuyVideoBean data, boolean isFresh) {
        if(isFresh) {
            // On a fresh load a blank item is appended, and every later batch is inserted in front
            // of it.
            mBeanList.add(new BuyVideoBean.ListMemberInfoBean());
        }
        // Inserting at size - 1 keeps the last entry at the end: [A, blank] plus [B, C] becomes
        // [A, B, C, blank]. The list must hold at least one element here, or the index is -1.
        mBeanList.addAll(mBeanList.size() - 1, data.getList());
        mAdapter.setData(mBeanList);
    }

    @Override
    protected void onListItemClick(View itemView, int position, BuyVideoBean.ListMemberInfoBean listBean) {
        super.onListItemClick(itemView, position, listBean);
        PayMoneyVideoDetailActivity.start(getActivity(), String.valueOf(listBean.getId()));
    }

    @Override
    protected View getAdapterView(BGAViewHolderHelper helper, int position, BuyVideoBean.ListMemberInfoBean bean) {
        ((ProgressBar) helper.getView(R.id.progress_study)).setProgress((int)(bean.getPercent()*100f));
        helper.setText(R.id.tv_title, bean.getTitle());
        helper.setText(R.id.tv_buy_time, bean.getGetTime());
        helper.setText(R.id.tv_study_progress, bean.getPercentage());
        helper.setText(R.id.tv_total_course, bean.getTotal());
        ImageView imageView = (ImageView) helper.getView(R.id.iv_item_avator);
        // Glide is bound to the application instance rather than the fragment, with 10dp corners
        // converted to pixels for this screen.
        Glide.with(MyApp.getInstance()).load(bean.getCover()).apply(RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(getActivity(), 10f)))).into(imageView);
        return null;
    }

    @Override
    protected String getRequestUrl() {
        return "myCourse";
    }

    @Override
    protected String getPageTitle() {
        return ("已购课程");
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_buy_record;
    }

    @Override
    protected boolean isLoadMore() {
        // Paging is on, so mCurrentPage advances and getRequestParams asks for later pages.
        return true;
    }
}
