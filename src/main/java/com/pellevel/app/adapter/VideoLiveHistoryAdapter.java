/*
 * Lists past live videos in the shared history row layout. Each row shows a hot label, title,
 * duration, view count and rounded cover, and the intro line of that layout is always hidden. Row
 * taps are reported through the item child click listener registered on the row root.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.VideoLiveBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.AndroidUtils;

public class VideoLiveHistoryAdapter extends BGARecyclerViewAdapter<VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean> {


    public VideoLiveHistoryAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rootview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean model) {

        // Visibility is set in both branches because rows are recycled, and a label state would
        // otherwise carry over from another item.
        TextView tv_item_videolive_label = helper.getTextView(R.id.tv_item_videolive_label);

        // 热门---显示 1 热门;  0,非热门
        if (model.getHot() == 1) {
            tv_item_videolive_label.setVisibility(View.VISIBLE);
        } else {
            tv_item_videolive_label.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_title, model.getTitle());

        // The layout has an intro field, but this list never shows description text in it.
        helper.setVisibility(R.id.tv_intro, View.GONE);

        helper.setText(R.id.tv_time, model.getDuration());
        helper.setText(R.id.tv_look_num, model.getView_num());

        ImageView imageView = helper.getView(R.id.iv_item_avator);


        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 10)));
        Glide.with(MyApp.getInstance()).load(model.getCover()).apply(requestOptions).into(imageView);

    }

    @Override
    public int getItemViewType(int position) {

        return R.layout.item_historycourse_new;
    }
}
