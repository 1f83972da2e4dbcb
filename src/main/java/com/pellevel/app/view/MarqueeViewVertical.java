/*
 * A vertically flipping notice strip built on ViewFlipper. The constructor reads the flip interval
 * and an optional animation duration from the MarqueeViewStyle attributes, then installs the
 * marquee in and out animations. Callers supply the beans through setNotices or startWithList.
 * start() then rebuilds one MarqueeItemView child per bean, and the flipper cycles through them at
 * the set interval. A click on any child is passed to the optional listener together with that
 * child's index in the list.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.pellevel.app.R;
import com.pellevel.app.bean.HomePushBean;

import java.util.ArrayList;
import java.util.List;

public class MarqueeViewVertical extends ViewFlipper {
    private Context mContext;
    private List<HomePushBean.PushMsgMemberInfoBean> notices;  // 滚动文本公告的内容
    private boolean isSetAnimDuration = false;
    private int interval = 1000; // 默认间隔为1000毫秒
    private int animDuration = 500; // 默认动画时长为500毫秒
    private int textSize = 14;      // 默认为14
    private int textColor = 0xFFFFFFFF; // 默认为白色字体
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;   // 初始化对其方式为垂直居中-left
    private OnItemClickListenerObj onItemClickListenerObj;
    private int contentSize;

    public MarqueeViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        if (notices == null) {
            notices = new ArrayList<>();
        }
        // Attributes are read by position in the styleable array: 0 is the animation duration, 1
        // the flip interval, 2 the text color and 3 the text size.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        interval = typedArray.getInteger(1, interval);
        // The duration is applied to the animations only when the attribute is present, so without
        // it the durations defined in the anim resources stay in effect.
        isSetAnimDuration = typedArray.hasValue(0);
        animDuration = typedArray.getInteger(0, animDuration);
        if (typedArray.hasValue(3)) {
            // getDimension returns pixels as a float and the cast truncates, so 14.6px becomes 14.
            textSize = (int) typedArray.getDimension(3, textSize);
        }
        textColor = typedArray.getColor(2, textColor);
        typedArray.recycle();

        setFlipInterval(interval);
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (isSetAnimDuration)
            animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (isSetAnimDuration)
            animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    /**
     * 开始滚动的入口方法，根据传入的内容item创建相应的View展示
     */
    public void startWithList(List<HomePushBean.PushMsgMemberInfoBean> infos) {
        setNotices(infos);
        start();
    }

    /**
     * 开始滚动的入口方法，根据传入的内容item创建相应的View展示
     */
    public boolean start() {
        boolean isSuccess = false;
        // A null or empty list returns false and leaves any children from an earlier start in
        // place.
        if (notices == null || notices.size() == 0) {
            return false;
        }

        // Clearing first lets start be called again with a new list without leaving the old items
        // behind.
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            final MarqueeItemView textView = createTextView(notices.get(i), i);
            // The loop index is copied into a final local so the click handler reports this item's
            // own position.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the click happens, so a listener set after start
                    // still receives clicks.
                    if (onItemClickListenerObj != null) {
                        onItemClickListenerObj.onItemClick(finalI, textView);
                    }
                }
            });
            addView(textView);
        }

        // A single item is shown without flipping, and two or more items cycle.
        if (notices.size() > 1) {
            startFlipping();
        }
        isSuccess = true;
        return isSuccess;
    }

    /**
     * 根据传进来的内容，新建ItemView
     */
    private MarqueeItemView createTextView(HomePushBean.PushMsgMemberInfoBean info, int position) {
        MarqueeItemView tv = new MarqueeItemView(mContext);
        tv.setDatas(info);
        // The tag carries the same index that the click callback reports.
        tv.setTag(position);
        return tv;
    }

    public List<HomePushBean.PushMsgMemberInfoBean> getNotices() {
        return notices;
    }

    public void setNotices(List<HomePushBean.PushMsgMemberInfoBean> notice) {
        // Only the reference is stored, so the shown items stay the same until start is called
        // again.
        this.notices = notice;
    }

    public interface OnItemClickListenerObj {
        void onItemClick(int position, MarqueeItemView mTextView);
    }

    public void setOnItemClickListenerObj(OnItemClickListenerObj onItemClickListenerObj) {
        this.onItemClickListenerObj = onItemClickListenerObj;
    }
}
