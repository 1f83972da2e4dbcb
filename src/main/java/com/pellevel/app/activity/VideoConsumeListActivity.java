/*
 * Fills BaseListActivity's template with the purchase-history request, the Gson type of its reply,
 * the row layout and the row binding, and turns paging on. Each reply's rows are inserted before a
 * placeholder entry kept at the end of mBeanList, and the whole list is then handed to the
 * adapter.
 */
package com.pellevel.app.activity;

import android.view.View;

import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.google.gson.reflect.TypeToken;
import com.pellevel.app.R;
import com.pellevel.app.bean.BaseEntity;
import com.pellevel.app.bean.ConsumeRecordBean;
import com.pellevel.app.net.Api;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 钱包的交易记录（Api.PURCHASEHISTORY），分页加载。列表末尾保留一个空的占位项作为加载状态行。
 */
public class VideoConsumeListActivity extends BaseListActivity<ConsumeRecordBean, ConsumeRecordBean.ListMemberInfoBean> {

    @Override
    protected String getPageTitle() {
        return "交易记录";
    }

    @Override
    protected String getRequestUrl() {
        return Api.PURCHASEHISTORY;
    }

    @Override
    protected HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> paramMap = new HashMap<>();
        // mCurrentPage starts at 0 and server pages start at 1.
        paramMap.put("page", String.valueOf(mCurrentPage + 1));
        return paramMap;
    }

    @Override
    protected Type getGsonType() {
        return new TypeToken<BaseEntity<ConsumeRecordBean>>() {
        }.getType();
    }

    @Override
    protected void getBeanData(ConsumeRecordBean beanData, boolean isRefresh) {
        // On refresh, an empty entry is appended to serve as the tail placeholder. Later pages
        // keep inserting in front of it.
        if (isRefresh) {
            mBeanList.add(new ConsumeRecordBean.ListMemberInfoBean());
        }
        // Inserting at size - 1 keeps the placeholder last. With rows A, B and placeholder P, a
        // new page C, D gives A, B, C, D, P.
        mBeanList.addAll(mBeanList.size() - 1, beanData.getList());
        mAdapter.setData(mBeanList);
    }

    @Override
    protected View getAdapterView(BGAViewHolderHelper helper, int position, ConsumeRecordBean.ListMemberInfoBean model) {
        helper.setText(R.id.tv_consume_name, model.getName());
        helper.setText(R.id.tv_consume_time, model.getCreated_time());
        helper.setText(R.id.tv_consume_price, model.getPrice());
        // Returns null; the row is bound only through the helper calls above.
        return null;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_video_consume;
    }

    @Override
    protected boolean isLoadMore() {
        return true;
    }
}
