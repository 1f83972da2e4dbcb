/*
 * Binds recharge product rows. Each row shows a description and the original price struck through.
 * A type-1 product gets a gift icon and the "购买" label; any other type gets "开通". A price line
 * enlarges and colours the default price with spans. Each row is built only from its own model,
 * with no state shared between rows.
 */
package com.pellevel.app.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.pellevel.app.R;
import com.pellevel.app.bean.RechangeMoneyBean;

public class RechangeMoneyAdapter extends BGARecyclerViewAdapter<RechangeMoneyBean.GoodsInfoMemberInfoBean> {

    public RechangeMoneyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_rechange_money);
    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, RechangeMoneyBean.GoodsInfoMemberInfoBean model) {
        helper.setText(R.id.tv_tips, model.getDesp());
        TextView tvMoney = helper.getTextView(R.id.tv_momey);
        TextView tvOriginMoney = helper.getTextView(R.id.tv_origin_momey);
        tvOriginMoney.setText(model.getOrg_price() + "元");
        tvOriginMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线
        ImageView ivGift = helper.getImageView(R.id.iv_gift);
        // Only type 1 shows the gift icon; every other value, including 0, takes the else branch.
        if (model.getType() == 1) {
            ivGift.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_rechange, "购买");
        } else {
            ivGift.setVisibility(View.GONE);
            helper.setText(R.id.tv_rechange, "开通");
        }
        // The spans cover the space before the price and the price itself. Example: name "VIP" and
        // price "30" give text "VIP 30 元", start 3 and end len("VIP30") + 1 = 6, so " 30" is
        // enlarged 1.2x and coloured while " 元" is not.
        try {
            String text = model.getProduce_name() + " " + model.getDefault_price() + " 元";
            int start = model.getProduce_name().length();
            int end = (model.getProduce_name() + model.getDefault_price()).length()+1;
            SpannableString ss = new SpannableString(text);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
            ss.setSpan(sizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFCB3D"));
            ss.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvMoney.setText(ss);
        }catch (Exception e){
           e.printStackTrace();
        }
    }
}
