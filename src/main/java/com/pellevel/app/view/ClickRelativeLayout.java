/*
 * Wraps a relative layout with a switch that, when off, blocks all touch input for the layout and
 * every child.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClickRelativeLayout extends RelativeLayout {
    private boolean mIsCanTouch = true;

    public ClickRelativeLayout(Context context) {
        super(context);
    }

    public ClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isIsCanTouch() {
        return mIsCanTouch;
    }

    public void setIsCanTouch(boolean mIsCanTouch) {
        this.mIsCanTouch = mIsCanTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false before the super call means no child or listener sees the event, and
        // refusing ACTION_DOWN stops the rest of that gesture from being sent here.
        if(!mIsCanTouch)
            return false;

        return super.dispatchTouchEvent(ev);
    }
}
