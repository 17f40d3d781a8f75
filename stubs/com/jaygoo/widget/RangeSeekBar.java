// Stand-in for RangeSeekBar (not served on Maven Central): only the members this app calls.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track from 0 to 100 with two thumbs (left/low and right/high). Dragging moves the nearer
 * thumb; the thumbs cannot cross. Horizontal here; VerticalRangeSeekBar lays it out bottom to top.
 */
public class RangeSeekBar extends View {
    private static final float MIN = 0f, MAX = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float leftValue = MIN, rightValue = MAX;
    private boolean draggingLeft, dragging;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    protected boolean isVertical() {
        return false;
    }

    private float thumbRadius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    /** Track start and end in pixels along the bar's axis (for vertical: bottom is the start). */
    private float[] track() {
        float r = thumbRadius();
        if (isVertical()) return new float[]{getHeight() - getPaddingBottom() - r, getPaddingTop() + r};
        return new float[]{getPaddingLeft() + r, getWidth() - getPaddingRight() - r};
    }

    private float position(float value) {
        float[] t = track();
        return t[0] + (t[1] - t[0]) * (value - MIN) / (MAX - MIN);
    }

    private float valueAt(float pos) {
        float[] t = track();
        if (t[1] == t[0]) return MIN;
        float v = MIN + (pos - t[0]) / (t[1] - t[0]) * (MAX - MIN);
        return Math.max(MIN, Math.min(MAX, v));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float pos = isVertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(pos - position(leftValue)) <= Math.abs(pos - position(rightValue));
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
                moveThumb(pos);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) moveThumb(pos);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return true;
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this, draggingLeft);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float pos) {
        float v = valueAt(pos);
        if (draggingLeft) leftValue = Math.min(v, rightValue);
        else rightValue = Math.max(v, leftValue);
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float cross = isVertical() ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float[] t = track();
        float a = position(leftValue), b = position(rightValue);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(r / 3);
        paint.setColor(Color.LTGRAY);
        line(canvas, t[0], t[1], cross);
        paint.setColor(Color.rgb(75, 163, 248));
        line(canvas, a, b, cross);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        thumb(canvas, a, cross, r);
        thumb(canvas, b, cross, r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 8);
        paint.setColor(Color.GRAY);
        thumb(canvas, a, cross, r);
        thumb(canvas, b, cross, r);
    }

    private void line(Canvas canvas, float from, float to, float cross) {
        if (isVertical()) canvas.drawLine(cross, from, cross, to, paint);
        else canvas.drawLine(from, cross, to, cross, paint);
    }

    private void thumb(Canvas canvas, float pos, float cross, float r) {
        if (isVertical()) canvas.drawCircle(cross, pos, r, paint);
        else canvas.drawCircle(pos, cross, r, paint);
    }
}
