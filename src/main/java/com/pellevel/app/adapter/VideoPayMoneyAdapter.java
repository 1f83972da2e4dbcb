/*
 * Lists pay-per-view videos, each with a price in gold, episode number, title, description, sales
 * count and rounded cover. A label on each row shows a purchased or free state worked out from two
 * flags. Row taps go through the item child click listener on the row root.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public class VideoPayMoneyAdapter extends BGARecyclerViewAdapter<VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean> {

    public VideoPayMoneyAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rootview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, VideoLiveBean.ListMemberInfoBean.VideoMemberInfoBean model) {
        // 付费视频
        if (model.getIs_free() == 0) {
            if (model.getHas_pay() == 1) {
                helper.setVisibility(R.id.tv_item_videolive_label, View.VISIBLE);
                helper.setText(R.id.tv_item_videolive_label, "已购");
            } else {
                helper.setVisibility(R.id.tv_item_videolive_label, View.GONE);
            }
        } else if (model.getIs_free() == 1) { // 免费
            helper.setVisibility(R.id.tv_item_videolive_label, View.VISIBLE);
            helper.setText(R.id.tv_item_videolive_label, "免费");
        } else {
            helper.setVisibility(R.id.tv_item_videolive_label, View.GONE);
        }

        // Converts the gold value to text before it is shown as the price.
        helper.setText(R.id.tv_price, String.valueOf(model.getGold()));

        helper.setText(R.id.tv_episode_no, model.getNum());

        helper.setText(R.id.tv_title, model.getTitle());

        helper.setText(R.id.tv_intro, model.getDes());

        // The field laid out for a view count shows the sales number here.
        helper.setText(R.id.tv_look_num, model.getSalenum());

        ImageView imageView = helper.getView(R.id.iv_item_avator);

        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 10)));

        Glide.with(MyApp.getInstance()).load(model.getCover()).apply(requestOptions).into(imageView);

    }

    @Override
    public int getItemViewType(int position) {

        return R.layout.item_paymoney_video;
    }
}
