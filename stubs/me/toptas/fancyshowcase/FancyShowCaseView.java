// Stand-in for FancyShowCaseView (not served on Maven Central): only the members this app calls.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

/**
 * A full-screen overlay added to the activity's decor view: a dimmed layer with a clear hole
 * (a circle around the focused view, or a rounded rectangle centred on the given position) and
 * the custom layout on top. It takes all touches below its own views; with closeOnTouch a touch
 * on the overlay hides it.
 */
public class FancyShowCaseView extends FrameLayout {
    private final Activity activity;
    private final View focusView;
    private final boolean hasRect;
    private final int rectX, rectY, rectWidth, rectHeight, roundRectRadius;
    private final boolean closeOnTouch;
    private final int customViewRes;
    private final OnViewInflateListener inflateListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private FancyShowCaseView(Builder b) {
        super(b.activity);
        activity = b.activity;
        focusView = b.focusView;
        hasRect = b.hasRect;
        rectX = b.rectX;
        rectY = b.rectY;
        rectWidth = b.rectWidth;
        rectHeight = b.rectHeight;
        roundRectRadius = b.roundRectRadius;
        closeOnTouch = b.closeOnTouch;
        customViewRes = b.customViewRes;
        inflateListener = b.inflateListener;
        paint.setColor(0xBB000000);
        setClickable(true);
    }

    public void show() {
        if (getParent() != null) return;
        removeAllViews();
        if (customViewRes != 0) {
            View view = LayoutInflater.from(activity).inflate(customViewRes, this, false);
            addView(view);
            if (inflateListener != null) inflateListener.onViewInflated(view);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closeOnTouch && event.getActionMasked() == MotionEvent.ACTION_DOWN) hide();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (focusView != null && focusView.getWidth() > 0) {
            int[] me = new int[2], target = new int[2];
            getLocationInWindow(me);
            focusView.getLocationInWindow(target);
            float cx = target[0] - me[0] + focusView.getWidth() / 2f;
            float cy = target[1] - me[1] + focusView.getHeight() / 2f;
            float radius = (float) Math.hypot(focusView.getWidth(), focusView.getHeight()) / 2f
                    + 10 * getResources().getDisplayMetrics().density;
            path.addCircle(cx, cy, radius, Path.Direction.CCW);
        } else if (hasRect) {
            RectF rect = new RectF(rectX - rectWidth / 2f, rectY - rectHeight / 2f, rectX + rectWidth / 2f, rectY + rectHeight / 2f);
            path.addRoundRect(rect, roundRectRadius, roundRectRadius, Path.Direction.CCW);
        }
        canvas.drawPath(path, paint);
        super.dispatchDraw(canvas);
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private boolean hasRect;
        private int rectX, rectY, rectWidth, rectHeight, roundRectRadius;
        private boolean closeOnTouch = true;
        private int customViewRes;
        private OnViewInflateListener inflateListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        /** A rectangle of the given size in pixels centred on (x, y) in the overlay. */
        public Builder focusRectAtPosition(int x, int y, int width, int height) {
            hasRect = true;
            rectX = x;
            rectY = y;
            rectWidth = width;
            rectHeight = height;
            return this;
        }

        public Builder roundRectRadius(int radius) {
            roundRectRadius = radius;
            return this;
        }

        public Builder closeOnTouch(boolean close) {
            closeOnTouch = close;
            return this;
        }

        public Builder customView(int layoutRes, OnViewInflateListener listener) {
            customViewRes = layoutRes;
            inflateListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
