package com.obvoza.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in the bold weight of the system sans-serif font. */
public class CustomBoldTV extends AppCompatTextView {

    public CustomBoldTV(Context context) {
        super(context);
        init();
    }

    public CustomBoldTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBoldTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
