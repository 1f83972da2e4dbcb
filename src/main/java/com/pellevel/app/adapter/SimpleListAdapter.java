/*
 * Shows each string of the data in tv_content, using one row layout for all positions.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.pellevel.app.R;

public class SimpleListAdapter extends BGARecyclerViewAdapter<String> {

    public SimpleListAdapter(RecyclerView recyclerView) {
        // No layout is given here; it comes from getItemViewType, which returns item_simple_list
        // for every position.
        super(recyclerView);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Only calls super; no child view ids are registered for clicks.
        super.setItemChildListener(helper, viewType);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, String model) {
        helper.setText(R.id.tv_content, model);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_simple_list;
    }
}
