// Stand-in for CalendarView 1.x (not served on Maven Central): only the members this app calls.
package com.kizitonwose.calendarview.model;

import java.time.LocalDate;

/** One cell of a month grid. */
public class CalendarDay {
    private final LocalDate date;
    private final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() {
        return date;
    }

    public DayOwner getOwner() {
        return owner;
    }
}
