// Stand-in for ShowHidePasswordEditText (not served on Maven Central): only the members this app calls.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A password field that starts hidden. A tap on the "Show"/"Hide" text at its end switches
 * between hidden and plain text.
 */
public class ShowHidePasswordEditText extends AppCompatEditText {
    private final Paint togglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible;

    public ShowHidePasswordEditText(Context context) {
        super(context);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        togglePaint.setTextAlign(Paint.Align.RIGHT);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) toggleWidth(), getPaddingBottom());
    }

    private float toggleWidth() {
        togglePaint.setTextSize(getTextSize() * 0.8f);
        return togglePaint.measureText("Hide") + getTextSize();
    }

    private void toggle() {
        visible = !visible;
        int start = getSelectionStart(), end = getSelectionEnd();
        setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        if (start >= 0 && end >= 0 && getText() != null && end <= getText().length()) setSelection(start, end);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - getPaddingRight()) {
            toggle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        togglePaint.setTextSize(getTextSize() * 0.8f);
        togglePaint.setColor(getCurrentHintTextColor());
        float x = getScrollX() + getWidth() - getTextSize() / 2;
        canvas.drawText(visible ? "Hide" : "Show", x, getScrollY() + getBaseline(), togglePaint);
    }
}
