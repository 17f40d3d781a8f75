// Stand-in for LoadingDots (not served on Maven Central): only the members this app calls.
package com.eyalbira.loadingdots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Three dots in a row; each in turn jumps up, while the view is shown. */
public class LoadingDots extends View {
    private static final int DOTS = 3;
    private static final long PERIOD_MS = 900;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingDots(Context context) {
        super(context);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        int w = (int) (DOTS * 14 * dp) + getPaddingLeft() + getPaddingRight();
        int h = (int) (20 * dp) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOTS;
        float radius = Math.min(cellW / 2, 4 * dp);
        float baseY = getHeight() - getPaddingBottom() - radius;
        float phase = (SystemClock.uptimeMillis() % PERIOD_MS) / (float) PERIOD_MS * DOTS;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < DOTS; i++) {
            float t = phase - i;
            float lift = t >= 0 && t < 1 ? (float) Math.sin(Math.PI * t) * 6 * dp : 0;
            canvas.drawCircle(getPaddingLeft() + cellW * (i + 0.5f), baseY - lift, radius, paint);
        }
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}
