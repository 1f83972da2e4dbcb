/*
 * A ViewPager that turns off child clipping in both constructors, so content drawn outside a
 * page's bounds, such as neighbouring pages, stays visible.
 */
package com.pellevel.app.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 画廊式 ViewPager：不裁剪子页，两侧相邻页可见
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
        setClipChildren(false);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }
}
