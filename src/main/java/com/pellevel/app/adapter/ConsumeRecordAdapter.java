/*
 * Binds order rows into a RecyclerView through the BGA base adapter. Each row shows the name with
 * the price in yuan, the creation time, and a status area driven by the pay status. Unpaid orders
 * get a pay button whose taps reach the host's item-child click listener. Paid and expired orders
 * show a status text instead.
 */
package com.pellevel.app.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.pellevel.app.R;
import com.pellevel.app.bean.ConsumeRecordBean;

/**
 * 订单列表Adapter
 */
public class ConsumeRecordAdapter extends BGARecyclerViewAdapter<ConsumeRecordBean.ListMemberInfoBean> {


    public ConsumeRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_consumerecord);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        // Lets the host react to taps on the pay button, with the row position.
        helper.setItemChildClickListener(R.id.tv_to_pay);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ConsumeRecordBean.ListMemberInfoBean model) {
        // Example: name "A" with price 30 shows "A 30 元".
        helper.setText(R.id.tv_name, model.getName()+" "+model.getPrice()+" 元");
        helper.setText(R.id.tv_time, model.getCreated_time());
        TextView tv_pay_status = helper.getTextView(R.id.tv_pay_status);
        TextView btn_to_pay = helper.getTextView(R.id.tv_to_pay);
        // Status 0 is unpaid, 1 succeeded and 2 expired. Any other value changes neither the icon
        // nor which view is visible, so a reused row keeps its previous look.
        if(model.getPay_status()==0){
            helper.setImageResource(R.id.iv_avator,R.mipmap.iv_consumerecord_icon);
            tv_pay_status.setVisibility(View.GONE);
            btn_to_pay.setVisibility(View.VISIBLE);
            btn_to_pay.setText("去支付");
        }else if(model.getPay_status()==1){
            helper.setImageResource(R.id.iv_avator,R.mipmap.iv_consumerecord_icon);
            btn_to_pay.setVisibility(View.GONE);
            tv_pay_status.setVisibility(View.VISIBLE);
            tv_pay_status.setText("交易成功");
            tv_pay_status.setTextColor(Color.parseColor("#666666"));
        }else if(model.getPay_status()==2){
            helper.setImageResource(R.id.iv_avator,R.mipmap.iv_consumerecord_failed);
            btn_to_pay.setVisibility(View.GONE);
            tv_pay_status.setVisibility(View.VISIBLE);
            tv_pay_status.setText("失效订单");
            tv_pay_status.setTextColor(Color.parseColor("#999999"));
        }
    }
}
