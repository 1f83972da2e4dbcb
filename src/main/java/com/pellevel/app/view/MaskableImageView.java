/*
 * ImageView that applies a fixed colour filter while pressed and clears it when the finger lifts
 * or the gesture is cancelled.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 按下时变暗的 ImageView
 */
public class MaskableImageView extends ImageView {

    public MaskableImageView(Context context) {
        super(context);
    }

    public MaskableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // SRC_ATOP draws the overlay only over the image's non-transparent pixels.
                setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearColorFilter();
                break;
        }
        // The event still reaches ImageView, so click and long-click handling keep working.
        return super.onTouchEvent(event);
    }
}
