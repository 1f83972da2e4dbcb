/*
 * A button that doubles as a progress bar. Setting progress swaps the background to a track
 * drawable, and onDraw paints a rounded bar across the matching share of the width before the
 * button text is drawn. When progress reaches the maximum, the original background comes back and
 * a finished flag is latched. Further setProgress calls are then ignored until reset.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.pellevel.app.R;

public class ProgressButton extends AppCompatButton {

    private float mCornerRadius = 0;
    private float mProgressMargin = 0;
    private int mProgress;
    private int mMinProgress;
    private int mMaxProgress;
    private boolean mFinish;
    private GradientDrawable mDrawableButton;
    private GradientDrawable mDrawableProgress;
    private GradientDrawable mDrawableProgressBackground;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        mMinProgress = 0;
        mMaxProgress = 100;

        mDrawableProgressBackground = new GradientDrawable();
        mDrawableProgress = new GradientDrawable();
        mDrawableButton = new GradientDrawable();

        int colorBackground = getResources().getColor(R.color.login);
        int colorProgress = getResources().getColor(R.color.colorGreen);
        int colorBackgroundProgress = getResources().getColor(R.color.colorGray);
        // Attributes are read by position: 0 is the button color, 1 the corner radius, 2 the max,
        // 3 the min, 4 the progress, 5 the track color, 6 the bar color and 7 the margin.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {

            mProgressMargin = a.getDimension(7, mProgressMargin);
            mCornerRadius = a.getDimension(1, mCornerRadius);
            int color = a.getColor(0, colorBackground);
            mDrawableButton.setColor(color);


            int colorBgProgress = a.getColor(5, colorBackgroundProgress);
            mDrawableProgressBackground.setColor(colorBgProgress);

            int colorProgressStart = a.getColor(6, colorProgress);


            mDrawableProgress.setColor(colorProgressStart);

            mProgress = a.getInteger(4, mProgress);
            mMinProgress = a.getInteger(3, mMinProgress);
            mMaxProgress = a.getInteger(2, mMaxProgress);


        } finally {
            a.recycle();
        }
        mDrawableButton.setCornerRadius(mCornerRadius);
        mDrawableProgressBackground.setCornerRadius(mCornerRadius);
        // The bar's radius shrinks by the margin so its rounded ends sit evenly inside the track.
        mDrawableProgress.setCornerRadius(mCornerRadius - mProgressMargin);

        setBackgroundDrawable(mDrawableButton);
        mFinish = false;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // No bar is drawn at the minimum, outside the range or once finished. Because this test
        // requires min < progress <= max, the range below is never zero.
        if (mProgress > mMinProgress && mProgress <= mMaxProgress && !mFinish) {

            // With width 300, min 0, max 100 and progress 25, the bar ends at 75px.
            float level = getMeasuredWidth() * ((float) (mProgress - mMinProgress) / (mMaxProgress - mMinProgress));
            // The bar is never narrower than two radii, so its rounded ends don't overlap: a
            // radius of 10 raises a level of 8 to 20.
            if (level < mCornerRadius * 2) {

                level = mCornerRadius * 2;
            }

            // The bar is inset by the margin on all four sides, with its right edge at level minus
            // the margin.
            mDrawableProgress.setBounds((int) mProgressMargin, (int) mProgressMargin, (int) (level - mProgressMargin), getMeasuredHeight() - (int) mProgressMargin);
            mDrawableProgress.draw(canvas);
            // At the maximum, the button's own background is restored and the finished flag blocks
            // further updates.
            if (mProgress == mMaxProgress) {
                setBackgroundDrawable(mDrawableButton);
                mFinish = true;
            }
        }
        // The button's text is drawn after the bar so it appears on top of it.
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        if (!mFinish) {
            mProgress = progress;
            // Each update shows the track background, which stays until the maximum is reached.
            setBackgroundDrawable(mDrawableProgressBackground);
            invalidate();
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.mMinProgress = minProgress;
    }

    /**
     * This clears the latch and rewinds to the minimum, where onDraw draws no bar. It neither
     * redraws nor changes the background.
     */
    public void reset() {
        mFinish = false;
        mProgress = mMinProgress;
    }

}
