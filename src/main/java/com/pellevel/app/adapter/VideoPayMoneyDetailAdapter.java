/*
 * Lists the episodes of a paid video with a cover, title and status label, and highlights the
 * episode now playing. The adapter holds the selected index, which starts at -1 so no row is
 * highlighted. setSelectPosition stores a new index and rebinds all rows. In fillData the label is
 * first set from is_try_view and then overridden for the selected row, so the selection always
 * wins. Row taps are reported through the item child click listener on the row root.
 */
package com.pellevel.app.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.PayVideoListBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.AndroidUtils;

public class VideoPayMoneyDetailAdapter extends BGARecyclerViewAdapter<PayVideoListBean.VideoListMemberInfoBean> {

    public VideoPayMoneyDetailAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }


    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
        // Rebinds every row, so the old selected row loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * 获取或设置当前被选中项的索引
     */
    private int mSelectPosition = -1;

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.rootview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PayVideoListBean.VideoListMemberInfoBean model) {

        ImageView imageView = helper.getImageView(R.id.iv_avator);

        TextView tv_try_see = helper.getTextView(R.id.tv_try_see);
        View view = helper.getView(R.id.rootview);

        // 试看
        if (model.getIs_try_view() == 1) {
            // An is_try_view of 1 shows the trial label, 2 and 4 both show NEW on the same
            // background, and 3 shows the played label.
            tv_try_see.setText("试看");
            tv_try_see.setBackground(mContext.getResources().getDrawable(R.drawable.ask_switch_camera_button));
        } else if (model.getIs_try_view() == 2) { // NEW
            tv_try_see.setText("NEW");
            tv_try_see.setBackground(mContext.getResources().getDrawable(R.drawable.bg_book_diy_delete));

        } else if (model.getIs_try_view() == 3) {// 已经播放
            tv_try_see.setText("已播放");
            tv_try_see.setBackground(mContext.getResources().getDrawable(R.drawable.ask_switch_camera_button));
        } else if (model.getIs_try_view() == 4) {
            tv_try_see.setBackground(mContext.getResources().getDrawable(R.drawable.bg_book_diy_delete));
            tv_try_see.setText("NEW");
        }

        // 设置选中模块的位置
        if (mSelectPosition == position) {
            // 选中背景色
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // This must stay after the is_try_view block, because for the selected row it replaces
            // the label text and background with the now-playing state. For example, with a
            // selection of 2, the item at position 2 with is_try_view 2 shows the now-playing
            // text, not NEW.
            tv_try_see.setText("正在播");
            tv_try_see.setBackground(mContext.getResources().getDrawable(R.drawable.ask_switch_camera_button));

        } else { // 没有选中
            // Unselected rows get the grey background. Both branches set the background because
            // rows are recycled.
            view.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

        helper.setText(R.id.tv_title, model.getTitle());
        // The cover is rounded at 10dp, converted to pixels.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext, 10)));

        Glide.with(MyApp.getInstance()).load(model.getCover()).apply(requestOptions).into(imageView);
    }

    @Override
    public int getItemViewType(int position) {

        return R.layout.item_paymoney_list;
    }

}
