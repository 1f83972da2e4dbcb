/*
 * Shows rank entries in a RecyclerView with a footer in the last slot that reads either loading or
 * all loaded. getItemViewType and fillData both treat the last element of mData as the footer, so
 * that element's own fields are never shown and the data needs one extra item at its end.
 * setLoadStatus switches the footer text and spinner and redraws every row.
 */
package com.pellevel.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.RankBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.AndroidUtils;

public class RankHorizontalAdapter extends BGARecyclerViewAdapter<RankBean.ListMemberInfoBean> {

    public RankHorizontalAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public static final int LOADTYPE_LOADING = 0;//加载中
    public static final int LOADTYPE_LOAD_ALL = 1;//加载全部
    /**
     * Defaults to LOADTYPE_LOADING (0), so the footer shows its spinner until setLoadStatus
     * changes it.
     */
    private int mLoadStatus;

    public int getLoadStatus() {
        return mLoadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.mLoadStatus = loadStatus;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 11 items, positions 0 to 9 use item_rank_list and position 10 uses the footer
        // layout; the returned layout id is also what the library inflates.
        if (mData.size() - 1 == position) {
            return R.layout.item_comment_foot_view;
        } else {
            return R.layout.item_rank_list;
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rootview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, RankBean.ListMemberInfoBean model) {
        if (mData.size() - 1 == position) {
            // Any value other than LOADTYPE_LOADING, not only LOADTYPE_LOAD_ALL, shows the
            // all-loaded text and hides the spinner.
            if (mLoadStatus == LOADTYPE_LOADING) {
                helper.setText(R.id.tv_status, "加载中...");
                ProgressBar progressBar = (ProgressBar) helper.getView(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                helper.setText(R.id.tv_status, "已全部加载");
                ProgressBar progressBar = (ProgressBar) helper.getView(R.id.progressBar);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            helper.setText(R.id.tv_bookname, model.getTitle());
            ImageView imageView = helper.getImageView(R.id.iv_avator);
            // Covers load through the application instance with corners rounded to 5dp.
            Glide.with(MyApp.getInstance()).load(model.getCover())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 5))))
                    .into(imageView);
        }

    }
}
