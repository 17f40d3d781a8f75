// Stand-in for CalendarView 1.x (not served on Maven Central): only the members this app calls.
package com.kizitonwose.calendarview.model;

import java.time.YearMonth;

/** The month a header is bound to. getMonth is 1 (January) to 12. */
public class CalendarMonth {
    private final YearMonth yearMonth;

    public CalendarMonth(YearMonth yearMonth) {
        this.yearMonth = yearMonth;
    }

    public YearMonth getYearMonth() {
        return yearMonth;
    }

    public int getMonth() {
        return yearMonth.getMonthValue();
    }

    public int getYear() {
        return yearMonth.getYear();
    }
}
