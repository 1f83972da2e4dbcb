/*
 * Shows one row per DIY book page for recording audio. Position 0 is labelled as the cover, and
 * each row shows a selected or unselected background plus a mark when the page has any audio.
 * Selection state lives on the page objects: a tap on an unselected row only reports the page to
 * the listener, and the highlight moves when changeSelectPage is called. changeAudioPath updates a
 * single row with a String payload, so only its audio mark is redrawn; isAllAudioOver and
 * getOverSize report progress from the same list.
 */
package com.pellevel.app.diy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.diy.bean.BookDIYModel;
import com.pellevel.app.utils.DensityUtil;
import com.pellevel.app.utils.RoundedCornersTransform;

import java.util.List;

/**
 * M-DIY声音页面适配器
 */
public class BookDIYAudioAdapter extends RecyclerView.Adapter<BookDIYAudioAdapter.ViewHolder> {

    private Context context;

    private List<BookDIYModel.BookDIYPage> pageList;

    private OnPageSelectListener onPageSelectListener;

    private RequestOptions imageOption;

    public BookDIYAudioAdapter(Context context, List<BookDIYModel.BookDIYPage> pageList, OnPageSelectListener onPageSelectListener) {//传入数据源
        super();
        this.context = context;
        this.pageList = pageList;
        this.onPageSelectListener = onPageSelectListener;
        // Builds request options that round all four image corners with a radius of 1dp, converted
        // to pixels for this screen.
        RoundedCornersTransform transform = new RoundedCornersTransform(context, DensityUtil.dip2px(context, 1));
        transform.setNeedCorner(true, true, true, true);
        imageOption = new RequestOptions().transform(transform);
    }

    /**
     * Either page may be null or missing from the list, and such a page is left unchanged. The
     * whole list is then redrawn, so both rows pick up their new background in onBind.
     */
    public void changeSelectPage(BookDIYModel.BookDIYPage oldPage, BookDIYModel.BookDIYPage newPage) {
        if (pageList != null && pageList.contains(oldPage)) {
            if (oldPage != null) oldPage.setSelected(false);
        }
        if (pageList != null && pageList.contains(newPage)) {
            if (newPage != null) newPage.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * A new local recording replaces any cloud audio, because the cloud path is cleared here. The
     * path is sent as the payload, and the three-argument onBindViewHolder routes it to
     * changeAudio, which toggles only the mark.
     */
    public void changeAudioPath(BookDIYModel.BookDIYPage bookDIYPage, String audioPath, boolean audioIsCreated) {
        if (pageList != null && pageList.contains(bookDIYPage)) {
            if (bookDIYPage != null) {
                bookDIYPage.setLocalAudio(audioPath);
                bookDIYPage.setCloudAudio(null);
                bookDIYPage.setAudioIsCreated(audioIsCreated);
                notifyItemChanged(pageList.indexOf(bookDIYPage), audioPath);
            }
        }
    }

    /**
     * A page counts as done when its cloud or local audio path is non-empty, and the first page
     * with neither returns false. A null or empty list returns true.
     */
    public boolean isAllAudioOver() {
        if (pageList != null) {
            for (BookDIYModel.BookDIYPage bookDIYPage : pageList) {
                if (TextUtils.isEmpty(bookDIYPage.getCloudAudio())
                        && TextUtils.isEmpty(bookDIYPage.getLocalAudio())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts pages that have audio, using the same rule as isAllAudioOver; for example, three
     * pages where only the second has a local path give 1.
     */
    public int getOverSize() {
        int size = 0;
        if (pageList != null) {
            for (BookDIYModel.BookDIYPage bookDIYPage : pageList) {
                if (TextUtils.isEmpty(bookDIYPage.getLocalAudio())
                        && TextUtils.isEmpty(bookDIYPage.getCloudAudio())) {
                    continue;
                }
                size++;
            }
        }
        return size;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_diy_audio_page, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //绑定数据
        holder.onBind(position);
    }

    /**
     * An empty payload list means a full rebind through the two-argument method. Otherwise only
     * the first payload is read: a Boolean redraws the background, a String redraws the audio
     * mark, and any other type changes nothing.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (payloads.get(0) instanceof Boolean) {
                holder.changeSelect(Boolean.valueOf(payloads.get(0).toString()));
            } else if (payloads.get(0) instanceof String) {
                holder.changeAudio(payloads.get(0).toString());
            }
        }
    }

    @Override
    public int getItemCount() {
        return pageList != null ? pageList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.book_diy_audio_page_bg)
        View pageBg;
        @BindView(R.id.book_diy_audio_page_num)
        TextView pageNum;
        @BindView(R.id.book_diy_audio_page_image)
        ImageView pageImg;
        @BindView(R.id.book_diy_audio_page_mark)
        View pageMark;

        private BookDIYModel.BookDIYPage bookDIYPage;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            pageBg.setOnClickListener(this);
        }

        public void onBind(int index) {
            // The holder keeps the bound page so onClick reports the page this row currently
            // shows.
            bookDIYPage = pageList.get(index);
            if (bookDIYPage.isSelected()) {
                pageBg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_selected);
            } else {
                pageBg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_unselected);
            }
            // Position 0 shows the cover label and other rows show their list index, so the first
            // page after the cover shows 1.
            pageNum.setText(index == 0 ? context.getString(R.string.cover) : index + "");
            // A cropped bitmap already held by the page is shown instead of loading the cloud
            // image.
            if (bookDIYPage.getImageCut() != null) {
                pageImg.setImageBitmap(bookDIYPage.getImageCut());
            } else {
                Glide.with(context).load(bookDIYPage.getCloudImg()).into(pageImg);
            }
            pageMark.setVisibility(TextUtils.isEmpty(bookDIYPage.getCloudAudio())
                    && TextUtils.isEmpty(bookDIYPage.getLocalAudio()) ? View.GONE : View.VISIBLE);
        }

        public void changeSelect(boolean select) {
            if (select) {
                pageBg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_selected);
            } else {
                pageBg.setBackgroundResource(R.drawable.bg_book_diy_audio_item_unselected);
            }
        }

        public void changeAudio(String path) {
            pageMark.setVisibility(TextUtils.isEmpty(path) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.book_diy_audio_page_bg:
                    // A tap on the row that is already selected does nothing, and the adapter
                    // never marks the page selected here.
                    if (!bookDIYPage.isSelected() && onPageSelectListener != null) {
                        onPageSelectListener.onPageSelect(bookDIYPage);
                    }
                    break;
            }
        }
    }

    public interface OnPageSelectListener {
        void onPageSelect(BookDIYModel.BookDIYPage page);
    }
}
