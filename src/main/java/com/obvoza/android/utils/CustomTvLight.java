package com.obvoza.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in the light weight of the system sans-serif font. */
public class CustomTvLight extends AppCompatTextView {

    public CustomTvLight(Context context) {
        super(context);
        init();
    }

    public CustomTvLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTvLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
