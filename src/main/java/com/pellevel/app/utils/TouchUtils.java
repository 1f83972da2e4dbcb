/*
 * Enlarges a view's touch area by registering a TouchDelegate on its parent.
 */
package com.pellevel.app.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 扩大控件的点击范围
 */
public class TouchUtils {

    /**
     * 四周各扩大 expandSize 像素；在父布局完成布局后设置
     */
    public static void setTouchDelegate(final View view, final int expandSize) {
        final View parentView = (View) view.getParent();
        if (parentView == null) {
            return;
        }
        // Posting delays reading the hit rect until after the pending layout pass, when the view
        // has real bounds; a view that has not been laid out gives an empty rectangle.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= expandSize;
                rect.bottom += expandSize;
                rect.left -= expandSize;
                rect.right += expandSize;
                // A parent holds only one TouchDelegate, so calling this for a second child of the
                // same parent replaces the first child's enlarged area.
                parentView.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
