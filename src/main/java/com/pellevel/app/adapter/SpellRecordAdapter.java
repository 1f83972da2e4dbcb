/*
 * Numbered list of spell-read results with one row per SpellReadBean. Each row shows the score and
 * a filled star only when the score parses to a positive number. The row at mSelectedPosition gets
 * the selected position marker. Clicks on a row's root view go to the item child click listener.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.pellevel.app.R;
import com.pellevel.app.bean.SpellReadBean;

public class SpellRecordAdapter extends BGARecyclerViewAdapter<SpellReadBean> {
    /**
     * Defaults to 0, so the first row is shown selected until set.
     */
    private int mSelectedPosition;

    public SpellRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_spellrecord);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        // A full refresh moves the marker off the previously selected row.
        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rootview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, SpellReadBean model) {
        if (mSelectedPosition == position) {
            // Null, empty or non-positive scores such as "0" or "-1" show no text and the empty
            // star, while "85.5" is shown as-is. A non-empty score that is not a number makes
            // Float.valueOf throw. The score logic is the same in both branches; only the position
            // marker differs.
            if (TextUtils.isEmpty(model.getScore())|| !(Float.valueOf(model.getScore()) > 0)) {
                helper.setText(R.id.tv_score, "");
                helper.setImageResource(R.id.iv_spellreaded, R.mipmap.iv_un_spellread_star);
            } else {
                helper.setText(R.id.tv_score, model.getScore());
                helper.setImageResource(R.id.iv_spellreaded, R.mipmap.iv_spellreaded_star);
            }
            helper.setImageResource(R.id.iv_spellread_position_selected, R.mipmap.iv_spellread_position_selected);
        } else {

            if (TextUtils.isEmpty(model.getScore()) || !(Float.valueOf(model.getScore()) > 0)) {
                helper.setImageResource(R.id.iv_spellreaded, R.mipmap.iv_un_spellread_star);
                helper.setText(R.id.tv_score, "");
            } else {
                helper.setImageResource(R.id.iv_spellreaded, R.mipmap.iv_spellreaded_star);
                helper.setText(R.id.tv_score, model.getScore());
            }
            helper.setImageResource(R.id.iv_spellread_position_selected, R.mipmap.iv_spellread_position_unselect);
        }
        // 1-based: position 0 shows "1".
        helper.setText(R.id.tv_position, String.valueOf(position + 1));
    }

}
