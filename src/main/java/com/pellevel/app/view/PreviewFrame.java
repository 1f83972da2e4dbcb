/*
 * A viewfinder overlay that dims everything outside a window inset from the view's edges by its
 * padding. It can also draw L-shaped brackets at the window's four corners. Attributes are read
 * once in the constructor. Each onDraw builds its paints, draws the brackets, clips out the
 * window, fills the rest with semi-transparent black and then draws the brackets again on top. The
 * getters give the window's edge coordinates so callers can place content inside it.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pellevel.app.R;

/**
 * @project View预览
 */
public class PreviewFrame extends View {
    private Paint background;
    private Paint cornerPaint;
    private Paint transMiddle;
    private boolean show_corner = false;    //是否显示角
    private int corner_color;   //角颜色
    private int corner_width;   //角的宽度
    private float corner_length; //角的长度
    private int line_color; //中间线的颜色
    private int background_alpha;   //背景的透气度
    private boolean show_middle_line;   //是否显示中间线

    public PreviewFrame(Context context) {
        this(context, null);
    }

    public PreviewFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position: 0 is the alpha, 1 the corner color, 2 the length, 3 the
        // width, 4 the line color, 5 the corner flag and 6 the middle-line flag.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PreviewFrame);

        show_middle_line = array.getBoolean(6, true);
        line_color = array.getColor(4, ContextCompat.getColor(getContext(), R.color.login));
        background_alpha = array.getInt(0, 140);
        // This caps the alpha at 255, the largest value Paint accepts.
        if (background_alpha >= 255) {
            background_alpha = 255;
        }

        corner_color = array.getColor(1, 0xFFFFFFFF);
        show_corner = array.getBoolean(5, false);
        corner_width = array.getInt(3, 16);
        corner_length = array.getFloat(2, 20);
        // The corner length is given in dp and converted to pixels, so 20dp at density 2 becomes
        // 40px. corner_width stays in raw pixels as the stroke width.
        corner_length = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, corner_length, getResources().getDisplayMetrics());

    }

    public int getStartX() {
        if (show_corner) {
            // With brackets shown, the left edge moves out by half the stroke, so a 16px stroke
            // with 40px padding gives 32.
            return getPaddingLeft() - corner_width / 2;
        }
        return getPaddingLeft();
    }

    public int getStartY() {
        if (show_corner) {
            return getPaddingTop();
        }
        return getPaddingTop();
    }

    public int getFrameHeight() {

        // This is the bottom edge of the window, not its height: a height of 800 with 50 bottom
        // padding gives 750.
        return getHeight() - getPaddingBottom();
    }

    public int getFrameWidth() {
        // Likewise, this is the right edge of the window, measured from the view's left.
        return getWidth() - getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paints are rebuilt on every draw from the current field values.
        background = new Paint();
        background.setColor(Color.BLACK);
        background.setStyle(Paint.Style.FILL);
        background.setAlpha(background_alpha);
        background.setAntiAlias(true);

        cornerPaint = new Paint();
        cornerPaint.setColor(corner_color);
        cornerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStrokeWidth(corner_width);

        transMiddle = new Paint();
        transMiddle.setColor(Color.WHITE);
        transMiddle.setStyle(Paint.Style.FILL);
        transMiddle.setAlpha(0);

        // This first pass draws the full brackets, including the half of each stroke that lies
        // inside the window. The clip below keeps later drawing off that inner half.
        if (show_corner) {
            //左上角
            canvas.drawLine(getPaddingLeft() - corner_width / 2, getPaddingTop(), getPaddingLeft() + corner_length - corner_width / 2, getPaddingTop(), cornerPaint);
            canvas.drawLine(getPaddingLeft(), getPaddingTop(), getPaddingLeft(), getPaddingTop() + corner_length, cornerPaint);

            //右上
            canvas.drawLine(getWidth() - getPaddingRight() - corner_length + corner_width / 2, getPaddingTop(), getWidth() - getPaddingRight() + corner_width / 2, getPaddingTop(), cornerPaint);
            canvas.drawLine(getWidth() - getPaddingRight(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + corner_length, cornerPaint);

            //左下
            canvas.drawLine(getPaddingLeft() - corner_width / 2, getHeight() - getPaddingBottom(), getPaddingLeft() - corner_width / 2 + corner_length, getHeight() - getPaddingBottom(), cornerPaint);
            canvas.drawLine(getPaddingLeft(), getHeight() - getPaddingBottom() - corner_length + corner_width / 2, getPaddingLeft(), getHeight() - getPaddingBottom() + corner_width / 2, cornerPaint);

            //右下
            canvas.drawLine(getWidth() - getPaddingRight() - corner_length + corner_width / 2, getHeight() - getPaddingBottom(), getWidth() - getPaddingRight() + corner_width / 2, getHeight() - getPaddingBottom(), cornerPaint);
            canvas.drawLine(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - corner_length + corner_width / 2, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() + corner_width / 2, cornerPaint);
        }

        // The DIFFERENCE clip excludes the window, so the following fill covers only the border
        // and the window stays see-through.
        canvas.clipRect(new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), Region.Op.DIFFERENCE);
        canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), background);

        // The dim fill painted over the outer half of each bracket stroke. While the clip is still
        // active, this second pass restores only that half.
        if (show_corner) {
            //左上角
            canvas.drawLine(getPaddingLeft() - corner_width / 2, getPaddingTop(), getPaddingLeft() + corner_length - corner_width / 2, getPaddingTop(), cornerPaint);
            canvas.drawLine(getPaddingLeft(), getPaddingTop(), getPaddingLeft(), getPaddingTop() + corner_length, cornerPaint);

            //右上
            canvas.drawLine(getWidth() - getPaddingRight() - corner_length + corner_width / 2, getPaddingTop(), getWidth() - getPaddingRight() + corner_width / 2, getPaddingTop(), cornerPaint);
            canvas.drawLine(getWidth() - getPaddingRight(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + corner_length, cornerPaint);

            //左下
            canvas.drawLine(getPaddingLeft() - corner_width / 2, getHeight() - getPaddingBottom(), getPaddingLeft() - corner_width / 2 + corner_length, getHeight() - getPaddingBottom(), cornerPaint);
            canvas.drawLine(getPaddingLeft(), getHeight() - getPaddingBottom() - corner_length + corner_width / 2, getPaddingLeft(), getHeight() - getPaddingBottom() + corner_width / 2, cornerPaint);

            //右下
            canvas.drawLine(getWidth() - getPaddingRight() - corner_length + corner_width / 2, getHeight() - getPaddingBottom(), getWidth() - getPaddingRight() + corner_width / 2, getHeight() - getPaddingBottom(), cornerPaint);
            canvas.drawLine(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - corner_length + corner_width / 2, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() + corner_width / 2, cornerPaint);

        }
    }
}
