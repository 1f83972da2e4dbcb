/*
 * Shows the DIY book pages as thumbnails with one highlighted position, where position 0 is the
 * cover. A tap moves the highlight to that row and reports the page and index to the listener.
 * Outside editor mode, a long press reports the index and starts a drag through the supplied
 * ItemTouchHelper. Thumbnails use a cropped bitmap cached on the page; without one, the cloud
 * image, or else the local image, is loaded and cached back onto the page.
 */
package com.pellevel.app.diy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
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

/**
 * M-DIY图片页面适配器
 */
public class BookDIYPhotoAdapter extends RecyclerView.Adapter<BookDIYPhotoAdapter.ViewHolder> {

    private String TAG = BookDIYPhotoAdapter.class.getSimpleName();

    private Context context;

    private List<BookDIYModel.BookDIYPage> pageList;

    private OnClickListener listener;
    private ItemTouchHelper touchHelper;

    /**
     * Editor mode turns off long-press dragging; the long-press listener reads this flag when the
     * press happens.
     */
    public void setEditor(boolean editor) {
        isEditor = editor;
        notifyDataSetChanged();
    }

    private boolean isEditor = false;

    public BookDIYPhotoAdapter(Context context, List<BookDIYModel.BookDIYPage> pageList, OnClickListener onPageSelectListener, ItemTouchHelper touchHelper) {//传入数据源
        super();
        this.context = context;
        this.pageList = pageList;
        this.listener = onPageSelectListener;
        this.touchHelper = touchHelper;
    }

    /**
     * Positions at or beyond the list size are ignored; later pages shift down by one, and the
     * full redraw renumbers them.
     */
    public void deletePosition(int position) {
        if (position < pageList.size()) {
            pageList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the list the adapter itself reads, so edits to it show up after the next notify
     * call.
     */
    public List<BookDIYModel.BookDIYPage> getPageList() {
        return pageList;
    }

    public void setPageList(List<BookDIYModel.BookDIYPage> pageList) {
        this.pageList = pageList;
        notifyDataSetChanged();
    }

    /**
     * Index of the highlighted row, starting at 0, the cover.
     */
    private int select_position = 0;


    public int getSelect_position() {
        return select_position;
    }

    public void setSelect_position(int select_position) {
        this.select_position = select_position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_diy_photo_page, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position);
    }


    @Override
    public int getItemCount() {
        return pageList != null ? pageList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View pageBg;
        TextView pageNum;
        ImageView pageImg;

        private BookDIYModel.BookDIYPage bookDIYPage;

        private int position;

        public ViewHolder(View view) {
            super(view);
            pageBg = view.findViewById(R.id.book_diy_photo_page_bg);
            pageNum = view.findViewById(R.id.book_diy_photo_page_num);
            pageImg = view.findViewById(R.id.book_diy_photo_page_image);
        }

        public void onBind(int index) {
            position = index;
            bookDIYPage = pageList.get(index);
            // Captured so the image callbacks below write to the page that started the load, even
            // if this holder has been rebound to another page in the meantime.
            final BookDIYModel.BookDIYPage boundPage = bookDIYPage;
            pageNum.setText(index == 0 ? context.getString(R.string.cover) : String.valueOf(index));
            if (select_position == index) {
                pageBg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_selected);
            } else {
                pageBg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_unselected);
            }
            // The cover is scaled to fit whole, while other pages are cropped to fill the
            // thumbnail.
            if (index == 0) {
                pageImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                pageImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            itemView.setOnLongClickListener(view -> {

                // The index passed to the listener is the one from this bind, not a value looked
                // up at press time.
                if (!isEditor) {
                    if (listener != null && touchHelper != null) {
                        listener.dragStatus(index);
                        touchHelper.startDrag(this);
                    }
                    return true;
                }
                return false;
            });
            if (bookDIYPage.getImageCut() != null) {
                pageImg.setImageBitmap(bookDIYPage.getImageCut());
            } else {
                // With no cached bitmap, a non-empty cloud image is preferred and the local image
                // is the fallback; either result is stored on the page, so later binds skip the
                // load.
                if (!TextUtils.isEmpty(bookDIYPage.getCloudImg())) {
                    Glide.with(context)
                            .asBitmap()
                            .load(bookDIYPage.getCloudImg())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    boundPage.setImageCut(resource);
                                    // The bitmap is shown only if this holder still shows the page
                                    // that requested it.
                                    if (bookDIYPage == boundPage) pageImg.setImageBitmap(resource);
                                }
                            });
                } else {
                    Glide.with(context)
                            .asBitmap()
                            .load(bookDIYPage.getLocalImg())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    boundPage.setImageCut(resource);
                                    if (bookDIYPage == boundPage) pageImg.setImageBitmap(resource);
                                }
                            });
                }
            }

            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // Moves the highlight to this row and redraws every row, so the old row loses
                    // its highlight before the listener is told.
                    select_position = index;
                    notifyDataSetChanged();
                    listener.OnItemClick(bookDIYPage, index);
                }
            });

        }


    }

    public interface OnClickListener {
        void OnItemClick(BookDIYModel.BookDIYPage page, int index);

        void dragStatus(int index);
    }
}
