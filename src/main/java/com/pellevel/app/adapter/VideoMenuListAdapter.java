/*
 * Shows a selectable list of gallery videos with a name, cover image and lock label. The adapter
 * stores one selected position; setSelectedPosition records it and rebinds all rows. The selected
 * row then gets the orange background with white text, and the others get white with dark text.
 * The caller chooses the row layout at construction.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.CheckPointGalleryBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.DensityUtil;
import com.pellevel.app.utils.RoundedCornersTransform;

public class VideoMenuListAdapter extends BGARecyclerViewAdapter<CheckPointGalleryBean.VideoListMemberInfoBean> {
    public VideoMenuListAdapter(RecyclerView recyclerView, int layoutId) {
        super(recyclerView, layoutId);
    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CheckPointGalleryBean.VideoListMemberInfoBean model) {
        helper.setText(R.id.tv_video_name, model.getName());

        ImageView imageView = helper.getView(R.id.iv_avator);

        RelativeLayout rl_item_content = helper.getView(R.id.rl_item_content);

        TextView tv_video_name = helper.getView(R.id.tv_video_name);

        ImageView iv_label = helper.getView(R.id.iv_label);

        // A locking value of 1 shows the lock label and every other value hides it. Both cases set
        // the visibility because rows are reused.
        if (model.getLocking() == 1)
            iv_label.setVisibility(View.VISIBLE);

        else iv_label.setVisibility(View.GONE);

        // The check is against the adapter position, so the selection refers to a position, not a
        // particular item. It defaults to 0, so the first row shows as selected before any call.
        if (mSelectedPosition == position) {
            rl_item_content.setBackgroundResource(R.drawable.bg_roundedcorner_15_orange);
            tv_video_name.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            rl_item_content.setBackgroundResource(R.drawable.bg_roundedcorner_15_white);
            tv_video_name.setTextColor(mContext.getResources().getColor(R.color.read_book_black));
        }

        // The 15dp radius is converted to pixels, and all four corners of the cover are rounded.
        RoundedCornersTransform transform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 15));
        // 绘制四个圆角
        transform.setNeedCorner(true, true, true, true);

        RequestOptions requestOptions = new RequestOptions().transform( transform);


        Glide.with(MyApp.getInstance()).load(model.getCover_img()).apply(requestOptions).into(imageView);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int mSelectMotifPosition) {
        this.mSelectedPosition = mSelectMotifPosition;

        // A full rebind makes both the previously selected row and the newly selected row redraw.
        notifyDataSetChanged();
    }

    /**
     * An int field, so it starts at 0.
     */
    private int mSelectedPosition;


}
