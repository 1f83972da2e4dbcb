/*
 * Builds ViewPager pages that each show one image from a list of URL strings, loaded with Glide.
 * Taps on a page pass its position to the listener given to setListener. setDatas together with
 * POSITION_NONE rebuilds all pages from the new list.
 */
package com.pellevel.app.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pellevel.app.R;
import com.pellevel.app.utils.SystemUtils;

import java.util.List;

/**
 * 英语广告
 */
public class EnglishAdAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Held as an Activity, so the destroyed check below needs no cast.
     */
    private Activity mContext;
    private CheckPointListAdapter.OnItemClickListener mListener;
    /**
     * Each entry is loaded as an image source; null or empty gives zero pages.
     */
    private List<String> mDatas;

    public EnglishAdAdapter(Activity context, List<String> checkPointList) {
        mContext = context;
        mDatas = checkPointList;
    }
    public void setDatas(List<String> checkPointList) {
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
        final View mView = LayoutInflater.from(mContext).inflate(R.layout.item_english_ad, null, false);
        // The tag is the position that onClick reads back as an Integer.
        mView.setTag(position);
        mView.setOnClickListener(this);
        ImageView iv_avator = (ImageView) mView.findViewById(R.id.iv_avator);
        // Skips loading once the activity is destroyed, since Glide refuses loads for a destroyed
        // activity.
        if (!SystemUtils.isDestroy(mContext)) {
            Glide.with(mContext).load(mDatas.get(position)).into(iv_avator);
        }
        container.addView(mView);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem; isViewFromObject matches it by identity.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onItemClick((Integer) v.getTag());
        }
    }

    public void setListener(CheckPointListAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //防止刷新无效问题
    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be destroyed and re-created on notifyDataSetChanged, so replaced
        // URLs show.
        return POSITION_NONE;
    }
}
