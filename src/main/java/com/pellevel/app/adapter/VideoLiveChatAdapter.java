/*
 * Renders the chat history of a live video. Position 0 is a status row that reports whether older
 * messages are still loading, and every later position is a chat message. Each message shows its
 * time, sender name and text in one TextView, with a colour for each part, plus a circular avatar.
 * The load status is kept in this adapter and changed through setLoadStatus, which rebinds every
 * row. The item at index 0 of the data list is never shown as a message.
 */
package com.pellevel.app.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.OnlineChatHistoryBean;
import com.pellevel.app.core.MyApp;

public class VideoLiveChatAdapter extends BGARecyclerViewAdapter<OnlineChatHistoryBean.ChatMemberInfoBean.HistoryMemberInfoBean.ListMemberInfoBean> {
    public VideoLiveChatAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, OnlineChatHistoryBean.ChatMemberInfoBean.HistoryMemberInfoBean.ListMemberInfoBean model) {
        // The first row is the status row, and its model is not read.
        if (position == 0) {
            // While loading, the spinner and the status row are visible; for any other status
            // value the whole row is hidden.
            if (mLoadStatus == LOADTYPE_LOADING) {
                helper.setText(R.id.tv_status, "加载中...");
                ProgressBar progressBar = helper.getView(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);
                helper.getView(R.id.rootview).setVisibility(View.VISIBLE);
            } else {
                helper.setText(R.id.tv_status, "已全部加载");
                ProgressBar progressBar = helper.getView(R.id.progressBar);
                progressBar.setVisibility(View.GONE);
                helper.getView(R.id.rootview).setVisibility(View.GONE);
            }
        } else {
            TextView tv_content = helper.getView(R.id.tv_content);
            // For example, the time "10:00", the name "Tom" and the text "hi" give "10:00  Tom
            // hi", which is 14 characters. The time span covers 0 to 5, the name span covers 5 to
            // 10 (the two spaces plus the name), and the text span covers 12 to 14.
            String content = model.getCreate_time() + "  " + model.getName() + "  " + model.getContent();
            // The name span's start uses String.valueOf, which keeps the offset in step with this
            // concatenation, since both write a null time as the text "null".
            SpannableString spannableString = new SpannableString(content);

            // 时间
            if (!TextUtils.isEmpty(model.getCreate_time()))
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, model.getCreate_time().length(), 0);
            // 名字
            if (!TextUtils.isEmpty(model.getName()))
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), String.valueOf(model.getCreate_time()).length(), String.valueOf(model.getCreate_time()).length() + model.getName().length() + 2, 0);

            // The text span starts at the full length minus the message length, so it always ends
            // the string whatever the time and name hold.
            if (!TextUtils.isEmpty(model.getContent()))
                // is_official为2---特色设置老师发言--等于2的时候颜色设置为红色
                if (model.getIs_official() == 2) {
                    // A message with is_official equal to 2 is drawn in red; every other value
                    // uses the normal dark grey in the else branch.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), content.length() - model.getContent().length(), content.length(), 0);
                } else {
                    // 不是2 的话，设置同样为普通颜色
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), content.length() - model.getContent().length(), content.length(), 0);
                }

            tv_content.setText(spannableString);

            ImageView imageView = helper.getView(R.id.iv_avator);
            // 设置头像
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());


            // The avatar is cropped to a circle.
            Glide.with(MyApp.getInstance()).load(model.getUser_image()).apply(requestOptions).into(imageView);

        }

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return R.layout.item_comment_foot_view;
        else return R.layout.item_videolive_chat;
    }


    /**
     * 加载中状态
     */
    public static final int LOADTYPE_LOADING = 0;

    /**
     * 全部加载完毕
     */
    public static final int LOADTYPE_LOAD_ALL = 1;
    /**
     * Defaults to 0, which equals LOADTYPE_LOADING, so a new adapter shows the loading row until
     * setLoadStatus is called.
     */
    private int mLoadStatus;

    public int getLoadStatus() {
        return mLoadStatus;
    }

    public void setLoadStatus(int mLoadStatus) {
        this.mLoadStatus = mLoadStatus;
        // Rebinds all rows so the status row at position 0 picks up the new state.
        notifyDataSetChanged();
    }

}
