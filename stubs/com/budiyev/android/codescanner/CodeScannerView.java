// Stand-in for code-scanner (not served on Maven Central): only the members this app calls.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Where the camera preview would show. There is no camera here, so it draws the dimmed frame
 * with a square viewfinder in the middle; frames are handed to CodeScanner.decodeFrame.
 */
public class CodeScannerView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CodeScannerView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public CodeScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), side = Math.min(w, h) * 0.75f;
        float l = (w - side) / 2, t = (h - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x77000000);
        canvas.drawRect(0, 0, w, t, paint);
        canvas.drawRect(0, t + side, w, h, paint);
        canvas.drawRect(0, t, l, t + side, paint);
        canvas.drawRect(l + side, t, w, t + side, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(l, t, l + side, t + side, paint);
    }
}
