/*
 * Binds goods rows into a RecyclerView through the BGA base adapter, showing the product name and
 * a cover image with rounded corners.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.GoodsInfoBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.DensityUtil;
import com.pellevel.app.utils.RoundedCornersTransform;

/**
 * 商品购买列表
 */
public class GoodsListAdapter extends BGARecyclerViewAdapter<GoodsInfoBean.GoodsInfoListMemberInfoBean> {

    public GoodsListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_vip_goodslist);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GoodsInfoBean.GoodsInfoListMemberInfoBean model) {
        helper.setText(R.id.tv_name,model.getProduce_name());
        ImageView avatorIv = helper.getImageView(R.id.iv_avator);
        // The corner radius is 15 dp converted to pixels and applies to all four corners; a new
        // transform is built on every bind.
        RoundedCornersTransform transform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(mContext,15));
        transform.setNeedCorner(true, true,true,true);
        RequestOptions requestOptions = new RequestOptions().transform(transform);
        // Loads through the application instance, so the request follows the application's
        // lifecycle rather than the screen's.
        Glide.with(MyApp.getInstance()).load(model.getCover_img()).apply(requestOptions).into(avatorIv);
    }
}
