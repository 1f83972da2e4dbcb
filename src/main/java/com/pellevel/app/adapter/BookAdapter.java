/*
 * Shows book covers in a BaseQuickAdapter list, one rounded image per BookListBean.ListBean. Each
 * cover is sized to 160 by 209 dp and shows a placeholder while it loads.
 */
package com.pellevel.app.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pellevel.app.R;
import com.pellevel.app.bean.BookListBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.CommonUtils;

import java.util.List;

public class BookAdapter extends BaseQuickAdapter<BookListBean.ListBean, BaseViewHolder> {
    public BookAdapter(int layoutResId, List<BookListBean.ListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Appends a fixed size query to the photo URL and overrides the decode size with the same 160
     * by 209 figures converted to pixels, then center-crops into the rounded view.
     */
    @Override
    protected void convert(BaseViewHolder helper, BookListBean.ListBean item) {
        //加载图片
        Glide.with(MyApp.getInstance()).asBitmap().load(item.getPhoto()+"?imageView2/1/w/160/h/209")
                .override(CommonUtils.dip2px(mContext,  160), CommonUtils.dip2px(mContext, 209))
                .centerCrop()
                .placeholder(R.mipmap.list_nomal)
                .into(((RoundedImageView) helper.getView(R.id.iv_book_item)));
    }
}
