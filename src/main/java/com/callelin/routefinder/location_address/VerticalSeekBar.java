/*
 * A horizontal seek bar turned on its side. onMeasure swaps the measure specs and the measured
 * sizes, and onSizeChanged swaps width and height before passing them to the base class. onDraw
 * rotates the canvas by -90 degrees and shifts it by the height so the horizontal track lands
 * inside the view. onTouchEvent sets progress from the touch's y position itself instead of using
 * the base class's touch handling.
 */
package com.callelin.routefinder.location_address;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *
 * A SeekBar that acts like a normal horizontal SeekBar but is drawn vertically.
 *
 * <p>
 * Progress increases from bottom to top.
 * </p>
 */
class VerticalSeekBar extends AppCompatSeekBar {
    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // REVERSE THE PROGRESS (UP <-> DOWN)
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());

                setProgress(progress);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Every event is consumed while the bar is enabled, so the parent receives none.
        return true;
    }

}
