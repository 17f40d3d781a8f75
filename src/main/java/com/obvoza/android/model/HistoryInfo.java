/*
 * Groups a date range, a device id and a list of HistoryMarker entries behind getters and setters.
 * All fields are plain strings with no parsing or checks. The marker list stays null until
 * setHistoryMarkers is called.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class HistoryInfo {
    String dateFrom,dateTo,device_id;
    ArrayList<HistoryMarker> historyMarkers;

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public ArrayList<HistoryMarker> getHistoryMarkers() {
        return historyMarkers;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setHistoryMarkers(ArrayList<HistoryMarker> historyMarkers) {
        this.historyMarkers = historyMarkers;
    }

}
