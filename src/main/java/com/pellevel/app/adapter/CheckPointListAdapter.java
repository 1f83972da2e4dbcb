/*
 * Builds the pages of a ViewPager of stage list cards from CheckPointListBean.ListMemberInfoBean
 * items. Each page shows its cover via Glide and an "n/total" counter. When the stage is locked, a
 * lock icon replaces the counter. The card is sized from the screen height as soon as it is
 * inflated. Taps send the page position to the listener given to setListener, and setDatas
 * together with POSITION_NONE rebuilds all pages.
 */
package com.pellevel.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellevel.app.R;
import com.pellevel.app.bean.CheckPointListBean;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.SystemUtils;

import java.util.List;

/**
 * 关卡列表ViewPager的Adapter
 */
public class CheckPointListAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Cast to Activity in instantiateItem, so it must be an Activity.
     */
    private Context mContext;
    private OnItemClickListener mListener;

    /**
     * Null or empty gives zero pages; a null passed to setDatas is ignored and the current list
     * stays.
     */
    private List<CheckPointListBean.ListMemberInfoBean> mDatas;

    public CheckPointListAdapter(Context context, List<CheckPointListBean.ListMemberInfoBean> checkPointList) {
        mContext = context;

        mDatas = checkPointList;
    }

    public void setDatas(List<CheckPointListBean.ListMemberInfoBean> checkPointList) {
        if (checkPointList == null) {
            return;
        }
        mDatas = checkPointList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDatas == null || mDatas.isEmpty()) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final CheckPointListBean.ListMemberInfoBean pointBean = mDatas.get(position);

        final View mView = LayoutInflater.from(mContext).inflate(R.layout.item_checkpoint_list, null, false);
        // onClick hands this Integer tag to the listener, so the whole page is the tap target.
        mView.setTag(position);
        mView.setOnClickListener(this);
        RelativeLayout rootLayout = (RelativeLayout) mView.findViewById(R.id.rl_content);
        ImageView pageIvCover = (ImageView) mView.findViewById(R.id.iv_cover);
        ImageView pageIvLock = (ImageView) mView.findViewById(R.id.iv_checkpoint_list_lock);
        RelativeLayout rl_page_num = (RelativeLayout) mView.findViewById(R.id.rl_page_num);
        TextView mPageTotal = (TextView) mView.findViewById(R.id.tv_page_num);

        // Example: position 2 in a list of 10 shows "3/10".
        mPageTotal.setText((position + 1) + "" + "/" + mDatas.size());

        if (!SystemUtils.isDestroy((Activity) mContext)) {
            Glide.with(mContext).load(pointBean.getCover()).into(pageIvCover);
        }
        // A locking value of 1 hides the counter and shows the lock; any other value shows the
        // counter and hides the lock.
        if (pointBean.getLocking() == 1) {
            pageIvLock.setVisibility(View.VISIBLE);
            rl_page_num.setVisibility(View.GONE);
        } else {
            pageIvLock.setVisibility(View.GONE);
            rl_page_num.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams pagerLayoutParams = rootLayout.getLayoutParams();
        int[] systemUiSize = AndroidUtils.getScreenSizeWithNav(mContext);

        // The height is the screen height with navigation bar minus 60 dp, and the width is
        // 1.23928 times that height; a base of 900 pixels gives a 1115-pixel-wide card. This uses
        // only the screen size, so unlike the gallery adapter it needs no layout pass.
        pagerLayoutParams.width = (int) (1.23928 * (systemUiSize[1] - AndroidUtils.dip2px(mContext, 60)));
        rootLayout.getLayoutParams().height = AndroidUtils.getScreenSizeWithNav(mContext)[1] - AndroidUtils.dip2px(mContext, 60);
        // Requests a new layout so the changed width and height take effect.
        rootLayout.requestLayout();

        container.addView(mView);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onItemClick((Integer) v.getTag());
        }
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //防止刷新无效问题
    @Override
    public int getItemPosition(Object object) {
        // ViewPager drops every page on notifyDataSetChanged and re-creates it, so counters and
        // lock states follow the new list.
        return POSITION_NONE;
    }
}
