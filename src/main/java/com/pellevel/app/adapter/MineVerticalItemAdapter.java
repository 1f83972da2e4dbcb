/*
 * Binds each function entry in a RecyclerView to an icon loaded by Glide, a name and an optional
 * tip line. Taps on the root view are routed to the item-child click listener.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.qiniu.android.utils.StringUtils;
import com.pellevel.app.R;
import com.pellevel.app.bean.MinePageBean;

public class MineVerticalItemAdapter extends BGARecyclerViewAdapter<MinePageBean.FunListMemberInfoBean> {

    public MineVerticalItemAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_mine_vertical);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rootview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MinePageBean.FunListMemberInfoBean model) {
        ImageView imageView = helper.getImageView(R.id.iv_label);
        TextView tvTips = helper.getTextView(R.id.tv_desc_tips);
        String str = model.getTip();
        // Both branches set visibility because a recycled row may still hide or show the tip from
        // its earlier item; a null or empty tip hides the line.
        if (StringUtils.isNullOrEmpty(str)){
            tvTips.setVisibility(View.GONE);
        }else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(str);
        }
        Glide.with(mContext).load(model.getIcon()).into(imageView);
        helper.setText(R.id.tv_name, model.getName());
    }

}
