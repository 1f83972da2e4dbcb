/*
 * PagerAdapter with one empty View page per SoundLabelBean. The pages carry no content. Their only
 * use is getPageTitle, which returns each label's tag name for whatever renders page titles. A
 * null list gives zero pages, and pages are added to and removed from the container as the pager
 * requests them.
 */
package com.pellevel.app.core.soundplay.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pellevel.app.core.soundplay.bean.SoundLabelBean;

import java.util.List;

/**
 * 标签tab Adapter
 */

public class TagViewPageAdapter extends PagerAdapter {
    private Context mContext;
    private List<SoundLabelBean> soundLabelBeans;

    public TagViewPageAdapter(List<SoundLabelBean> soundLabelBeans, Context context) {
        this.soundLabelBeans = soundLabelBeans;
        mContext = context;
    }

    @Override
    public int getCount() {
        return soundLabelBeans == null ? 0 : soundLabelBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is a blank View that holds no content.
        View view = new View(mContext);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return soundLabelBeans.get(position).getTag_name();
    }
}
