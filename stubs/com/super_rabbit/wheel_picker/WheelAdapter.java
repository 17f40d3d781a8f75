// Stand-in for WheelPicker (not served on Maven Central): only the members this app calls.
package com.super_rabbit.wheel_picker;

/** Supplies the values of a WheelPicker by index, from getMinIndex to getMaxIndex. */
public interface WheelAdapter {
    int getMinIndex();

    int getMaxIndex();

    String getValue(int index);

    int getPosition(String value);

    String getTextWithMaximumLength();
}
