/*
 * Each onDraw call both paints and advances the rings. It adds a ring at radius 0 once the newest
 * ring has passed RIPPLE_GAP, draws every ring with alpha falling linearly to zero at half the
 * shorter side, grows each ring by mSpeed and drops rings beyond that limit. It then schedules the
 * next frame, so the animation keeps itself running while visible.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音时的水波纹：圆环从中心不断向外扩散并淡出，显示时才绘制
 */
public class RippleView extends View {

    private static final int RIPPLE_GAP = 40;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Float> mRadii = new ArrayList<>();
    private int mSpeed = 1;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.parseColor("#FF9C3B"));
    }

    /**
     * 每帧半径增加的像素数
     */
    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() != VISIBLE) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        if (maxRadius <= 0) {
            return;
        }
        // The newest ring is last in the list; with speed 1, a new ring starts every 41 frames,
        // once the newest reaches radius 41.
        if (mRadii.isEmpty() || mRadii.get(mRadii.size() - 1) > RIPPLE_GAP) {
            mRadii.add(0f);
        }
        // Walking backwards lets rings be removed by index without skipping the next one.
        for (int i = mRadii.size() - 1; i >= 0; i--) {
            float radius = mRadii.get(i);
            if (radius > maxRadius) {
                mRadii.remove(i);
                continue;
            }
            // For a 200 px wide view maxRadius is 100, so a ring at radius 25 gets alpha 255 *
            // 0.75, truncated to 191.
            mPaint.setAlpha((int) (255 * (1 - radius / maxRadius)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
            mRadii.set(i, radius + mSpeed);
        }
        // The early returns above skip this call, so a hidden or zero-sized view stops animating
        // until something invalidates it again.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            // Clearing means the ripple starts again from a single centre ring when it next
            // becomes visible, and the invalidate call restarts the frame loop.
            mRadii.clear();
        } else {
            invalidate();
        }
    }
}
