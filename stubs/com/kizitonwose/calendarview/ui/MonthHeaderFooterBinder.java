// Stand-in for CalendarView 1.x (not served on Maven Central): only the members this app calls.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarMonth;

/** Makes a container for each inflated month header view and fills it for a month. */
public interface MonthHeaderFooterBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarMonth month);
}
