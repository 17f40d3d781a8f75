/*
 * Computes trip statistics in the background from a list of HistoryMarker points. It sums the
 * straight-line distance between consecutive points, collects stopped points and points over a
 * stored speed limit, and derives the top speed, the low battery reading and the average speed
 * from sorted copies of the readings. It also works out the first-to-last elapsed time and the
 * accumulated stopped time. It asks GoogleApisHandle for addresses of low-battery points and, when
 * speed alerts are on, of over-limit points. Stopped time is summed inside the point loop, and
 * elapsed time is set after it, so getMovementDuration must run after both.
 */
package com.obvoza.android.utils;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.model.HistoryMarker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class TripReportAsyncTask extends AsyncTask<String, Void, Boolean> {

    private BaseActivity baseActivity;
    /**
     * The constructor copies the caller's markers into this list, so later changes to the caller's
     * list do not alter what the task iterates.
     */
    private ArrayList<HistoryMarker> historyReportList = new ArrayList<HistoryMarker>();
    private ArrayList<HistoryMarker> historyReportList2 = new ArrayList<HistoryMarker>();
    /**
     * Holds every marker whose speed is exactly 0; it is rebuilt on each doInBackground run.
     */
    private ArrayList<HistoryMarker> maxDurationList;
    /**
     * Holds markers whose speed is strictly above the stored SPEED_LIMIT, in trip order.
     */
    private ArrayList<HistoryMarker> maxSpeedList = new ArrayList<HistoryMarker>();
    private String[] timeList;
    private int[] speedList;
    private int[] batteryList;


    private double totalDistance = 0;
    /**
     * Stopped time summed over all zero-speed intervals; the minutes value is carried into hours
     * whenever it passes 59.
     */
    private long totalHours = 0, totalMinutes = 0;
    /**
     * Span between the first and last marker, set by getTotalDuration; the hours value is not
     * wrapped at 24.
     */
    private long elapsedHours = 0, elapsedMinutes = 0;
    /**
     * Distance rounded down to km, miles, metres or feet, depending on the size and the first
     * marker's speed unit.
     */
    private int totalDistanceInt = 0;
    private String fromDate, toDate;
    /**
     * Scratch coordinates for the current pair of consecutive markers in the loop.
     */
    private double lat, lng, lat2, lng2;

    public TripReportAsyncTask(ArrayList<HistoryMarker> historyReportList, BaseActivity baseActivity) {
        this.historyReportList.addAll(historyReportList);
        this.historyReportList2.addAll(historyReportList);
        this.baseActivity = baseActivity;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        maxDurationList = new ArrayList<HistoryMarker>();
        // The limit is stored as a string with a default of 500; a non-numeric stored value makes
        // parseInt throw NumberFormatException.
        int speedLimitMax1 = Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"));
        timeList = new String[historyReportList.size()];
        batteryList = new int[historyReportList.size()];
        speedList = new int[historyReportList.size()];
        int[] speedList2 = new int[historyReportList.size()];
        int[] batteryList2 = new int[historyReportList.size()];
        // Each pass pairs marker i with marker i + 1, so it stops one short of the end. An empty
        // list gives size - 1 = -1, skips the loop and then fails on index -1 below, so at least
        // one marker is required.
        for (int i = 0; i < historyReportList.size() - 1; ++i) {
            speedList[i] = historyReportList.get(i).getSpeed();
            lat = historyReportList.get(i).getLat();
            lng = historyReportList.get(i).getLng();
            lat2 = historyReportList.get(i + 1).getLat();
            lng2 = historyReportList.get(i + 1).getLng();
            // Adds the metre distance from point i to point i + 1, so the total follows the
            // recorded path in order.
            totalDistance = totalDistance + getTotalDistance(lat, lng, lat2, lng2);
            batteryList[i] = historyReportList.get(i).getBattery();
            speedList2[i] = historyReportList.get(i).getSpeed();
            batteryList2[i] = historyReportList.get(i).getBattery();
            // A stopped point counts the time until the next marker as stopped time. For example,
            // a 150-second gap adds 2 minutes.
            if (historyReportList.get(i).getSpeed() == 0) {
                AddDateDifference(historyReportList.get(i), historyReportList.get(i + 1));
                maxDurationList.add(historyReportList.get(i));
            }
            if (historyReportList.get(i).getSpeed() > speedLimitMax1) {
                maxSpeedList.add(historyReportList.get(i));
            }
            if (historyReportList.get(i).getBattery() == 0) {
                String time = baseActivity.getDate(historyReportList.get(i).getTime() * 1000L, " hh:mm a");
                String lat = baseActivity.getResources().getString(R.string.lat);
                double lat_txt = historyReportList.get(i).getLat();
                String lng = baseActivity.getString(R.string.lng);
                double lng_txt = historyReportList.get(i).getLng();
            }
            // A reading of 0 also satisfies this test, so a dead-battery point is geocoded here as
            // well.
            if (historyReportList.get(i).getBattery() <= 10) {
                String time = baseActivity.getDate(historyReportList.get(i).getTime() * 1000L, " hh:mm a");
                final String lat = baseActivity.getResources().getString(R.string.lat);
                double lat_txt = historyReportList.get(i).getLat();
                String lng = baseActivity.getResources().getString(R.string.lng);
                double lng_txt = historyReportList.get(i).getLng();
                if (true) {
                    GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(historyReportList.get(i).getLat(),
                            historyReportList.get(i).getLng());
                }
            }
        }
        // The loop never reaches the final marker, so its speed is filled in here so that the
        // maximum and the average include it.
        speedList[historyReportList.size() - 1] = historyReportList.get(historyReportList.size() - 1).getSpeed();
        // Sorting in ascending order puts the top speed at the last index and the lowest battery
        // reading near the front.
        Arrays.sort(speedList);
        Arrays.sort(batteryList);
        int speedMax = speedList[speedList.length - 1];
        // The loop never writes the last battery slot, so it keeps 0 and sorts to index 0 when
        // readings are non-negative. Index 1 is read instead, and index 0 only when there is a
        // single marker.
        int batteryMin = batteryList[Math.min(1, batteryList.length - 1)];
        // The average is taken over every sampled speed, stopped points included, using integer
        // division. For example, 10, 20 and 35 give 65 / 3 = 21.
        int speed_average = getAverageSpeed(speedList);
        // Above 999 metres the result is shown in km or miles, otherwise in metres or feet. For
        // example, 2500 m gives 2 in kph mode, or 1 mile (1.55 rounded down).
        if (totalDistance > 999) {
            if (historyReportList.get(0).getSpeed_unit().equalsIgnoreCase("kph")) {
                // The cast applies before the division, so the metres are truncated first and then
                // integer-divided: 2500.7 becomes 2500 / 1000 = 2.
                totalDistanceInt = (int) totalDistance / (1000);
            } else {
                totalDistanceInt = (int) getMiles(totalDistance);
            }
        } else {
            if (historyReportList.get(0).getSpeed_unit().equalsIgnoreCase("kph")) {
                totalDistanceInt = (int) totalDistance;
            } else {
                // For example, 500 m gives 1640.42 feet, which is stored as 1640.
                totalDistanceInt = (int) getFeet(totalDistance);
            }
        }
        // getTotalDuration must come before getMovementDuration, which subtracts the stopped time
        // summed in the loop from the elapsed time set here.
        getTotalDuration();
        getMovementDuration();
        int battry_per = historyReportList.get(0).getBattery();
        // The speed alert branches run only when the SPEED_ALERT flag is stored as true. Two or
        // more over-limit points use the first two entries, and exactly one uses only that entry.
        if (maxSpeedList.size() > 1 && baseActivity.store.getBoolean("SPEED_ALERT")) {

            // With the speed_unit flag set, only the second over-limit point is sent for reverse
            // geocoding. Otherwise both points are sent, in trip order.
            if (baseActivity.store.getBoolean("speed_unit")) {
                String datetime1 = baseActivity.getDate(maxSpeedList.get(0).getTime() * 1000L, " hh:mm a");
                String lat_txt1 = baseActivity.getResources().getString(R.string.lat);
                double lat1 = maxSpeedList.get(0).getLat();
                String lng_txt1 = baseActivity.getResources().getString(R.string.lng);
                double lng1 = maxSpeedList.get(0).getLng();
                int speed_text = maxSpeedList.get(0).getSpeed();
                String datetime2 = baseActivity.getDate(maxSpeedList.get(1).getTime() * 1000L, " hh:mm a");
                String lat_txt2 = baseActivity.getResources().getString(R.string.lat);
                double lat2 = maxSpeedList.get(1).getLat();
                String lng_txt2 = baseActivity.getResources().getString(R.string.lng);
                double lng2 = maxSpeedList.get(1).getLng();
                int rule_speed = maxSpeedList.get(1).getSpeed();
                if (true)
                    GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(maxSpeedList.get(1).getLat(), maxSpeedList.get(1).getLng());
            } else {

                String datetime1 = baseActivity.getDate(maxSpeedList.get(0).getTime() * 1000L, " hh:mm a");
                final String lat_txt1 = baseActivity.getResources().getString(R.string.lat);
                double lat1 = maxSpeedList.get(0).getLat();
                final String lng_txt1 = baseActivity.getResources().getString(R.string.lng);
                double lng1 = maxSpeedList.get(0).getLng();
                int speed_text_1 = maxSpeedList.get(0).getSpeed();
                if (true) {
                    GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(maxSpeedList.get(0).getLat(), maxSpeedList.get(0).getLng());
                }
                String datetime2 = baseActivity.getDate(maxSpeedList.get(1).getTime() * 1000L, " hh:mm a");
                final String lat_txt2 = baseActivity.getResources().getString(R.string.lat);
                double lat2 = maxSpeedList.get(1).getLat();
                final String lng_txt2 = baseActivity.getResources().getString(R.string.lng);
                double lng2 = maxSpeedList.get(1).getLng();
                int speed_text_2 = maxSpeedList.get(1).getSpeed();
                if (true) {

                    GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(maxSpeedList.get(1).getLat(), maxSpeedList.get(1).getLng());
                }
            }
        } else if (maxSpeedList.size() == 1 && baseActivity.store.getBoolean("SPEED_ALERT")) {

            if (baseActivity.store.getBoolean("speed_unit")) {
                String datetime1 = baseActivity.getDate(maxSpeedList.get(0).getTime() * 1000L, " hh:mm a");
                final String lat_txt1 = baseActivity.getResources().getString(R.string.lat);
                double lat1 = maxSpeedList.get(0).getLat();
                final String lng_txt1 = baseActivity.getResources().getString(R.string.lng);
                double lng1 = maxSpeedList.get(0).getLng();
                int speed_text = maxSpeedList.get(0).getSpeed();
                if (true) {

                    GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(maxSpeedList.get(0).getLat(), maxSpeedList.get(0).getLng());
                }
            } else {
                String datetime1 = baseActivity.getDate(maxSpeedList.get(0).getTime() * 1000L, " hh:mm a");
                final String lat_txt1 = baseActivity.getResources().getString(R.string.lat);
                double lat1 = maxSpeedList.get(0).getLat();
                final String lng_txt1 = baseActivity.getResources().getString(R.string.lng);
                double lng1 = maxSpeedList.get(0).getLng();
                int speed_text = maxSpeedList.get(0).getSpeed();
                if (true) {
                    GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(maxSpeedList.get(0).getLat(), maxSpeedList.get(0).getLng());
                }
            }
        }
        // The progress dialog is dismissed once all calculations and geocoding requests have been
        // issued, just before returning true.
        baseActivity.stopProgressDialog();
        return true;
    }

    /**
     * The points are wrapped in android.location.Location so that distanceTo gives the distance in
     * metres between them as a float, widened here to double.
     */
    private double getTotalDistance(double lat, double lng, double lat2, double lng2) {
        final LatLng LOCATION_A = new LatLng(lat, lng);
        final LatLng LOCATION_B = new LatLng(lat2, lng2);
        Location locationA = new Location("point A");
        locationA.setLatitude(LOCATION_A.latitude);
        locationA.setLongitude(LOCATION_A.longitude);
        Location locationB = new Location("point B");
        locationB.setLatitude(LOCATION_B.latitude);
        locationB.setLongitude(LOCATION_B.longitude);
        return locationA.distanceTo(locationB);
    }

    /**
     * Sums a copy of the speeds and integer-divides by the count. An empty array would divide by
     * zero, but doInBackground fails earlier in that case.
     */
    private int getAverageSpeed(int[] arrays) {
        int averageSpeed = 0;
        int[] sourceArray = new int[arrays.length];
        int totalSpeed = 0;
        for (int i = 0; i < arrays.length; i++) {
            sourceArray[i] = arrays[i];
            totalSpeed = totalSpeed + sourceArray[i];
        }
        averageSpeed = totalSpeed / arrays.length;
        return averageSpeed;
    }

    /**
     * Divides the total of all speeds by the number of samples that were not stopped. If every
     * sample is stopped, count is 0, the ArithmeticException is caught and 0 is returned.
     */
    private int getAverageSpeedMoving(int[] arrays) {
        int count = arrays.length - maxDurationList.size();
        int averageSpeed = 0;
        int[] sourceArray = new int[arrays.length];
        int totalSpeed = 0;
        for (int i = 0; i < arrays.length; i++) {
            sourceArray[i] = arrays[i];
            totalSpeed = totalSpeed + sourceArray[i];
        }
        try {
            averageSpeed = totalSpeed / count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return averageSpeed;
    }

    /**
     * Both timestamps are in seconds and are scaled to milliseconds. They are formatted through
     * baseActivity.getDate and parsed back with the same pattern, so they round-trip at
     * whole-second precision.
     */
    private void getTotalDuration() {
        String date2 = baseActivity.getDate(historyReportList.get(historyReportList.size() - 1).getTime() * 1000L, "dd/M/yyyy HH:mm:ss");
        String date1 = baseActivity.getDate(historyReportList.get(0).getTime() * 1000L, "dd/M/yyyy HH:mm:ss");
        //HH converts hour in 24 hours format (0-23)
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(date1);
            d2 = format.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // in milliseconds
        long diff = 0;
        // The absolute difference is taken, so the marker order within the list cannot produce a
        // negative span.
        if (d2.getTime() > d1.getTime())
            diff = d2.getTime() - d1.getTime();
        else
            diff = d1.getTime() - d2.getTime();
        // For example, 12,340,000 ms gives 40 leftover seconds, 25 minutes after taking the
        // remainder of 60, and 3 hours without wrapping.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        elapsedHours = diffHours;
        elapsedMinutes = diffMinutes;
    }

    /**
     * Called once for each zero-speed marker, with the marker that follows it. Each gap is
     * truncated to whole minutes before being added, so leftover seconds from separate gaps never
     * combine.
     */
    private void AddDateDifference(HistoryMarker stoppedMarker, HistoryMarker nextMarker) {
        String date1 = baseActivity.getDate(stoppedMarker.getTime() * 1000L, "dd/M/yyyy HH:mm:ss");
        String date2 = baseActivity.getDate(nextMarker.getTime() * 1000L, "dd/M/yyyy HH:mm:ss");
        //HH converts hour in 24 hours format (0-23)
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(date1);
            d2 = format.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // in milliseconds
        long diff = 0;
        if (d2.getTime() > d1.getTime())
            diff = d2.getTime() - d1.getTime();
        else
            diff = d1.getTime() - d2.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        totalHours = totalHours + diffHours;
        totalMinutes = totalMinutes + diffMinutes;
        // Minutes are kept within 0–59 by carrying whole hours. For example, 58 + 2 = 60 becomes
        // one extra hour and 0 minutes.
        if (totalMinutes > 59) {
            long hours = (totalMinutes / 60);
            totalHours = totalHours + hours;
            totalMinutes = totalMinutes % 60;
        }
    }

    /**
     * Moving time is the elapsed span minus the summed stopped time, both converted to minutes
     * first, so a minute carry on either side does not skew the result.
     */
    private void getMovementDuration() {
        // elapsed trip time minus stopped time, in minutes
        long elapsedInMinutes = elapsedHours * 60;
        elapsedInMinutes = elapsedInMinutes + elapsedMinutes;
        long stoppedInMinutes = totalHours * 60;
        stoppedInMinutes = stoppedInMinutes + totalMinutes;
        // For example, 3 h 25 m elapsed (205 minutes) minus 1 h 10 m stopped (70 minutes) gives
        // 135 minutes, which splits into 2 hours and 15 minutes.
        long movingInMinutes = elapsedInMinutes - (stoppedInMinutes);
        long hours = (movingInMinutes / 60);
        long mins = movingInMinutes % 60;
    }

    protected double getFeet(double meters) {
        double feet = 0;
        // One metre is 3.28084 feet.
        feet = meters * 3.28084;
        return feet;
    }

    protected double getMiles(double meters) {
        double miles = 0;
        // One metre is 0.000621371192 miles, so 1609.344 m is about one mile.
        miles = meters * 0.000621371192;
        return miles;
    }


}
