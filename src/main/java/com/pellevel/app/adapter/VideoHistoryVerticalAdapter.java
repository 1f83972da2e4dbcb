/*
 * Fills a vertical list of history video rows from VideoLiveBean video items. Each row shows a
 * title, description, duration and view count beside a cover with rounded corners. Every row uses
 * one layout, and taps on a row's root view are reported through the adapter's item child click
 * listener.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.VideoLiveBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.AndroidUtils;

public class VideoHistoryVerticalAdapter extends BGARecyclerViewAdapter<VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean> {

    public VideoHistoryVerticalAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rootview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean model) {
        helper.setText(R.id.tv_title, model.getTitle());

        helper.setText(R.id.tv_intro, model.getDes());

        helper.setText(R.id.tv_time, model.getDuration());
        helper.setText(R.id.tv_look_num, model.getView_num());

        ImageView imageView = helper.getView(R.id.iv_item_avator);


        // The corners are rounded at 10dp, converted to pixels before Glide applies the transform
        // to the loaded bitmap.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 10)));
        Glide.with(MyApp.getInstance()).load(model.getCover()).apply(requestOptions).into(imageView);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_historycourse_new;
    }
}
