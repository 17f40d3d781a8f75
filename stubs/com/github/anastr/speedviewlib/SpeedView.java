// Stand-in for SpeedView (not served on Maven Central): only the members this app calls.
package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A 0 to 100 gauge: a 270 degree arc (coloured sections, or grey once cleared), a needle at the
 * current speed and the speed as text. speedTo moves the needle with an animation.
 */
public class SpeedView extends View {
    private static final float MIN = 0f, MAX = 100f, START_ANGLE = 135f, SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /** Each section is {start fraction, end fraction} with its colour in sectionColors. */
    private final List<float[]> sections = new ArrayList<>();
    private final List<Integer> sectionColors = new ArrayList<>();
    private float speed = MIN;
    private ValueAnimator animator;

    public SpeedView(Context context) {
        super(context);
        init();
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addSection(0f, .6f, Color.rgb(0, 200, 83));
        addSection(.6f, .87f, Color.rgb(255, 214, 0));
        addSection(.87f, 1f, Color.rgb(213, 0, 0));
    }

    private void addSection(float start, float end, int color) {
        sections.add(new float[]{start, end});
        sectionColors.add(color);
    }

    public void clearSections() {
        sections.clear();
        sectionColors.clear();
        invalidate();
    }

    public void speedTo(float speed) {
        speedTo(speed, 2000);
    }

    public void speedTo(float speed, long moveDuration) {
        float target = Math.max(MIN, Math.min(MAX, speed));
        if (animator != null) animator.cancel();
        if (moveDuration <= 0) {
            this.speed = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(this.speed, target);
        animator.setDuration(moveDuration);
        animator.addUpdateListener(a -> {
            this.speed = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h), stroke = size / 16;
        float cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2, r = size / 2 - stroke / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        if (sections.isEmpty()) {
            paint.setColor(Color.LTGRAY);
            canvas.drawArc(oval, START_ANGLE, SWEEP, false, paint);
        }
        for (int i = 0; i < sections.size(); i++) {
            float[] s = sections.get(i);
            paint.setColor(sectionColors.get(i));
            canvas.drawArc(oval, START_ANGLE + SWEEP * s[0], SWEEP * (s[1] - s[0]), false, paint);
        }
        double a = Math.toRadians(START_ANGLE + SWEEP * (speed - MIN) / (MAX - MIN));
        float needle = r - stroke;
        paint.setColor(Color.rgb(0, 188, 212));
        paint.setStrokeWidth(stroke / 2);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * needle, cy + (float) Math.sin(a) * needle, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, stroke, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(size / 10);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.format(Locale.getDefault(), "%.0f Km/h", speed), cx, cy + r * 0.6f, paint);
    }
}
