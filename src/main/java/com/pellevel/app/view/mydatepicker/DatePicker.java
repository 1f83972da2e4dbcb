/*
 * Builds a vertical calendar: a title with year and month, a row of weekday labels from
 * DPLManager, and a MonthView that draws one month's 6×7 grid taken from DPCManager. The setters
 * store options in MonthView fields and invalidate it. setDate must be called with a month from 1
 * to 12 before anything shows, because the title and the grid skip any other month. MonthView
 * turns taps into date selections according to DPMode, and turns horizontal flings into a move of
 * one month that wraps across years through setDate.
 */
package com.pellevel.app.view.mydatepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * 月历：标题（年月）、星期行和 6×7 的日期格子
 */
public class DatePicker extends LinearLayout {

    private final DPCNTheme mTheme = new DPCNTheme();
    private final TextView mTitle;
    private final MonthView mMonthView;

    /**
     * Both fields start at 0, which updateTitle and onDraw treat as out of range, so the view
     * stays blank until setDate.
     */
    private int mYear;
    private int mMonth;
    private boolean mIsRightTitle;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(mTheme.colorG());
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = MeasureUtil.dp2px(context, 8);
        mTitle.setPadding(padding, padding, padding, padding);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout week = new LinearLayout(context);
        week.setOrientation(HORIZONTAL);
        // CN and EN both list Sunday first, which matches column 0 of the grid DPCManager builds.
        for (String title : DPLManager.getInstance().titleWeek()) {
            TextView tv = new TextView(context);
            tv.setText(title);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(mTheme.colorF());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Zero width with weight 1 splits the row into seven equal columns, lining up with
            // MonthView's width/7 cells.
            week.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMonthView = new MonthView(context);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 显示某年某月（1-12）
     */
    public void setDate(int year, int month) {
        mYear = year;
        mMonth = month;
        updateTitle();
        mMonthView.invalidate();
    }

    public void setMode(DPMode mode) {
        mMonthView.mode = mode;
        // Clearing the selection on every mode change keeps dates picked under the previous mode
        // from carrying over.
        mMonthView.selected.clear();
        mMonthView.invalidate();
    }

    public void setDPDecor(DPDecor decor) {
        mMonthView.decor = decor;
        mMonthView.invalidate();
    }

    /**
     * 今天是否待签到：是则今天画成高亮圆
     */
    public void setTodayIsSignin(boolean todayIsSignin) {
        mMonthView.todayIsSignin = todayIsSignin;
        mMonthView.invalidate();
    }

    /**
     * 可选中时，选中日期文字的颜色
     */
    public void setIsSelChangeColor(boolean isSelChangeColor, int color) {
        // When isSelChangeColor is false, taps still record selections but the dates are drawn in
        // their usual colors.
        mMonthView.isSelChangeColor = isSelChangeColor;
        mMonthView.selColor = color;
        mMonthView.invalidate();
    }

    public void setFestivalDisplay(boolean display) {
        mMonthView.festivalDisplay = display;
        mMonthView.invalidate();
    }

    public void setHolidayDisplay(boolean display) {
        mMonthView.holidayDisplay = display;
        mMonthView.invalidate();
    }

    public void setDeferredDisplay(boolean display) {
        mMonthView.deferredDisplay = display;
        mMonthView.invalidate();
    }

    /**
     * 标题的年和月：true 左右排列，false 上下排列
     */
    public void setRightTitle(boolean isRightTitle) {
        mIsRightTitle = isRightTitle;
        // Only the title text changes, so the grid is not invalidated.
        updateTitle();
    }

    /**
     * 是否可以左右滑动切换月份
     */
    public void setIsScroll(boolean isScroll) {
        // onFling reads this flag on each gesture, so no redraw is needed.
        mMonthView.isScroll = isScroll;
    }

    private void updateTitle() {
        // Guards the array index: titleMonth has twelve entries, and month 0 before setDate would
        // index -1.
        if (mMonth < 1 || mMonth > 12) {
            return;
        }
        String monthTitle = DPLManager.getInstance().titleMonth()[mMonth - 1];
        // A space keeps year and month on one line; a newline stacks the month below the year.
        mTitle.setText(mYear + (mIsRightTitle ? " " : "\n") + monthTitle);
    }

    /**
     * Draws the outer DatePicker's current mYear and mMonth; its package-visible fields are the
     * options the outer setters write.
     */
    private class MonthView extends View {
        DPMode mode = DPMode.SINGLE;
        DPDecor decor;
        boolean todayIsSignin;
        boolean isSelChangeColor;
        int selColor = Color.BLACK;
        boolean festivalDisplay;
        boolean holidayDisplay = true;
        boolean deferredDisplay;
        boolean isScroll = true;
        final Set<String> selected = new HashSet<>();

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect mCell = new Rect();
        private final GestureDetector mDetector;

        MonthView(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down makes onTouchEvent claim the gesture, so the view
                    // keeps receiving the events that complete a tap or a fling.
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    select(e.getX(), e.getY());
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Nothing happens when scrolling is off or the fling is more vertical than
                    // horizontal.
                    if (!isScroll || Math.abs(velocityX) < Math.abs(velocityY)) {
                        return false;
                    }
                    // A leftward fling (negative velocity) advances a month and a rightward one
                    // goes back. Example: month 12 plus one wraps to month 1 of the next year.
                    int month = mMonth + (velocityX < 0 ? 1 : -1);
                    int year = mYear;
                    if (month > 12) {
                        month = 1;
                        year++;
                    } else if (month < 1) {
                        month = 12;
                        year--;
                    }
                    setDate(year, month);
                    return true;
                }
            });
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height aims at six rows of square cells: width 700 gives 700/7*6 = 600, which
            // resolveSize then fits to the parent's height spec.
            setMeasuredDimension(width, resolveSize(width / 7 * 6, heightMeasureSpec));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return mDetector.onTouchEvent(event);
        }

        private void select(float x, float y) {
            if (mode == DPMode.NONE || getWidth() == 0) {
                return;
            }
            // A tap on the far right or bottom edge gives 7 or 6, which the next check drops.
            int col = (int) (x / (getWidth() / 7f));
            int row = (int) (y / (getHeight() / 6f));
            if (col > 6 || row > 5) {
                return;
            }
            // Cells outside the month have an empty strG and can't be selected.
            String day = DPCManager.getInstance().getDateInfo(mYear, mMonth)[row][col].strG;
            if (day.isEmpty()) {
                return;
            }
            String date = mYear + "-" + mMonth + "-" + day;
            // SINGLE keeps at most one date. Other modes toggle: remove returns false when the
            // date was absent, and the date is then added.
            if (mode == DPMode.SINGLE) {
                selected.clear();
                selected.add(date);
            } else if (!selected.remove(date)) {
                selected.add(date);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mMonth < 1 || mMonth > 12) {
                return;
            }
            DPInfo[][] info = DPCManager.getInstance().getDateInfo(mYear, mMonth);
            // Integer division can leave up to six pixels unused at the right and bottom edges.
            int cellW = getWidth() / 7;
            int cellH = getHeight() / 6;
            // Text scales with the smaller cell side: 100 by 90 pixel cells give 90/2.8, about 32
            // px.
            mPaint.setTextSize(Math.min(cellW, cellH) / 2.8f);
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 7; col++) {
                    DPInfo dpInfo = info[row][col];
                    if (dpInfo.strG.isEmpty()) {
                        continue;
                    }
                    mCell.set(col * cellW, row * cellH, (col + 1) * cellW, (row + 1) * cellH);
                    // The decoration is drawn first so the today circle and the day number paint
                    // over it. The decor gets the shared paint, and only style and color are set
                    // again afterwards.
                    if (dpInfo.isDecorBG && decor != null) {
                        decor.drawDecorBG(canvas, mCell, mPaint);
                    }
                    if (dpInfo.isToday && todayIsSignin) {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(mTheme.colorToday());
                        canvas.drawCircle(mCell.centerX(), mCell.centerY(), Math.min(cellW, cellH) / 2.5f, mPaint);
                    }
                    String date = mYear + "-" + mMonth + "-" + dpInfo.strG;
                    int textColor = mTheme.colorG();
                    // Text color priority: selection first, then deferred, holiday, weekend, and
                    // otherwise the theme default.
                    if (isSelChangeColor && selected.contains(date)) {
                        textColor = selColor;
                    } else if (deferredDisplay && dpInfo.isDeferred) {
                        textColor = mTheme.colorDeferred();
                    } else if (holidayDisplay && dpInfo.isHoliday) {
                        textColor = mTheme.colorHoliday();
                    } else if (dpInfo.isWeekend) {
                        textColor = mTheme.colorWeekend();
                    }
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(textColor);
                    // Shifting the baseline by half of ascent plus descent centers the glyphs
                    // vertically on the cell.
                    float textY = mCell.centerY() - (mPaint.descent() + mPaint.ascent()) / 2;
                    // With a festival label, the day number moves up a sixth of the cell and the
                    // label sits a quarter of the cell below center in colorF.
                    if (festivalDisplay && dpInfo.isFestival && dpInfo.strF != null) {
                        canvas.drawText(dpInfo.strG, mCell.centerX(), textY - cellH / 6f, mPaint);
                        mPaint.setColor(mTheme.colorF());
                        canvas.drawText(dpInfo.strF, mCell.centerX(), textY + cellH / 4f, mPaint);
                    } else {
                        canvas.drawText(dpInfo.strG, mCell.centerX(), textY, mPaint);
                    }
                }
            }
        }
    }
}
