/*
 * Shows VIP purchase options as selectable price cards built from goods info items. The selection
 * is read from each item's own selected field, so a change shows only after the rows are rebound;
 * the adapter itself stores none. Each card shows a description, name, current price,
 * struck-through original price and an optional tip.
 */
package com.pellevel.app.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.qiniu.android.utils.StringUtils;
import com.pellevel.app.R;
import com.pellevel.app.bean.GoodsInfoBean;

public class VipRechangeAdapter extends BGARecyclerViewAdapter<GoodsInfoBean.GoodsInfoMemberInfoBean> {
    public VipRechangeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_rechange_money1);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GoodsInfoBean.GoodsInfoMemberInfoBean model) {
        helper.setText(R.id.tv_tips, model.getDesp());

        // The background swaps on the item's selected flag in both branches, so a reused card
        // never keeps another item's highlight.
        if (model.selected) helper.setBackgroundRes(R.id.rl_money, R.drawable.vip_buy_selected);
        else helper.setBackgroundRes(R.id.rl_money, R.drawable.vip_buy_def);

        TextView vip_buy_tips = helper.getTextView(R.id.vip_buy_tips);

        // A null or empty tip hides the tip view; otherwise the view is made visible again before
        // its text is set.
        if (StringUtils.isNullOrEmpty(model.getTips())) vip_buy_tips.setVisibility(View.GONE);
        else {
            vip_buy_tips.setVisibility(View.VISIBLE);
            vip_buy_tips.setText(model.getTips());
        }

        helper.getTextView(R.id.tv_type_name).setText(model.getProduce_name());

        // The yuan sign is put in front of the price's string form.
        helper.getTextView(R.id.tv_money_buy).setText("¥" + String.valueOf(model.getPrice()));

        TextView tv_origin_momey = helper.getTextView(R.id.tv_origin_momey);
        // The original price gets the same prefix and is then drawn with a line through it to mark
        // it as the old price.
        tv_origin_momey.setText("¥" + String.valueOf(model.getOrg_price()));

        // 中间添加一道横线
        tv_origin_momey.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
