/*
 * Lists the steps of an English ad in a RecyclerView, showing each step's title and subtitle with
 * a copy button on every row.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.pellevel.app.R;
import com.pellevel.app.bean.EnglishAdBean;

/**
 * 英语广告页
 */
public class EngilshAdCopyAdapter extends BGARecyclerViewAdapter<EnglishAdBean.ButtonMemberInfoBean.ContentMemberInfoBean.StepMemberInfoBean> {

    public EngilshAdCopyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_english_copy);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        // Sends copy-button taps to the host's item-child click listener with the row position, so
        // the host can tell which step was tapped.
        helper.setItemChildClickListener(R.id.tv_copy);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, EnglishAdBean.ButtonMemberInfoBean.ContentMemberInfoBean.StepMemberInfoBean model) {
        helper.setText(R.id.tv_title,model.getStep_title());
        helper.setText(R.id.tv_content,model.getSubtitle());
    }
}
