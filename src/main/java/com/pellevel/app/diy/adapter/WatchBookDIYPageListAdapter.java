/*
 * Shows a strip of book pages as cards, each with a thumbnail and a page label, and tracks which
 * page is selected. setDataList swaps in the page list and rebinds every row. selectPosition moves
 * the selected flag, which lives on the page objects themselves, and notifies only the old and new
 * rows with a payload, so those rows take the short selectChanged path instead of a full rebind. A
 * full bind loads the image either from the page's in-memory cut bitmap or from its cloud URL
 * through Glide, then sets the label and colours. Card clicks report the bound position to
 * OnItemClickListener.
 */
package com.pellevel.app.diy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pellevel.app.R;
import com.pellevel.app.diy.bean.BookDIYModel;

import java.util.List;

public class WatchBookDIYPageListAdapter extends RecyclerView.Adapter<WatchBookDIYPageListAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Null until setDataList is called; getItemCount returns 0 until then.
     */
    private List<BookDIYModel.BookDIYPage> dataList;

    public WatchBookDIYPageListAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public void setDataList(List<BookDIYModel.BookDIYPage> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Clears the flag on every page while remembering the previously selected one; moving from row
     * 2 to row 5 notifies rows 2 and 5 with payload 0. A null list or a position at or beyond the
     * list size changes nothing.
     */
    public void selectPosition(int position) {
        if (dataList != null && dataList.size() > position) {
            int index = -1;
            for (BookDIYModel.BookDIYPage bookDIYPage : dataList) {
                if (bookDIYPage.isSelected()) {
                    // indexOf relies on equals, which BookDIYPage does not override, so this finds
                    // this same page object.
                    index = dataList.indexOf(bookDIYPage);
                }
                bookDIYPage.setSelected(false);
            }
            if (index >= 0) {
                // The payload sends the row through selectChanged, so its image is not loaded
                // again.
                notifyItemChanged(index, 0);
            }

            dataList.get(position).setSelected(true);
            notifyItemChanged(position, 0);
        }

    }

    @NonNull
    @Override
    public WatchBookDIYPageListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_watch_book_diy_page, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WatchBookDIYPageListAdapter.ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull WatchBookDIYPageListAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; the base implementation then calls the
        // two-argument onBindViewHolder, which runs onBind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.selectChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Adapter position captured in onBind and reported when the card is clicked.
         */
        private int position;
        private BookDIYModel.BookDIYPage bookDIYPage;
        private ImageView pageImg;
        private TextView pageNum;
        private CardView rootView;
        /**
         * Glide target of the pending cloud image load, kept so a reused holder can cancel it.
         */
        private SimpleTarget<Bitmap> imgTarget;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = (CardView) itemView;
            pageImg = itemView.findViewById(R.id.watch_book_diy_page_img);
            pageNum = itemView.findViewById(R.id.watch_book_diy_page_num);
            itemView.setOnClickListener(this);
        }

        public void onBind(int position) {
            this.position = position;
            bookDIYPage = dataList.get(position);
            // A recycled holder may still have a load running for an earlier page; clearing it
            // keeps that result from landing on this page's image view.
            if (imgTarget != null) {
                Glide.with(context).clear(imgTarget);
                imgTarget = null;
            }
            // An in-memory cut bitmap takes precedence over downloading the cloud image.
            if (bookDIYPage.getImageCut() != null) {
                pageImg.setImageBitmap(bookDIYPage.getImageCut());
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(bookDIYPage.getCloudImg())
                        .into(imgTarget = new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                //图片下载完成
                                if (resource != null) {
                                    pageImg.setImageBitmap(resource);
                                }
                            }
                        });
            }
            // Position 0 is labelled as the cover, so other labels equal their position: the
            // second row shows 1.
            if (position == 0) {
                pageNum.setText(R.string.cover);
            } else {
                pageNum.setText(position + "");
            }

            // Selected pages get an amber card and label; others get white for both.
            if (bookDIYPage.isSelected()) {
                rootView.setCardBackgroundColor(Color.parseColor("#FFC107"));
                pageNum.setTextColor(Color.parseColor("#FFC107"));
            } else {
                rootView.setCardBackgroundColor(Color.WHITE);
                pageNum.setTextColor(Color.WHITE);
            }
        }

        /**
         * Recolours from the selected flag of the page captured by the last onBind, so it depends
         * on a full bind having run first.
         */
        public void selectChanged() {
            if (bookDIYPage.isSelected()) {
                rootView.setCardBackgroundColor(Color.parseColor("#FFC107"));
                pageNum.setTextColor(Color.parseColor("#FFC107"));
            } else {
                rootView.setCardBackgroundColor(Color.WHITE);
                pageNum.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClickListener(position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
