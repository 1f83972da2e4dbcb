/*
 * Lays out privilege entries as fixed-width cells, four per screen width less 30dp. Each cell
 * shows an icon loaded by Glide and a tip text. Clicks on a row's root view are reported through
 * the item child click listener.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.pellevel.app.R;
import com.pellevel.app.bean.GoodsInfoBean;
import com.pellevel.app.utils.AndroidUtils;

public class RechangeVipHorizontalItemAdapter extends BGARecyclerViewAdapter<GoodsInfoBean.PrivilegeMemberInfoBean> {

    public RechangeVipHorizontalItemAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_mine_horizontal);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rootview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GoodsInfoBean.PrivilegeMemberInfoBean model) {
        LinearLayout rootView = (LinearLayout) helper.getView(R.id.ll_horizontal_content);
        //每个条目宽度: (屏幕宽度 - 30dp) / 4
        int width = (AndroidUtils.getScreenWidth(mContext) - AndroidUtils.dip2px(mContext, 30)) / 4;
        // ll_horizontal_content must sit in a RelativeLayout or this cast throws. The width is
        // reapplied on every bind because recycled rows keep their old params.
        RelativeLayout.LayoutParams rootViewLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rootViewLayoutParams.width = width;
        rootView.setLayoutParams(rootViewLayoutParams);
        ImageView ivLable = helper.getImageView(R.id.iv_label);
        // Uses the adapter's context, unlike adapters here that load through the application
        // instance.
        Glide.with(mContext).load(model.getIcon()).into(ivLable);
        helper.setText(R.id.tv_name, model.getTip());
    }

}
