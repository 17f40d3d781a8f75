// Stand-in for WheelPicker (not served on Maven Central): only the members this app calls.
package com.super_rabbit.wheel_picker;

/** Told each time the selected value of a WheelPicker changes. */
public interface OnValueChangeListener {
    void onValueChange(WheelPicker picker, String oldVal, String newVal);
}
