/*
 * Shows audio progress as a seek bar that draws the elapsed and total time as text centred on its
 * thumb, and that can be set to ignore touches. The bar registers itself as its own change
 * listener at construction and forwards each callback to a separately stored client listener, so a
 * listener set from outside never replaces that registration. The label is rebuilt from the
 * current progress and max on each draw, so it follows any change that triggers a redraw.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.pellevel.app.R;
import com.pellevel.app.utils.DensityUtil;
import com.pellevel.app.utils.audioRecord.RecorderUtils;

public class BookDIYAudioSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * When false, touches never reach the base seek bar, so the user cannot drag it, while
     * progress set from code still changes.
     */
    private boolean touchable = true;

    private Rect progressTextRect = new Rect();
    private float thumbWidth = getResources().getDimension(R.dimen.dp_82);
    private Paint paint = new TextPaint();

    public BookDIYAudioSeekBar(Context context) {
        this(context, null);
    }

    public BookDIYAudioSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDIYAudioSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(DensityUtil.sp2px(getContext(), 10));

        // Calls the base setter directly, because this class overrides setOnSeekBarChangeListener
        // to only store the client listener.
        super.setOnSeekBarChangeListener(this);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so when touchable is false the base handler is never called, and
        // the false result marks the event as not consumed.
        return touchable && super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String progressText = RecorderUtils.getTimeString(getProgress()) + "/" + RecorderUtils.getTimeString(getMax());
        paint.getTextBounds(progressText, 0, progressText.length(), progressTextRect);

        // Center the time text on the thumb
        float thumbCenterX = getThumb().getBounds().exactCenterX();
        int textHalfWidth = progressTextRect.width() / 2;
        // Example: a thumb centred at x 200 with text 60 pixels wide gives x 170, so the text
        // spans 170 to 230 before the extra offset.
        float x = thumbCenterX - textHalfWidth;

        // drawText takes the baseline as y, so adding half the text height to half the view height
        // puts the text roughly in the vertical middle.
        canvas.drawText(progressText, x + 11, (float) getHeight() / 2 + (float) progressTextRect.height() / 2, paint);
    }


    private SeekBar.OnSeekBarChangeListener customOnSeekBarChangeListener;

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.customOnSeekBarChangeListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (customOnSeekBarChangeListener != null) {
            customOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (customOnSeekBarChangeListener != null) {
            customOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (customOnSeekBarChangeListener != null) {
            customOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }
}
