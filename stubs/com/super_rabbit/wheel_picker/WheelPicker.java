// Stand-in for WheelPicker (not served on Maven Central): only the members this app calls.
package com.super_rabbit.wheel_picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel showing the selected value in the middle with its neighbours above and below.
 * Dragging up or down moves the selection one row at a time. Without an adapter the values are
 * the whole numbers from 0 up.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ROWS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnValueChangeListener listener;
    private int index;
    private float dragOffset, lastY;

    public WheelPicker(Context context) {
        super(context);
        init();
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        index = Math.max(minIndex(), Math.min(maxIndex(), index));
        requestLayout();
        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private int minIndex() {
        return adapter != null ? adapter.getMinIndex() : 0;
    }

    private int maxIndex() {
        return adapter != null ? adapter.getMaxIndex() : Integer.MAX_VALUE;
    }

    private String valueAt(int i) {
        return adapter != null ? adapter.getValue(i) : String.valueOf(i);
    }

    private float rowHeight() {
        return paint.getTextSize() * 1.8f;
    }

    private void select(int newIndex) {
        newIndex = Math.max(minIndex(), Math.min(maxIndex(), newIndex));
        if (newIndex == index) return;
        String old = valueAt(index);
        index = newIndex;
        if (listener != null) listener.onValueChange(this, old, valueAt(index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String widest = adapter != null ? adapter.getTextWithMaximumLength() : "00";
        int w = (int) (paint.measureText(widest == null ? "" : widest) + paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int h = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                while (dragOffset > row / 2 && index > minIndex()) {
                    select(index - 1);
                    dragOffset -= row;
                }
                while (dragOffset < -row / 2 && index < maxIndex()) {
                    select(index + 1);
                    dragOffset += row;
                }
                if ((dragOffset > 0 && index == minIndex()) || (dragOffset < 0 && index == maxIndex())) dragOffset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int k = -VISIBLE_ROWS / 2 - 1; k <= VISIBLE_ROWS / 2 + 1; k++) {
            long i = (long) index + k;
            if (i < minIndex() || i > maxIndex()) continue;
            float y = cy + k * row + dragOffset;
            float distance = Math.min(1f, Math.abs(y - cy) / (row * (VISIBLE_ROWS / 2 + 1)));
            paint.setColor(Color.BLACK);
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.drawText(valueAt((int) i), cx, y - (fm.ascent + fm.descent) / 2, paint);
        }
        paint.setAlpha(255);
    }
}
