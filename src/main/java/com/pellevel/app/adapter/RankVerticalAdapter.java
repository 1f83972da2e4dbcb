/*
 * Binds ranked books to a RecyclerView where the last data element is never drawn as a book. That
 * last element is a footer whose text and progress bar follow mLoadStatus. getItemViewType and
 * fillData both compare position with getData().size() - 1, which keeps the footer's layout and
 * its binding in step. The model fields of that last element are never shown, so it only holds the
 * footer's slot. Clicks on a row's root view go through the base adapter's item child click
 * listener.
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

public class RankVerticalAdapter extends BGARecyclerViewAdapter<RankBean.ListMemberInfoBean> {

    /**
     * Values for mLoadStatus. Only LOADTYPE_LOADING shows the spinner and "加载中..."; any other
     * value, LOADTYPE_LOAD_ALL included, shows "已全部加载" with the spinner gone.
     */
    public static final int LOADTYPE_LOADING = 0;
    public static final int LOADTYPE_LOAD_ALL = 1;
    /**
     * Starts at 0, which is LOADTYPE_LOADING, until setLoadStatus changes it.
     */
    private int mLoadStatus;

    public RankVerticalAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public int getLoadStatus() {
        return mLoadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        if (mLoadStatus == loadStatus) return; // the fragment's scroll callback repeats it; a rebind there leaves the rows without positions
        mLoadStatus = loadStatus;
        // Rebinds every row, although only the footer's content depends on this value.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned layout id is itself the view type; no layout is passed to super, so the
        // layout comes from here. For a list of one element, position 0 is the footer and no book
        // rows appear.
        if (getData().size() - 1 == position) {
            return R.layout.item_comment_foot_view;
        } else {
            return R.layout.item_rank_vertical;
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rootview);
    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, RankBean.ListMemberInfoBean model) {
        // Must match the test in getItemViewType, or a book row would be bound with footer ids.
        if (getData().size() - 1 == position) {
            if (mLoadStatus == LOADTYPE_LOADING) {
                helper.setText(R.id.tv_status, "加载中...");
                ((ProgressBar) helper.getView(R.id.progressBar)).setVisibility(View.VISIBLE);
            } else {
                helper.setText(R.id.tv_status, "已全部加载");
                ((ProgressBar) helper.getView(R.id.progressBar)).setVisibility(View.GONE);
            }
        } else {
            helper.setText(R.id.tv_bookname,model.getTitle());
            helper.setText(R.id.tv_author,model.getAuthor());
            helper.setText(R.id.tv_des,model.getDes());
            ImageView imageView = helper.getImageView(R.id.iv_avator);
            // The corner radius is 5dp, converted to pixels on each bind using the base class's
            // mContext.
            RequestOptions options= RequestOptions.bitmapTransform(new RoundedCorners( AndroidUtils.dip2px(mContext,5)));
            // Loading through the application instance ties the request to the application's
            // lifecycle rather than to a screen's.
            Glide.with(MyApp.getInstance()).load(model.getCover()).apply(options).into(imageView);
        }
    }

}
