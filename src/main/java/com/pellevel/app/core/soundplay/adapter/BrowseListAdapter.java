/*
 * ListView adapter over a TrackList. It numbers rows from 1 and highlights the row at
 * mCurrentPlayPosition with a colour and an animated playing icon in place of the number.
 * refreshList moves the highlight and redraws the list. Row views are recycled through a
 * ViewHolder stored in each view's tag. The cast of the context requires an Activity.
 */
package com.pellevel.app.core.soundplay.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.pellevel.app.R;
import com.pellevel.app.utils.SystemUtils;

public class BrowseListAdapter extends BaseAdapter {


    private TrackList mTrackHotList = null;
    private Context mContext;
    /**
     * This defaults to 0, so the first row is highlighted until refreshList is called.
     */
    private int mCurrentPlayPosition;

    public BrowseListAdapter(TrackList trackList, Context context) {
        mTrackHotList = trackList;
        mContext = context;
    }

    public void refreshList(int currentPlayTrackPosition) {
        mCurrentPlayPosition = currentPlayTrackPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null TrackList gives an empty list. Otherwise getTracks is expected to be non-null.
        return mTrackHotList == null ? 0 : mTrackHotList.getTracks().size();
    }

    @Override
    public Object getItem(int position) {
        return mTrackHotList.getTracks().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view is inflated only when there is none to recycle, and its holder is cached in
        // the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_soundbrowse, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Track track = mTrackHotList.getTracks().get(position);
        viewHolder.tv_name.setText(track.getTrackTitle());
        //第几首
        viewHolder.tv_position.setText(String.valueOf(position + 1));
        if (track != null) {
            if (position == mCurrentPlayPosition) {
                viewHolder.tv_name.setTextColor(Color.parseColor("#F9AF02"));
                viewHolder.iv_play_icon.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the number's space, so the title does not shift
                // when a row becomes the playing one.
                viewHolder.tv_position.setVisibility(View.INVISIBLE);
                // This early return comes after the highlight state is set, so a destroyed host
                // only skips the image load.
                if (SystemUtils.isDestroy((Activity) mContext))
                    return convertView;
                Glide.with(mContext).load(R.mipmap.iv_sound_playing).into(viewHolder.iv_play_icon);
            } else {
                // Every property is reset here because a recycled view may still carry the
                // highlighted state.
                viewHolder.iv_play_icon.setVisibility(View.GONE);
                viewHolder.tv_position.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setTextColor(Color.parseColor("#8A736F"));
            }
        }


        return convertView;
    }


    private static class ViewHolder {
        private TextView tv_position;
        private TextView tv_name;
        private ImageView iv_play_icon;

        public ViewHolder(View view) {
            tv_position = (TextView) view.findViewById(R.id.tv_position);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_play_icon = (ImageView) view.findViewById(R.id.iv_play_icon);
        }
    }
}
