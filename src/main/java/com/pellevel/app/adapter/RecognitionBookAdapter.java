/*
 * Shows one row per recognised book cover, with the book's name and its cover image loaded by
 * Glide with 5dp rounded corners.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.pellevel.app.R;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.view.mydatepicker.MeasureUtil;

public class RecognitionBookAdapter extends BGARecyclerViewAdapter<ImageFengmianInfo.FengmianInfo> {

    public RecognitionBookAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_recongition_bookselect);
    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ImageFengmianInfo.FengmianInfo model) {
        helper.setText(R.id.tv_name, model.getName());
        ImageView imageView = helper.getImageView(R.id.iv_book_face);
        // The radius is converted with MeasureUtil.dp2px, so the corners scale with screen
        // density.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(MeasureUtil.dp2px(mContext, 5)));
        // Glide is bound to the application instance, so the load is not tied to the hosting
        // screen's lifecycle.
        Glide.with(MyApp.getInstance()).load(model.getImage()).apply(options).into(imageView);
    }



}
