/*
 * Draws a rectangle that the user can drag and resize, with a filled circle at each corner, and
 * keeps its four corner points in one shared 4x2 array. onSizeChanged centres a square of default
 * side in the view, and setImageRect can resize it to an image's width and pin one side to the
 * image's left or right edge. onTouchEvent sorts each ACTION_DOWN into an edge, corner or interior
 * drag. Each ACTION_MOVE then adds the finger's delta to the coordinates of that part, and
 * ACTION_UP resets the state. onDraw clamps the array in place to the view or image bounds before
 * drawing. A separate rotation animator can spin the whole view.
 */
package com.pellevel.app.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.pellevel.app.R;

/**
 * 自定义view 拖拽缩放矩形
 */
public class ZoomView extends View {

    private String TAG = ZoomView.class.getSimpleName();
    /**
     * Scale factor from display metrics; lengths given in dp are multiplied by it, such as the 200
     * dp default side, the 50 dp corner margin, and the 2 dp and 10 dp touch bands.
     */
    private float mDensity;
    private Paint mRectPaint, mCornerPaint, mTextPaint;  // 矩形画笔， 四个角画笔 , 文字画笔
    /**
     * Corners share coordinates, so every edit must move both entries that hold a value: left x is
     * [0][0] and [1][0], right x is [2][0] and [3][0], top y is [0][1] and [2][1], bottom y is
     * [1][1] and [3][1]. Drawing and hit tests read only one entry of each pair, so a half-updated
     * pair is drawn wrongly. The field is null until onSizeChanged or setRectCoordinate fills it.
     */
    private float[][] mRect_FourCorner_coordinate;  // 矩形的四个角的坐标 [左上 左下 右上 右下][x, y]   左上为原点
    private float mRectLength;  // 矩形的边长
    /**
     * Margin kept clear at each end of an edge's touch band, and also the size limit in
     * toolCornerIsTouch: inward drags stop once width or height is at most twice this value, e.g.
     * 300 px at density 3.
     */
    private float mCornerLength;  // 触发缩放的临界点
    /**
     * Fixed at 20 pixels and, unlike the other lengths, not multiplied by density; it is both the
     * drawn circle radius and half the side of each corner's square hit box.
     */
    private float mRadius;  // 四个角的小原点的半径
    /**
     * Finger position at the last applied event; each move's delta is measured from here.
     */
    private float mLastPressX, mLastPressY;
    private Context mContext;
    /**
     * Chosen once per gesture on ACTION_DOWN; a press that hits nothing leaves it at 0, so the
     * following moves change nothing.
     */
    private int mOperatingStatus = 0;  // 0:没操作  1:平移（手指按在矩形内）   2:拉伸（手指按在角） 3:横纵向拉伸（手指按在边上）
    /**
     * Set only as a side effect of toolPointIsInBorderline and reset to -1 on ACTION_UP.
     */
    private int mBorderlineStatus = -1;  // 0:左边  1:上    2:右    3:下
    /**
     * Set only as a side effect of toolPointIsInCorner and reset to -1 on ACTION_UP.
     */
    private int mCornerStatus = -1;  // 0:左上  1:左下  2:右上   3:右下
    /**
     * Filled by onSizeChanged; both stay 0 until the first size change, so a rectangle built
     * before layout is centred on the origin.
     */
    private float mViewWidth, mViewHeight;
    private boolean mIsDrawPonit;  // 是否在四个角绘制原点
    private Paint mMappingLinePaint;  // 每条边等份之后的画笔
    private boolean mISDrawMapLine;  // 是否绘制等分线


    /**
     * Code-only constructor; unlike the attribute constructor it does not make the view focusable.
     */
    public ZoomView(Context context) {
        super(context);
        mContext = context;
        initPaint();
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initPaint();
    }

    /**
     * 得到四个角的坐标点，矩阵形式
     *
     * @return [左上 左下 右上 右下][x, y]
     */
    public float[][] getRectCoordinate() {
        // Returns the live array, so a caller's edits show on the next redraw and later touches
        // change what the caller holds.
        return mRect_FourCorner_coordinate;
    }

    /**
     * 设置四个角的坐标点
     *
     * @param rectCoordinate [左上 左下 右上 右下][x, y]
     */
    public void setRectCoordinate(float[][] rectCoordinate) {
        // Keeps the caller's array itself, so touch moves and the clamping in onDraw write into
        // it; a null array makes onDraw draw nothing.
        this.mRect_FourCorner_coordinate = rectCoordinate;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every size change rebuilds the default centred square and discards the user's edits.
        // Example: view 1080x1920 at density 3 gives side 600, top-left (240, 660) and
        // bottom-right (840, 1260).
        super.onSizeChanged(w, h, oldw, oldh);
        // 获取布局宽高
        mViewWidth = getWidth();
        mViewHeight = getHeight();
        // 绘制默认矩形的四个点坐标
        float coordinate[][] = {
                {(mViewWidth - mRectLength) / 2, (mViewHeight - mRectLength) / 2},
                {(mViewWidth - mRectLength) / 2, (mViewHeight + mRectLength) / 2},
                {(mViewWidth + mRectLength) / 2, (mViewHeight - mRectLength) / 2},
                {(mViewWidth + mRectLength) / 2, (mViewHeight + mRectLength) / 2}};
        mRect_FourCorner_coordinate = coordinate;
    }

    /**
     * When set and its left edge lies beyond the dp_113 dimension, onDraw and translation limit x
     * to this rect's left and right instead of the view width.
     */
    private Rect imageRect = null;

    /**
     * 设置四个角的坐标点，以图片实际占边型的大小 设置四个角的坐标点
     */

    public void setImageRect(Rect imageRect) {
        this.imageRect = imageRect;
        // Only past this threshold does the call change the rectangle; otherwise the rect is just
        // stored. The new side stays in mRectLength, so a later onSizeChanged also uses the image
        // width.
        if (imageRect.left > getContext().getResources().getDimension(R.dimen.dp_113)) {// 以图片宽度作为矩形边长
            // Example: view width 1080 and image 400..800 give side 400 and a centred span of
            // 340..740. The left then pins to 400, leaving 400..740.
            float fouceLength = imageRect.right - imageRect.left;
            mRectLength = fouceLength;
            float coordinate[][] = {
                    {(mViewWidth - mRectLength) / 2, (mViewHeight - mRectLength) / 2},
                    {(mViewWidth - mRectLength) / 2, (mViewHeight + mRectLength) / 2},
                    {(mViewWidth + mRectLength) / 2, (mViewHeight - mRectLength) / 2},
                    {(mViewWidth + mRectLength) / 2, (mViewHeight + mRectLength) / 2}};
            mRect_FourCorner_coordinate = coordinate;
            if (mRect_FourCorner_coordinate!=null) {
                // Because of the else-if, at most one side is pinned; once the left is moved, the
                // right is not checked.
                if (mRect_FourCorner_coordinate[0][0] <= imageRect.left) {
                    mRect_FourCorner_coordinate[0][0] = imageRect.left;
                    mRect_FourCorner_coordinate[1][0] = imageRect.left;

                } else if (mRect_FourCorner_coordinate[2][0] >= imageRect.right) {
                    mRect_FourCorner_coordinate[2][0] = imageRect.right;
                    mRect_FourCorner_coordinate[3][0] = imageRect.right;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until onSizeChanged or setRectCoordinate supplies coordinates.
        if (mRect_FourCorner_coordinate == null) return;
        // Clamps are written back into the shared array, so hit tests on the next touch see the
        // same rectangle that is drawn. Each clamp moves only one edge, so the rectangle narrows
        // when an edge is pushed past a bound.
        if (imageRect != null && imageRect.left > getContext().getResources().getDimension(R.dimen.dp_113)) {// 横向限制在图片范围内
            if (mRect_FourCorner_coordinate[0][0] < imageRect.left) {
                mRect_FourCorner_coordinate[0][0] = imageRect.left;
                mRect_FourCorner_coordinate[1][0] = imageRect.left;
            }
            if (mRect_FourCorner_coordinate[0][1] < 0) {
                mRect_FourCorner_coordinate[0][1] = 0;
                mRect_FourCorner_coordinate[2][1] = 0;
            }
            if (mRect_FourCorner_coordinate[2][0] >= imageRect.right) {
                mRect_FourCorner_coordinate[2][0] = imageRect.right;
                mRect_FourCorner_coordinate[3][0] = imageRect.right;
            }
            if (mRect_FourCorner_coordinate[3][1] >= mViewHeight) {
                mRect_FourCorner_coordinate[3][1] = mViewHeight;
                mRect_FourCorner_coordinate[1][1] = mViewHeight;
            }
        } else {
            // Without a qualifying image rect, all four edges are limited to the view itself.
            if (mRect_FourCorner_coordinate[0][0] < 0) {
                mRect_FourCorner_coordinate[0][0] = 0;
                mRect_FourCorner_coordinate[1][0] = 0;
            }
            if (mRect_FourCorner_coordinate[0][1] < 0) {
                mRect_FourCorner_coordinate[0][1] = 0;
                mRect_FourCorner_coordinate[2][1] = 0;
            }
            if (mRect_FourCorner_coordinate[2][0] >= mViewWidth) {
                mRect_FourCorner_coordinate[2][0] = mViewWidth;
                mRect_FourCorner_coordinate[3][0] = mViewWidth;
            }
            if (mRect_FourCorner_coordinate[3][1] >= mViewHeight) {
                mRect_FourCorner_coordinate[3][1] = mViewHeight;
                mRect_FourCorner_coordinate[1][1] = mViewHeight;
            }
        }

        // Uses only the top-left and bottom-right entries, relying on the paired-coordinate rule
        // above.
        canvas.drawRect(mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1], mRect_FourCorner_coordinate[3][0],
                mRect_FourCorner_coordinate[3][1], mRectPaint);
        // Circles are centred on the corners, so half of each extends outside the outline.
        canvas.drawCircle(mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1], mRadius, mCornerPaint);
        canvas.drawCircle(mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1], mRadius, mCornerPaint);
        canvas.drawCircle(mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1], mRadius, mCornerPaint);
        canvas.drawCircle(mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1], mRadius, mCornerPaint);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // Runs from both constructors before any size is known; it sets the lengths that
        // onSizeChanged uses for the default square.
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mRectLength = mDensity * 200;
        mCornerLength = mDensity * 50;
        mRadius = 20;

        mRectPaint = new Paint();
        // Each paint takes the same login colour resource, so outline, corners, labels and
        // third-lines all match.
        mRectPaint.setColor(ContextCompat.getColor(mContext, R.color.login));
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(mDensity * 2);
        mRectPaint.setAntiAlias(true);
        mRectPaint.setDither(true);
        mRectPaint.setStrokeCap(Paint.Cap.ROUND);
        mRectPaint.setStrokeJoin(Paint.Join.ROUND);

        mCornerPaint = new Paint();
        mCornerPaint.setColor(ContextCompat.getColor(mContext, R.color.login));
        mCornerPaint.setStyle(Paint.Style.FILL);
        mCornerPaint.setStrokeWidth(mDensity * 5);
        mCornerPaint.setAntiAlias(true);
        mCornerPaint.setDither(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.login));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(mDensity * 5);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        // Text size of 30 is in pixels, not scaled by density.
        mTextPaint.setTextSize(30);

        mRectPaint.setStrokeCap(Paint.Cap.ROUND);
        mRectPaint.setStrokeJoin(Paint.Join.ROUND);

        mMappingLinePaint = new Paint();
        mMappingLinePaint.setColor(ContextCompat.getColor(mContext, R.color.login));
        mMappingLinePaint.setStyle(Paint.Style.FILL);
        mMappingLinePaint.setStrokeWidth(mDensity * 1);
        mMappingLinePaint.setAntiAlias(true);
        mMappingLinePaint.setDither(true);
        mMappingLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mMappingLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every branch below ends in returning true, so the view keeps getting the rest of each
        // gesture even when the press missed the rectangle.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();  // 按下时的坐标
                float downY = event.getY();
                // Order matters: the left and top edge bands lie inside the rectangle, overlapping
                // the interior test. A press 5 dp inside the left edge therefore resizes that edge
                // rather than moving the whole rectangle.
                if (toolPointIsInBorderline(downX, downY)) mOperatingStatus = 3;
                else if (toolPointIsInCorner(downX, downY)) mOperatingStatus = 2;
                else if (toolPointIsInRect(downX, downY)) mOperatingStatus = 1;
                // Seeds the delta base for the first ACTION_MOVE of this gesture.
                mLastPressX = downX;
                mLastPressY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 平移
                if (mOperatingStatus == 1) {
                    // Translation adds the same delta to all eight values, so size is preserved.
                    // The delta stops at the bounds onDraw clamps to (the image's sides or the
                    // view), so a drag past them does not squeeze the rectangle.
                    boolean inImage = imageRect != null && imageRect.left > getContext().getResources().getDimension(R.dimen.dp_113);
                    // Example without an image: view width 1080 and rect 240..840 with a 300 px
                    // drag right give min(240, 300) = 240, then max(-240, 240) = 240, so the rect
                    // ends at 480..1080.
                    float dx = Math.max((inImage ? imageRect.left : 0) - mRect_FourCorner_coordinate[0][0],
                            Math.min((inImage ? imageRect.right : mViewWidth) - mRect_FourCorner_coordinate[2][0], event.getX() - mLastPressX));
                    float dy = Math.max(-mRect_FourCorner_coordinate[0][1], Math.min(mViewHeight - mRect_FourCorner_coordinate[3][1], event.getY() - mLastPressY));
                    mRect_FourCorner_coordinate[0][0] += dx;
                    mRect_FourCorner_coordinate[0][1] += dy;
                    mRect_FourCorner_coordinate[1][0] += dx;
                    mRect_FourCorner_coordinate[1][1] += dy;
                    mRect_FourCorner_coordinate[2][0] += dx;
                    mRect_FourCorner_coordinate[2][1] += dy;
                    mRect_FourCorner_coordinate[3][0] += dx;
                    mRect_FourCorner_coordinate[3][1] += dy;
                    invalidate();
                }
                // 角缩放
                else if (mOperatingStatus == 2) {
                    // The inward drag is swallowed at the minimum size; returning here also skips
                    // the mLastPress update, so the next delta is still measured from the last
                    // applied position.
                    if (toolCornerIsTouch(event.getX(), event.getY(), mLastPressX, mLastPressY)) return true;
                    // A corner drag moves one x pair and one y pair, e.g. top-left changes left x
                    // ([0][0], [1][0]) and top y ([0][1], [2][1]).
                    if (mCornerStatus == 0) {  // 左上
                        mRect_FourCorner_coordinate[0][0] += (event.getX() - mLastPressX);
                        mRect_FourCorner_coordinate[0][1] += (event.getY() - mLastPressY);
                        mRect_FourCorner_coordinate[2][1] += (event.getY() - mLastPressY);
                        mRect_FourCorner_coordinate[1][0] += (event.getX() - mLastPressX);
                    } else if (mCornerStatus == 1) {  // 左下
                        mRect_FourCorner_coordinate[1][0] += (event.getX() - mLastPressX);
                        mRect_FourCorner_coordinate[1][1] += (event.getY() - mLastPressY);
                        mRect_FourCorner_coordinate[0][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[3][1] += event.getY() - mLastPressY;
                    } else if (mCornerStatus == 2) {  // 右上
                        mRect_FourCorner_coordinate[2][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[2][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[0][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[3][0] += event.getX() - mLastPressX;
                    } else if (mCornerStatus == 3) {  // 右下
                        mRect_FourCorner_coordinate[3][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[3][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[2][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[1][1] += event.getY() - mLastPressY;
                    }

                    invalidate();
                }
                // 边线缩放
                else if (mOperatingStatus == 3) {
                    // Same minimum-size guard as for corners, keyed here on mBorderlineStatus.
                    if (toolCornerIsTouch(event.getX(), event.getY(), mLastPressX, mLastPressY)) return true;
                    // An edge drag uses only the delta along its own axis; the other axis is
                    // ignored.
                    if (mBorderlineStatus == 0) {  // 左边
                        mRect_FourCorner_coordinate[0][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[1][0] += event.getX() - mLastPressX;
                    } else if (mBorderlineStatus == 1) {  // 上
                        mRect_FourCorner_coordinate[0][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[2][1] += event.getY() - mLastPressY;
                    } else if (mBorderlineStatus == 2) {  // 右
                        mRect_FourCorner_coordinate[2][0] += event.getX() - mLastPressX;
                        mRect_FourCorner_coordinate[3][0] += event.getX() - mLastPressX;
                    } else if (mBorderlineStatus == 3) {  // 下
                        mRect_FourCorner_coordinate[1][1] += event.getY() - mLastPressY;
                        mRect_FourCorner_coordinate[3][1] += event.getY() - mLastPressY;
                    }
                    invalidate();
                }
                // Reached only when no guard returned early, including moves with no operation
                // chosen.
                mLastPressX = event.getX();
                mLastPressY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Clears all three states, so the next press must hit-test afresh.
                mOperatingStatus = 0;
                mBorderlineStatus = -1;
                mCornerStatus = -1;
                break;
        }
        return true;
    }

    /**
     * 判断手指按下点是否在矩形内
     *
     * @param touchX touch事件 x坐标点
     * @param touchY touch事件 y坐标点
     * @return true:touch点在矩形内
     */
    private boolean toolPointIsInRect(float touchX, float touchY) {
        // The interior excludes a 2 dp margin inside each edge; the bottom is read from [1][1] and
        // the right from [2][0].
        if (touchX > mRect_FourCorner_coordinate[0][0] + 2 * mDensity &&
                touchX < mRect_FourCorner_coordinate[2][0] - 2 * mDensity &&
                touchY > mRect_FourCorner_coordinate[0][1] + 2 * mDensity &&
                touchY < mRect_FourCorner_coordinate[1][1] - 2 * mDensity)
            return true;
        else return false;
    }

    /**
     * 绘制每条边等份线
     */
    private void toolDrawMapLine(Canvas canvas) {
        // 第一条
        canvas.drawLine(mRect_FourCorner_coordinate[0][0],
                mRect_FourCorner_coordinate[0][1] + (mRect_FourCorner_coordinate[1][1] - mRect_FourCorner_coordinate[0][1]) / 3,
                mRect_FourCorner_coordinate[2][0],
                mRect_FourCorner_coordinate[0][1] + (mRect_FourCorner_coordinate[1][1] - mRect_FourCorner_coordinate[0][1]) / 3, mMappingLinePaint);
        // 第二条
        canvas.drawLine(mRect_FourCorner_coordinate[0][0],
                mRect_FourCorner_coordinate[0][1] + (mRect_FourCorner_coordinate[1][1] - mRect_FourCorner_coordinate[0][1]) / 3 * 2,
                mRect_FourCorner_coordinate[2][0],
                mRect_FourCorner_coordinate[0][1] + (mRect_FourCorner_coordinate[1][1] - mRect_FourCorner_coordinate[0][1]) / 3 * 2, mMappingLinePaint);
        // 第三条
        canvas.drawLine(mRect_FourCorner_coordinate[0][0] + (mRect_FourCorner_coordinate[2][0] - mRect_FourCorner_coordinate[0][0]) / 3,
                mRect_FourCorner_coordinate[0][1],
                mRect_FourCorner_coordinate[0][0] + (mRect_FourCorner_coordinate[2][0] - mRect_FourCorner_coordinate[0][0]) / 3,
                mRect_FourCorner_coordinate[1][1], mMappingLinePaint);
        // 第四条
        canvas.drawLine(mRect_FourCorner_coordinate[0][0] + (mRect_FourCorner_coordinate[2][0] - mRect_FourCorner_coordinate[0][0]) / 3 * 2,
                mRect_FourCorner_coordinate[0][1],
                mRect_FourCorner_coordinate[0][0] + (mRect_FourCorner_coordinate[2][0] - mRect_FourCorner_coordinate[0][0]) / 3 * 2,
                mRect_FourCorner_coordinate[1][1], mMappingLinePaint);
    }

    /**
     * 绘制角的原点
     */
    private void toolDrawPoint(Canvas canvas) {
        // 左上角
        canvas.save();
        // Each label is rotated about its own corner so its text sits 10 dp out along the
        // diagonal: -45 points up-left, 45 up-right, 135 down-right, 225 down-left. The label
        // shows that corner's raw float coordinates.
        canvas.rotate(-45, mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1]);
        canvas.drawText("x:" + mRect_FourCorner_coordinate[0][0] + " y:" + mRect_FourCorner_coordinate[0][1],
                mRect_FourCorner_coordinate[0][0], mRect_FourCorner_coordinate[0][1] - 10 * mDensity, mTextPaint);
        // Each save and restore pair confines its rotation to one label.
        canvas.restore();
        // 右上角
        canvas.save();
        canvas.rotate(45, mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1]);
        canvas.drawText("x:" + mRect_FourCorner_coordinate[2][0] + " y:" + mRect_FourCorner_coordinate[2][1],
                mRect_FourCorner_coordinate[2][0], mRect_FourCorner_coordinate[2][1] - 10 * mDensity, mTextPaint);
        canvas.restore();
        // 右下角
        canvas.save();
        canvas.rotate(135, mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1]);
        canvas.drawText("x:" + mRect_FourCorner_coordinate[3][0] + " y:" + mRect_FourCorner_coordinate[3][1],
                mRect_FourCorner_coordinate[3][0], mRect_FourCorner_coordinate[3][1] - 10 * mDensity, mTextPaint);
        canvas.restore();
        // 左下角
        canvas.save();
        canvas.rotate(225, mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1]);
        canvas.drawText("x:" + mRect_FourCorner_coordinate[1][0] + " y:" + mRect_FourCorner_coordinate[1][1],
                mRect_FourCorner_coordinate[1][0], mRect_FourCorner_coordinate[1][1] - 10 * mDensity, mTextPaint);
        canvas.restore();
    }

    /**
     * Built on first use by setOpenAnima through toolLoadRotateAnimation and reused afterwards.
     */
    private ObjectAnimator objectAnimator;
    /**
     * 当前动画是否开启
     * true:开启   false:关闭
     */
    private boolean mIsOpenAnima;

    /**
     * 自定义旋转动画 滚动效果
     */
    private void toolLoadRotateAnimation() {
        // Animates the view's own rotation property, so the whole view, rectangle included, spins
        // one full turn per 700 ms at constant speed and repeats without end.
        objectAnimator = ObjectAnimator.ofFloat(this, "rotation", new float[]{0.0F, 360.0F}).setDuration(700);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // ValueAnimator.cancel also delivers onAnimationEnd, so after a cancel in
                // setOpenAnima the animation starts again only if the flag was just set to true.
                if (mIsOpenAnima) objectAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 判断这个点是否接触到四个角
     */
    private boolean toolPointIsInCorner(float downX, float downY) {
        // Each corner's hit box is a 2*mRadius square around it, tested in order 0 to 3; when
        // boxes overlap on a tiny rectangle, the first match wins. Corner 1 takes x from [0][0]
        // and y from [1][1], relying on the paired entries.
        if (downX > mRect_FourCorner_coordinate[0][0] - mRadius && downX < mRect_FourCorner_coordinate[0][0] + mRadius &&
                downY > mRect_FourCorner_coordinate[0][1] - mRadius && downY < mRect_FourCorner_coordinate[0][1] + mRadius) {
            // The chosen corner is recorded here for the drag branch in onTouchEvent.
            mCornerStatus = 0;
            return true;
        } else if (downX > mRect_FourCorner_coordinate[0][0] - mRadius && downX < mRect_FourCorner_coordinate[0][0] + mRadius &&
                downY > mRect_FourCorner_coordinate[1][1] - mRadius && downY < mRect_FourCorner_coordinate[1][1] + mRadius) {
            mCornerStatus = 1;
            return true;
        } else if (downX > mRect_FourCorner_coordinate[2][0] - mRadius && downX < mRect_FourCorner_coordinate[2][0] + mRadius &&
                downY > mRect_FourCorner_coordinate[2][1] - mRadius && downY < mRect_FourCorner_coordinate[2][1] + mRadius) {
            mCornerStatus = 2;
            return true;
        } else if (downX > mRect_FourCorner_coordinate[3][0] - mRadius && downX < mRect_FourCorner_coordinate[3][0] + mRadius &&
                downY > mRect_FourCorner_coordinate[3][1] - mRadius && downY < mRect_FourCorner_coordinate[3][1] + mRadius) {
            mCornerStatus = 3;
            return true;
        } else return false;
    }

    /**
     * 判断是否接触横竖边线   竖边线 2个   横边线 2个
     */
    private boolean toolPointIsInBorderline(float touchX, float touchY) {

        // 竖边 2
        if (touchX > mRect_FourCorner_coordinate[0][0]
                && touchX < mRect_FourCorner_coordinate[0][0] + 10 * mDensity
                && touchY > mRect_FourCorner_coordinate[0][1] + mCornerLength
                && touchY < mRect_FourCorner_coordinate[1][1] - mCornerLength) {
            // The left band runs 10 dp inward from the left edge, between top + mCornerLength and
            // bottom - mCornerLength. Example: at density 3 with rect 240..840 by 660..1260, it
            // covers x 240..270 and y 810..1110.
            mBorderlineStatus = 0;  // 左竖边
            return true;
        }
        // The top band also lies 10 dp inside its edge. When width is at most 2*mCornerLength the
        // x range is empty, so this edge cannot be grabbed, only its corners.
        if (touchX > mRect_FourCorner_coordinate[0][0] + mCornerLength
                && touchX < mRect_FourCorner_coordinate[2][0] - mCornerLength
                && touchY > mRect_FourCorner_coordinate[0][1]
                && touchY < mRect_FourCorner_coordinate[0][1] + 10 * mDensity) {
            mBorderlineStatus = 1;  // 上横边
            return true;
        }
        // The right band lies 10 dp outside the right edge rather than inside it.
        if (touchX > mRect_FourCorner_coordinate[2][0]
                && touchX < mRect_FourCorner_coordinate[2][0] + 10 * mDensity
                && touchY > mRect_FourCorner_coordinate[2][1] + mCornerLength
                && touchY < mRect_FourCorner_coordinate[3][1] - mCornerLength) {
            mBorderlineStatus = 2;  // 右竖边
            return true;
        }
        // The bottom band likewise lies 10 dp below the bottom edge, outside the rectangle.
        if (touchX > mRect_FourCorner_coordinate[1][0] + mCornerLength
                && touchX < mRect_FourCorner_coordinate[3][0] - mCornerLength
                && touchY > mRect_FourCorner_coordinate[1][1]
                && touchY < mRect_FourCorner_coordinate[1][1] + 10 * mDensity) {
            mBorderlineStatus = 3;  // 下横边
            return true;
        }
        return false;
    }

    /**
     * 判断是否拿4个角直接滑动接触   边线  四个角  手势移动方向一致时，拦截掉手势触摸，防止误触点击
     */
    private boolean toolCornerIsTouch(float currentX, float currentY, float lastX, float lastY) {
        // 横向拉伸边
        if (mRect_FourCorner_coordinate[0][0] + mCornerLength >= mRect_FourCorner_coordinate[2][0] - mCornerLength) {
            // Width is at most 2*mCornerLength here. A left-side handle moving right or a
            // right-side handle moving left is blocked, while moves that widen the rectangle pass.
            if (mBorderlineStatus == 0 || mCornerStatus == 0 || mCornerStatus == 1) {  // 左边 左上 左下 向右滑动
                if (currentX > lastX) return true;
                else return false;
            } else if (mBorderlineStatus == 2 || mCornerStatus == 2 || mCornerStatus == 3) {  // 右边 右上 右下 向左滑动
                if (currentX < lastX) return true;
                else return false;
            } else return false;
        }
        // 竖向拉伸
        else if (mRect_FourCorner_coordinate[0][1] + mCornerLength >= mRect_FourCorner_coordinate[1][1] - mCornerLength) {
            // Tested only when the width check above did not apply; it blocks top handles moving
            // down and bottom handles moving up once the height is at most 2*mCornerLength.
            if (mBorderlineStatus == 1 || mCornerStatus == 0 || mCornerStatus == 2) {  // 上边 左上 右上 向下滑动
                if (currentY > lastY) return true;
                else return false;
            } else if (mBorderlineStatus == 3 || mCornerStatus == 1 || mCornerStatus == 3) {  // 下边 左下 右下 向上滑动
                if (currentY < lastY) return true;
                else return false;
            } else return false;
        }
        // Above both limits every move is allowed.
        return false;
    }

    /**
     * 判断是否横纵向拉伸，目前始终返回 false
     *
     * @param startMoveX   手指初始坐标 x
     * @param startMoveY   手指初始坐标 y
     * @param currentMoveX 手指当前坐标 x
     * @param currentMoveY 手指当前坐标 y
     */
    private boolean toolHorOrVer(float startMoveX, float startMoveY, float currentMoveX, float currentMoveY) {
        return false;
    }

    /**
     * 设置是否在四个角上绘制原点
     *
     * @param isDrawPonit true：绘制
     */
    public void setIsDrawPonit(boolean isDrawPonit) {
        // Stores the flag and requests a redraw.
        mIsDrawPonit = isDrawPonit;
        invalidate();
    }

    /**
     * 设置是否在每条边绘制等分线
     *
     * @param isDrawMapLine true：绘制
     */
    public void setISDrawMapLine(boolean isDrawMapLine) {
        // Stores the flag and requests a redraw.
        this.mISDrawMapLine = isDrawMapLine;
        invalidate();
    }

    public void setOpenAnima(boolean open) {
        // The branch depends on the current state, not on the argument. When the animation is off
        // it is started, whatever value is passed in. When it is on it is cancelled, and the flag
        // takes the given value. The animator is built on first use.
        if (objectAnimator == null) toolLoadRotateAnimation();
        // Example: while running, setOpenAnima(false) cancels and the end callback sees false, so
        // it stays stopped. setOpenAnima(true) while running cancels and then restarts at once
        // through onAnimationEnd.
        if (!mIsOpenAnima) {  // false 开启滚动动画
            mIsOpenAnima = open;
            objectAnimator.start();
        } else {  // true 停止滚动动画
            mIsOpenAnima = open;
            objectAnimator.cancel();
        }
    }

}
