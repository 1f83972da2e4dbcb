/*
 * Positions each ViewPager page by its offset. Pages more than one page away are hidden. The page
 * leaving to the left rotates about its left edge, and the incoming page is shifted back so it
 * stays still beneath.
 */
package com.pellevel.app.view.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻书效果：离开的页以左边为轴转开，进入的页留在原处被露出
 */
public class BookTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setPivotX(0f);
            page.setPivotY(page.getHeight() / 2f);
            // Rotation follows the offset: -0.5 gives -45°, and at -1 the page is edge-on.
            page.setRotationY(90f * position);
        } else {
            page.setAlpha(1f);
            // The next page is held in place under the turning page.
            page.setTranslationX(-width * position);
            page.setPivotX(0f);
            page.setRotationY(0f);
        }
    }
}
