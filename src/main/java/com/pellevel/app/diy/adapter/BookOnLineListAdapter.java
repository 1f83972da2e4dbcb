/*
 * Shows a list of picture books in a RecyclerView where the last two entries of the backing list
 * are not books but slots for a status footer and a bottom view. getItemViewType picks the holder
 * kind only from a row's position relative to the list size, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills book rows with a cover image and a title, and fills the
 * footer from the load status. setLoadStatus stores that status and rebinds every row so the
 * footer text updates, while clicks on a book row go to the OnClickListener.
 */
package com.pellevel.app.diy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pellevel.app.R;
import com.pellevel.app.diy.bean.BookDIYList;

import java.util.List;

public class BookOnLineListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values serve as view types and also as load-status values; onBindViewHolder treats
     * status 0 (LOADTYPE_LOADING) as still loading and any other value as fully loaded.
     */
    public static final int LOADTYPE_LOADING = 0;
    public static final int LOADTYPE_LOAD_ALL = 1;
    public static final int LOADTYPE_LOAD_BOTTOM = 2;
    private List<BookDIYList.BookDIY> data;//绘本列表
    private OnClickListener listener;
    private Context context;
    private int mLoadStatus;


    public int getLoadStatus() {
        return mLoadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        mLoadStatus = loadStatus;
        this.notifyDataSetChanged();
    }

    public BookOnLineListAdapter(List<BookDIYList.BookDIY> data, OnClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 entries, position 9 is the bottom view, position 8 the status footer, and
        // positions 0 to 7 are books, so the list must end with two placeholder entries whose
        // fields are never read.
        if (data.size() - 1 == position) {
            return LOADTYPE_LOAD_BOTTOM;
        } else if (data.size() - 2 == position) {
            return LOADTYPE_LOADING;
        } else {
            return LOADTYPE_LOAD_ALL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept so onBindViewHolder can pass it to Glide; RecyclerView creates a
        // holder before it binds one, so the context is set before it is used.
        context = parent.getContext();
        if (viewType == LOADTYPE_LOAD_ALL) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_list_diy, parent, false));
        } else if (viewType == LOADTYPE_LOAD_BOTTOM) {
            return new Bottom(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_diy_bottom, parent, false));
        } else
            return new Footer(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_foot_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
            final BookDIYList.BookDIY diy = data.get(position);
            // Glide loads the cover URL as a center-cropped bitmap and shows the empty_book image
            // if the load fails.
            Glide.with(context).asBitmap().load(diy.cover).centerCrop().error(R.mipmap.empty_book).into(new BitmapImageViewTarget(((Holder) holder).iv_book_face));
            ((Holder) holder).tv_book_title.setText(diy.title);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(diy);
            });
        } else if (holder instanceof Footer) {
            // Status 0 shows the loading text with a visible spinner; any other status shows the
            // all-loaded text and hides the spinner.
            if (mLoadStatus == 0) {
                ((Footer) holder).tv_status.setText("加载中...");
                ((Footer) holder).progressBar.setVisibility(View.VISIBLE);
            } else {
                ((Footer) holder).tv_status.setText("已全部加载");
                ((Footer) holder).progressBar.setVisibility(View.GONE);
            }
            // Two or fewer entries means only the placeholders are present, so the footer
            // overrides the status text with a no-data message and hides the spinner.
            if (data.size() <= 2) {
                ((Footer) holder).tv_status.setText("暂无数据");
                ((Footer) holder).progressBar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public interface OnClickListener {
        void onItemClick(BookDIYList.BookDIY book);
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_book_title;
        ImageView iv_book_face;
        RelativeLayout ll_editor;

        public Holder(View itemView) {
            super(itemView);
            tv_book_title = itemView.findViewById(R.id.tv_book_title);
            iv_book_face = itemView.findViewById(R.id.iv_book_face);
            ll_editor = itemView.findViewById(R.id.ll_editor);
        }
    }


    public class Footer extends RecyclerView.ViewHolder {
        TextView tv_status;
        ProgressBar progressBar;

        public Footer(View itemView) {
            super(itemView);
            tv_status = itemView.findViewById(R.id.tv_status);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Only wraps the inflated bottom layout; onBindViewHolder binds nothing into it.
     */
    public class Bottom extends RecyclerView.ViewHolder {

        public Bottom(View itemView) {
            super(itemView);
        }
    }
}
