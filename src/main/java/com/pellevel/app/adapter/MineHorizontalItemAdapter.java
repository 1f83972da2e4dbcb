/*
 * Fills a RecyclerView of icon buttons, each loading its icon through Glide and showing its name,
 * and sizes every cell so four fit across the screen. Taps on a cell's root view are reported
 * through the adapter's item-child click listener.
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
import com.pellevel.app.bean.MinePageBean;
import com.pellevel.app.utils.AndroidUtils;

public class MineHorizontalItemAdapter extends BGARecyclerViewAdapter<MinePageBean.BtnListMemberInfoBean> {

    public MineHorizontalItemAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_mine_horizontal);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rootview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MinePageBean.BtnListMemberInfoBean model) {
        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.ll_horizontal_content);
        // Width per cell is (screen width - 52dp) / 4; for example, a 1080px screen with 52dp
        // converting to 156px gives (1080 - 156) / 4 = 231px.
        int screenWidth = (AndroidUtils.getScreenWidth(mContext) - AndroidUtils.dip2px(mContext,52)) / 4;
        // The cast needs the content layout to sit inside a RelativeLayout in
        // item_mine_horizontal.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        lp.width = screenWidth;
        linearLayout.setLayoutParams(lp);
        ImageView imageView = helper.getImageView(R.id.iv_label);
        Glide.with(mContext).load(model.getIcon()).into(imageView);
        helper.setText(R.id.tv_name, model.getName());

    }
}
