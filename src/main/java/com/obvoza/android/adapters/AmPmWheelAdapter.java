/*
 * Feeds a wheel picker two fixed entries over the index range 0 to 1, with AM at 0 and PM at 1.
 * Any index outside that range gives an empty string, and AM is reported as the longest text.
 */
package com.obvoza.android.adapters;

import com.super_rabbit.wheel_picker.WheelAdapter;

public class AmPmWheelAdapter implements WheelAdapter
{
    @Override
    public int getMinIndex()
    {
        return 0;
    }

    @Override
    public int getMaxIndex()
    {
        return 1;
    }

    @Override
    public String getValue(int index)
    {
        if (index == 0)
            return "AM";
        else if (index == 1)
            return "PM";
        else
            return "";
    }

    @Override
    public int getPosition(String value)
    {
        return 0;
    }

    @Override
    public String getTextWithMaximumLength()
    {
        return "AM";
    }
}
