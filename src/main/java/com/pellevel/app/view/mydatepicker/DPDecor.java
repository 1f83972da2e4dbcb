package com.pellevel.app.view.mydatepicker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日期的装饰：DPCManager.setDecorBG 标记的日期由 drawDecorBG 画背景
 */
public abstract class DPDecor {
    /**
     * @param rect  该日期格子的区域
     */
    public abstract void drawDecorBG(Canvas canvas, Rect rect, Paint paint);
}
