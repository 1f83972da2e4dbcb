/*
 * Pages of full-size images built from drawable resource ids, with each page created as a new
 * ImageView. Every page uses this adapter as its click listener, which forwards the click to an
 * optional listener.
 */
package com.pellevel.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class StartViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Kept by reference; getCount returns 0 when it is null or empty.
     */
    private List<Integer> mImageIds;
    private Context mContext;
    private OnClickListener mListener;

    public StartViewPagerAdapter(Context context, List<Integer> imageIds) {
        mContext = context;
        this.mImageIds = imageIds;
    }

    @Override
    public int getCount() {
        return (mImageIds == null || mImageIds.isEmpty() ? 0 : mImageIds.size());
    }


    /**
     * 判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 初始化一个条目
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //代替Listview中getView方法
        ImageView imageView = new ImageView(mContext);
        // FIT_CENTER keeps the image's aspect ratio inside the page, leaving empty bands where the
        // shapes differ.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // onClick reads mListener at click time, so a listener set after pages exist still
        // receives their clicks.
        imageView.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setImageResource(mImageIds.get(position));
        imageView.setLayoutParams(layoutParams);
        container.addView(imageView);
        return imageView;
    }

    /**
     * 销毁条目
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's view is its own key, as isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, page clicks are ignored.
        if (mListener != null) {
            mListener.onClick(view);
        }
    }

    public OnClickListener getListener() {
        return mListener;
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }
}
