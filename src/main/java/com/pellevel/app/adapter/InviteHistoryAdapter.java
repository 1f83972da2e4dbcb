/*
 * Binds one list layout for two kinds of records, chosen by an adapter-wide type. Type 1 shows a
 * withdrawal time, amount and status label; any other type shows a member's mobile, price and
 * total. convert resets colors and right padding on every bind because BaseQuickAdapter reuses row
 * views, then sets text and sizes per type. The type is read at bind time, so setType should be
 * called before rows are bound.
 */
package com.pellevel.app.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevel.app.R;
import com.pellevel.app.bean.InviteHistoryBean;
import com.pellevel.app.utils.AndroidUtils;

public class InviteHistoryAdapter extends BaseQuickAdapter<InviteHistoryBean.ConsumeListMemberInfoBean.DataMemberInfoBean, BaseViewHolder> {

    /**
     * Starts at 0, so until setType(1) is called every row uses the member layout.
     */
    private int mType;

    public InviteHistoryAdapter() {
        super(R.layout.item_apply_money_list, null);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        // No redraw is triggered here; rows already on screen keep their old content until they
        // are bound again.
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteHistoryBean.ConsumeListMemberInfoBean.DataMemberInfoBean item) {
        TextView tvTime = (TextView) helper.getView(R.id.tv_time);
        TextView tvMoney = (TextView) helper.getView(R.id.tv_money);
        TextView tvStatus = (TextView) helper.getView(R.id.tv_status);
        tvTime.setTextColor(mContext.getResources().getColor(R.color.read_book_black));
        tvMoney.setTextColor(mContext.getResources().getColor(R.color.read_book_black));
        tvMoney.setPadding(0, 0, AndroidUtils.dip2px(mContext, 10), 0);
        tvStatus.setPadding(0, 0, AndroidUtils.dip2px(mContext, 10), 0);
        if (mType == 1) {
            helper.setText(R.id.tv_time, item.getCreate_time());
            helper.setText(R.id.tv_money, item.getWithdraw_cash());
            // Status 0, 1 and 2 each map to a fixed label; only status 2 gets its own hex text
            // color, while the others use read_book_black.
            if (item.getStatus() == 0) {
                helper.setText(R.id.tv_status, "处理中");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.read_book_black));
            } else if (item.getStatus() == 1) {
                helper.setText(R.id.tv_status, "交易成功");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.read_book_black));
            } else if (item.getStatus() == 2) {
                helper.setText(R.id.tv_status, "交易失败");
                tvStatus.setTextColor(Color.parseColor("#FF5858"));
            }
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            helper.setText(R.id.tv_time, item.getMobile());
            helper.setText(R.id.tv_money, item.getPrice());
            helper.setText(R.id.tv_status, item.getTotal_com());
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.login));
        }
    }
}
