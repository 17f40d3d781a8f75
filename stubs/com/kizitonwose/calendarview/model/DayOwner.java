// Stand-in for CalendarView 1.x (not served on Maven Central): only the members this app calls.
package com.kizitonwose.calendarview.model;

/** Which month a shown day belongs to: the month being shown or a neighbour filling its weeks. */
public enum DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }
