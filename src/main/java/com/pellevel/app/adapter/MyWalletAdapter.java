/*
 * Shows recharge options as a single-choice list, each with a price and a coin count, and
 * highlights the row whose position equals mSelectPosition. setSelectPosition stores the choice
 * and redraws every row. fillData compares each position with it to pick the orange or gray
 * background.
 */
package com.pellevel.app.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.pellevel.app.R;
import com.pellevel.app.bean.WalletRechangeBean;

public class MyWalletAdapter extends BGARecyclerViewAdapter<WalletRechangeBean.ListMemberInfoBean> {

    /**
     * -1 matches no position, so nothing is highlighted until a selection is set.
     */
    private int mSelectPosition = -1;
    public MyWalletAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // The library inflates the returned view type as a layout, so every row uses
        // item_wallet_money.
        return R.layout.item_wallet_money;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.ll_rechange_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, WalletRechangeBean.ListMemberInfoBean model) {
        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.ll_rechange_item);
        TextView tvMoneyNum = helper.getTextView(R.id.tv_money_num);
        // For example, a price of 6 renders as "6元".
        tvMoneyNum.setText("" + model.getPrice() + "元");
        helper.setText(R.id.tv_gold_num, String.valueOf(model.getGold()) + "金币");
        helper.getView(R.id.rootview);
        // Both branches set background and text color, since a recycled row may still carry the
        // other look.
        if (mSelectPosition == position){
            linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_rect_circle_orange));
            tvMoneyNum.setTextColor(Color.parseColor("#EE7C48"));
        }else {
            linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.role_select_gray_bg));
            tvMoneyNum.setTextColor(Color.parseColor("#333333"));
        }
    }
}
