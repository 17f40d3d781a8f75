package com.obvoza.android.model;

/**
 * Summary of one trip built from the history: its number, dates, addresses, distance, duration
 * and average speed as display texts, plus the first and last coordinates.
 */
public class HistoryTripObject {
    private int number;
    private String IDD;
    private String startDate;
    private String endDate;
    private String startAddress;
    private String endAddress;
    private String distance;
    private String duration;
    private String avgSpeed;
    private double firstLat;
    private double firstLng;
    private double lastLat;
    private double lastLng;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getIDD() {
        return IDD;
    }

    public void setIDD(String IDD) {
        this.IDD = IDD;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setFirstLat(double firstLat) {
        this.firstLat = firstLat;
    }

    public void setFirstLng(double firstLng) {
        this.firstLng = firstLng;
    }

    public void setLastLat(double lastLat) {
        this.lastLat = lastLat;
    }

    public void setLastLng(double lastLng) {
        this.lastLng = lastLng;
    }
}
