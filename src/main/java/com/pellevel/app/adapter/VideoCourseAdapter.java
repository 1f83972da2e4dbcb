/*
 * Binds video course items into a BaseQuickAdapter list, filling title and description text and
 * loading each cover image with Glide. The caller supplies the row layout at construction, and
 * convert runs once for each bound row.
 */
package com.pellevel.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellevel.app.R;
import com.pellevel.app.bean.VideoCourseBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.DensityUtil;
import com.pellevel.app.utils.RoundedCornersTransform;

import java.util.List;

public class VideoCourseAdapter extends BaseQuickAdapter<VideoCourseBean, BaseViewHolder> {
    public VideoCourseAdapter(int layoutResId, List<VideoCourseBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoCourseBean item) {
        helper.setText(R.id.tv_video_name, item.getTitle());
        helper.setText(R.id.tv_video_desc, item.getDes());
        ImageView imageView = helper.getView(R.id.iv_avator);

        // The 10dp radius is converted to pixels for the screen density, so the corners look the
        // same size on every device.
        RoundedCornersTransform transform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext, 10));
        // 只是绘制左上角和右上角圆角
        transform.setNeedCorner(true, true, false, false);

        RequestOptions requestOptions = new RequestOptions().transform( transform);

        // Glide is tied to the application instance rather than to a screen, so the load follows
        // the application's lifecycle.
        Glide.with(MyApp.getInstance()).load(item.getCover()).apply(requestOptions).into(imageView);

    }
}
