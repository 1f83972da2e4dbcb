/*
 * ViewPager adapter with one page per track, showing the title and the large cover rounded by
 * 20dp. setData replaces the list. getItemPosition always returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager drop and rebuild every page. Each page's view is its own
 * key object, which isViewFromObject checks by identity.
 */
package com.pellevel.app.core.soundplay.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.pellevel.app.R;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.view.mydatepicker.MeasureUtil;

/**
 * 封面ViewPager 适配器
 */

public class CoverViewPageAdapter extends PagerAdapter {

    private TrackList mTrackHotList = null;
    private Context mContext;

    public CoverViewPageAdapter(TrackList trackList, Context context) {
        mTrackHotList = trackList;
        mContext = context;
    }

    public void setData(TrackList trackList) {
        mTrackHotList = trackList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null TrackList or a null track list gives zero pages.
        return mTrackHotList != null && mTrackHotList.getTracks() != null ? mTrackHotList.getTracks().size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone forces rebuilds, so pages never show titles or covers from
        // a list that setData replaced.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a null parent the root layout's layout_ attributes are ignored, and the view gets
        // the container's default layout params when it is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_soundplay_cover, null, false);
        TextView tv_soundplay_name = (TextView) view.findViewById(R.id.tv_soundplay_name);
        ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_soundplay_cover);
        tv_soundplay_name.setText(((Track) mTrackHotList.getTracks().get(position)).getTrackTitle());

        RequestOptions options =
                RequestOptions.bitmapTransform(new RoundedCorners(MeasureUtil.dp2px(mContext, 20)));
        options.error(R.mipmap.iv_sound_placeholder);
        options.placeholder(R.mipmap.iv_sound_loading);
        // Glide rejects a destroyed Activity, so the cover is left unloaded in that case.
        if (!SystemUtils.isDestroy((Activity) mContext)) {
            if (TextUtils.isEmpty(((Track) mTrackHotList.getTracks().get(position)).getCoverUrlLarge())) {
                Glide.with(mContext).load(R.mipmap.iv_sound_placeholder).apply(options).into(iv_cover);
            } else {
                Glide.with(mContext).load(((Track) mTrackHotList.getTracks().get(position)).getCoverUrlLarge()).apply(options).into(iv_cover);
            }
        }
        // The same view has to be added and returned so that isViewFromObject matches it and
        // destroyItem can remove it.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
