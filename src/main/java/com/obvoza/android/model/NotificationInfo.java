/*
 * Groups a date range, a device id and a list of NotiHistoryModel entries behind getters and
 * setters, all as plain fields with no checks. The list stays null until setNotiHistoryModels is
 * called, and that setter keeps the caller's list itself rather than a copy.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class NotificationInfo {

    String dateFrom,dateTo,device_id;
    ArrayList<NotiHistoryModel> notiHistoryModels;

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

    public ArrayList<NotiHistoryModel> getNotiHistoryModels() {
        return notiHistoryModels;
    }

    public void setNotiHistoryModels(ArrayList<NotiHistoryModel> notiHistoryModels) {
        this.notiHistoryModels = notiHistoryModels;
    }
}
