/*
 * Builds the pages of a ViewPager of stage cards from a list of CheckPointGalleryBean. Each page
 * shows a two-digit page number, a rounded cover loaded with Glide, and a lock or start button
 * chosen by the locking flag. After a card is first laid out, its content box is resized from the
 * screen size: about 16:9 on wide screens, 90% of the screen width otherwise. Taps on a card
 * report the page position to the listener given to setListener. setDatas together with
 * POSITION_NONE forces every page to be rebuilt.
 */
package com.pellevel.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.CheckPointGalleryBean;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.view.mydatepicker.MeasureUtil;

import java.util.List;

/**
 * 关卡画廊ViewPager的Adapter
 */
public class CheckPointGalleryAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Must be an Activity, since instantiateItem casts it to check whether the activity is
     * destroyed before loading images.
     */
    private Context mContext;
    /**
     * Typed with the list adapter's listener interface, so one callback can serve both pagers;
     * while it is null, taps are ignored.
     */
    private CheckPointListAdapter.OnItemClickListener mListener;

    /**
     * May be null or empty, in which case getCount returns 0 and no page is built.
     */
    private List<CheckPointGalleryBean> mDatas;

    public CheckPointGalleryAdapter(Context context, List<CheckPointGalleryBean> checkPointList) {
        mContext = context;

        mDatas = checkPointList;
    }

    public void setDatas(List<CheckPointGalleryBean> checkPointList) {
        // A null list is ignored and the old pages stay; an empty list clears the pager.
        if (checkPointList == null) {
            return;
        }
        mDatas = checkPointList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDatas == null || mDatas.isEmpty()) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, because instantiateItem returns the view
        // it adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final CheckPointGalleryBean pointBean = mDatas.get(position);

        // Inflated without a parent; the view is added to the container by hand below and removed
        // in destroyItem.
        final View mView = LayoutInflater.from(mContext).inflate(R.layout.item_stack_card, null, false);

        TextView pageNumTv = (TextView) mView.findViewById(R.id.tv_page_num);
        final RelativeLayout rl_content = (RelativeLayout) mView.findViewById(R.id.rl_content);
        ImageView iv_checkpoint_gallery_lock = (ImageView) mView.findViewById(R.id.iv_checkpoint_gallery_lock);
        ImageView ivCover = (ImageView) mView.findViewById(R.id.iv_cover);
        ImageView ivCheckpointGalleryLockBtn = (ImageView) mView.findViewById(R.id.iv_checkpoint_gallery_lock_btn);
        RelativeLayout rootview = (RelativeLayout) mView.findViewById(R.id.rootview);

        // Pads to two digits: position 0 shows "01" and position 11 shows "12"; from position 99
        // on it shows three digits, such as "100".
        pageNumTv.setText((position + 1) / 10 + "" + (position + 1) % 10);

        // Rounded corners of 15 dp, with the image decoded at 300 by 300 pixels.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(MeasureUtil.dp2px(mContext, 15))).override(300, 300);
        // Skips the load once the activity is gone, because Glide refuses to start a load for a
        // destroyed activity.
        if (!SystemUtils.isDestroy((Activity) mContext)) {
            Glide.with(mContext).load(pointBean.getCover()).apply(requestOptions).into(ivCover);
        }
        // A locking value of 1 means locked; any other value shows the start button.
        if (pointBean.getLocking() == 1) {
            iv_checkpoint_gallery_lock.setVisibility(View.VISIBLE);
            ivCheckpointGalleryLockBtn.setImageResource(R.mipmap.iv_checkpoint_gallery_lock_btn);
        } else {
            iv_checkpoint_gallery_lock.setVisibility(View.GONE);
            ivCheckpointGalleryLockBtn.setImageResource(R.mipmap.iv_checkpoint_gallery_start);
        }
        //动态调整大小
        rl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the box has a real size, then removes itself so the resizing runs
                // only once per card.
                if (rl_content.getMeasuredHeight() > 0 && rl_content.getMeasuredWidth() > 0) {
                    rl_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_content.getLayoutParams(); //取控件rl_content当前的布局参数
                    int[] systemUiSize = AndroidUtils.getScreenSizeWithNav(mContext);
                    int heightPix = systemUiSize[1] - AndroidUtils.dip2px(mContext, 120);
                    // Example: heightPix 600 gives 1140. On a 1920-pixel-wide screen that is
                    // smaller, so the width becomes 1066. On a 1080-pixel-wide screen the else
                    // branch sets the width to 972.
                    if ((int) (heightPix * 1.9) < AndroidUtils.getScreenWidth(mContext)) {
                        linearParams.height = heightPix;
                        linearParams.width = (int) (heightPix * 1.777);
                        linearParams.setMargins(0, AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10));
                        rl_content.setLayoutParams(linearParams);
                    } else {
                        linearParams.height = heightPix;
                        linearParams.width = (int) (0.9 * AndroidUtils.getScreenWidth(mContext));
                        linearParams.setMargins(0, AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10));
                        rl_content.setLayoutParams(linearParams);
                    }
                }
            }
        });
        rootview.setOnClickListener(this);
        // onClick reads this tag back as the position, so it must stay an Integer.
        rootview.setTag(position);
        // Must happen before returning, since ViewPager expects instantiateItem to add the page to
        // the container itself.
        container.addView(mView);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, which isViewFromObject matches by
        // identity.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onItemClick((Integer) v.getTag());
        }
    }

    public void setListener(CheckPointListAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //防止刷新无效问题
    @Override
    public int getItemPosition(Object object) {
        // ViewPager treats every page as gone on notifyDataSetChanged, so it destroys them all and
        // re-instantiates them with the new data.
        return POSITION_NONE;
    }
}
