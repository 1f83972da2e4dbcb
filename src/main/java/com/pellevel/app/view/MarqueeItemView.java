/*
 * Shows one pushed message as a row with a rounded image, a title and a description, inflated into
 * this frame layout once at construction. setDatas fills the two text views and hands the image
 * URL to Glide, which loads it into the image view asynchronously.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pellevel.app.R;
import com.pellevel.app.bean.HomePushBean;
import com.pellevel.app.utils.AndroidUtils;

public class MarqueeItemView extends FrameLayout{
    private Context mContext;
    private View mView;
    private ImageView iconImg;
    private TextView titleTv;
    private TextView descTv;



    public MarqueeItemView(Context context) {
        this(context,null);
    }

    public MarqueeItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MarqueeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs){
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this frame layout itself rather than the
        // inflated child, so the lookups below search its new children.
        mView = inflater.inflate(R.layout.item_menu_layout, this,true);
        iconImg = (ImageView)mView.findViewById(R.id.marquee_img);
        titleTv = (TextView)mView.findViewById(R.id.marquee_title);
        descTv = (TextView)mView.findViewById(R.id.marquee_desc);
    }

    public void setDatas(HomePushBean.PushMsgMemberInfoBean pushMsgMemberInfoBean){
        titleTv.setText(pushMsgMemberInfoBean.getTitle());
        descTv.setText(pushMsgMemberInfoBean.getContent());
        // The corner radius is 5 dp converted to pixels, so the rounding looks the same size on
        // screens of any density.
        Glide.with(mContext)
                .load(pushMsgMemberInfoBean.getImage())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(AndroidUtils.dip2px(mContext,5.0F))).centerInside())
                .into(iconImg);
    }
}
