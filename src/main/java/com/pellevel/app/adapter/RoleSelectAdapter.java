/*
 * Single-choice list of roles. The row at mSelectPosition gets white text on an orange background;
 * every other row gets dark text on gray.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.pellevel.app.R;
import com.pellevel.app.bean.SelectUserBean;

public class RoleSelectAdapter extends BGARecyclerViewAdapter<SelectUserBean> {

    /**
     * -1 means nothing is selected, since no adapter position equals it.
     */
    private int mSelectPosition = -1;

    public RoleSelectAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_addaccount_roleslelect);
    }

    public void setSelectPosition(int selectPosition) {
        // There is no range check: an out-of-range value highlights no row. The full refresh is
        // what clears the highlight on the previously selected row.
        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, SelectUserBean model) {
        TextView tv = helper.getTextView(R.id.tv_select_role);
        tv.setText(model.getName());
        // Both branches set colour and background, so a recycled row never keeps a stale
        // highlight.
        if (position == mSelectPosition) {
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
            tv.setBackgroundResource(R.drawable.role_select_orange_bg);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.read_book_black));
            tv.setBackgroundResource(R.drawable.role_select_gray_bg);
        }
    }
}
