/*
 * An edit text that always moves the cursor to the end of its text and consumes any touch-down
 * that comes within 500 ms of the previous one, which blocks double taps.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyEditText extends AppCompatEditText {

    private long lastTime = 0;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Every selection change, including a range the user drags, collapses to a caret after the
        // last character.
        this.setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long nowtime = System.currentTimeMillis();
                // Downs at 1000 ms and 1300 ms differ by 300, so the second is consumed. lastTime
                // still updates, so a third down at 1700 ms is also consumed.
                if (nowtime - lastTime < 500) {
                    lastTime = nowtime;
                    return true;//只禁止双击事件
                }
                lastTime = nowtime;
        }
        return super.onTouchEvent(event);
    }
}
