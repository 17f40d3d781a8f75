// Stand-in for RangeSeekBar (not served on Maven Central): only the members this app calls.
package com.jaygoo.widget;

/** Told when the user drags either thumb of a RangeSeekBar. */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
