// Stand-in for RangeSeekBar (not served on Maven Central): only the members this app calls.
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** RangeSeekBar laid out vertically: the minimum is at the bottom. */
public class VerticalRangeSeekBar extends RangeSeekBar {
    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
