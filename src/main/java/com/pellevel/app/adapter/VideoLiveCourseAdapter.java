/*
 * Shows live video course cards, each with a view count, title, description and rounded cover
 * image, using one fixed layout passed to the base adapter. Taps on the poster area are reported
 * through the item child click listener rather than as whole-row clicks.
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

public class VideoLiveCourseAdapter extends BGARecyclerViewAdapter<VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean> {

    public VideoLiveCourseAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_videocourse);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Keeps the base registration, then adds the poster container as a clickable child so the
        // callback receives that view and its position.
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rl_videolive_poster);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean model) {
        helper.setText(R.id.tv_onlive_num, model.getView_num());
        helper.setText(R.id.tv_learn_english_text, model.getTitle());
        helper.setText(R.id.tv_contet_introduce, model.getDes());


        ImageView imageView = helper.getView(R.id.iv_courselive_poster);

        // The 10dp radius is converted to pixels before rounding. Glide loads through the
        // application instance, so the request follows the application's lifecycle rather than the
        // list's.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 10)));
        Glide.with(MyApp.getInstance()).load(model.getCover()).apply(requestOptions).into(imageView);
    }
}
