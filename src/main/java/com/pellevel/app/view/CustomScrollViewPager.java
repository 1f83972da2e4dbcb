/*
 * ViewPager that ignores all touch input, so pages change only when code selects them.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动翻页的 ViewPager，只通过标签切换页面
 */
public class CustomScrollViewPager extends ViewPager {

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the child pages, and returning false from
        // onTouchEvent below means the pager never handles a swipe itself.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
