/*
 * Shows purchase records in a RecyclerView using the item_buy_record row layout, with one row for
 * each GoodsInfoMemberInfoBean handed to the BGA base adapter.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.pellevel.app.R;
import com.pellevel.app.bean.GoodsInfoBean;

/**
 * 购买记录
 */
public class BuyRecordAdapter extends BGARecyclerViewAdapter<GoodsInfoBean.GoodsInfoMemberInfoBean> {

    public BuyRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_buy_record);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GoodsInfoBean.GoodsInfoMemberInfoBean model) {

    }
}
