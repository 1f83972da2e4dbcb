/*
 * RecyclerView adapter for album entries. It binds the title, a play count shortened above 10000,
 * a rounded cover loaded with Glide, and a playing indicator on the entry whose id equals
 * mSelectedItemId. The adapter itself is the single click listener for every row and finds the
 * clicked bean through the row's view tag. That tag is set during binding only when a listener is
 * registered, so setOnItemClickListener should be called before rows are bound. The cast of
 * context to Activity requires that the adapter be built with an Activity.
 */
package com.pellevel.app.core.soundplay.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.AlbumListBean;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.view.mydatepicker.MeasureUtil;

import java.util.List;

/**
 * 专辑内容列表
 */

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.BookViewHolder> implements View.OnClickListener {
    Context context;
    List<AlbumListBean.AlbumsMemberInfoBean> list;
    private OnItemClickListener itemClickListener = null;
    /**
     * This starts at 0, so before any selection an entry whose id is 0 is shown as playing.
     */
    private long mSelectedItemId;    // 记录点击的项

    public AlbumListAdapter(Context context, List<AlbumListBean.AlbumsMemberInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 选中指定对象
     */
    public void setSelectedItemId(long id) {
        mSelectedItemId = id;
        // Every row is rebound so that the old indicator hides and the new one shows.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_soundplay_list, parent, false);
        BookViewHolder holder = new BookViewHolder(view);
        // One shared listener serves all rows, so row identity comes only from the view tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BookViewHolder holder, int position) {
        //name
        holder.tv_item_name.setText(list.get(position).getAlbum_title());
        //播放次数
        if (list.get(position).getPlay_count() >= 10000) {
            // Counts of 10000 or more are shown in units of 万 with one decimal. For example, 12345
            // becomes 1.2345 and then "1.2万", while 9999 shows as "9999". String.format uses the
            // default locale, so the decimal separator can vary.
            String number = String.format("%.1f", (double) list.get(position).getPlay_count() / 10000.0) + "万";
            holder.tv_item_play_num.setText(number);
        } else {
            holder.tv_item_play_num.setText(list.get(position).getPlay_count() + "");
        }

        //image  PlaceHolder 占位
        RequestOptions options =
                RequestOptions.bitmapTransform(new RoundedCorners(MeasureUtil.dp2px(context, 5)))
                        .override(300,
                                300);
        // The placeholder shows while the image loads, and the error image replaces a failed load.
        options.error(R.mipmap.iv_sound_placeholder);
        options.placeholder(R.mipmap.iv_sound_loading);
        // Glide rejects a destroyed Activity, so no image loads are made once the host is gone.
        if (!SystemUtils.isDestroy((Activity) context)) {
            if (TextUtils.isEmpty(list.get(position).getCover_url())) {
                // An empty or null cover URL loads the placeholder resource directly instead of
                // requesting a URL.
                Glide.with(context).load(R.mipmap.iv_sound_placeholder).apply(options).into(holder.iv_item_cover);
            } else {
                Glide.with(context).load(list.get(position).getCover_url()).apply(options).into(holder.iv_item_cover);
            }
        }
        // Selection is matched by item id rather than by position, so it follows the item if the
        // list order changes.
        if (list.get(position).getId() == mSelectedItemId) {
            if (!SystemUtils.isDestroy((Activity) context)) {
                Glide.with(context).load(R.mipmap.iv_sound_playing).apply(options).into(holder.iv_item_soundplay_playing);
            }
            holder.iv_item_soundplay_playing.setVisibility(View.VISIBLE);
        } else {
            holder.iv_item_soundplay_playing.setVisibility(View.GONE);
        }


        // Returning here skips setTag. A row bound without a listener carries no tag, or a
        // recycled row keeps the tag from its earlier bind.
        if (null == itemClickListener) {
            return;
        }
        holder.itemView.setTag(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onClick(View v) {
        if (null == itemClickListener) {
            return;
        }
        // If the tag was never set, the listener receives null.
        itemClickListener.onItemClick((AlbumListBean.AlbumsMemberInfoBean) v.getTag());
    }

    public interface OnItemClickListener {
        void onItemClick(AlbumListBean.AlbumsMemberInfoBean model);
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {

        TextView tv_item_name, tv_item_play_num;
        ImageView iv_item_cover, iv_item_soundplay_playing;

        public BookViewHolder(View itemView) {
            super(itemView);
            tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
            tv_item_play_num = (TextView) itemView.findViewById(R.id.tv_item_play_num);
            iv_item_cover = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            iv_item_soundplay_playing = (ImageView) itemView.findViewById(R.id.iv_item_soundplay_playing);
        }
    }


}
