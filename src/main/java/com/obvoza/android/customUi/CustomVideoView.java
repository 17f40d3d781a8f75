package com.obvoza.android.customUi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.VideoView;

/**
 * A VideoView that can be clipped to a circle: cropCircle sets the circle (centre and radius in
 * the view's pixels) and setCircular switches the clipping on or off.
 */
public class CustomVideoView extends VideoView {

    private final Path clipPath = new Path();
    private int centerX, centerY, radius;
    private boolean circular;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void cropCircle(int centerX, int centerY, int radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        if (circular) {
            invalidateOutline();
            invalidate();
        }
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        if (circular) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                }
            });
        } else {
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
        setClipToOutline(circular);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (circular && radius > 0) {
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }
}
