/*
 * Groups the history markers passed in the arguments into trips and lists one summary row per
 * trip. Adjacent markers on the same day of the month and less than 5 clock minutes apart belong
 * to one trip; a larger gap or the end of the list closes it. While a trip is open, instance
 * fields hold its running distance, its duration and the last pair's coordinates. Closing a trip
 * either builds a HistoryTripObject with distance, duration, average speed, times and addresses,
 * or drops it, and then resets those fields. The adapter is built over finalList before the
 * grouping pass fills it, and is notified once at the end.
 */
package com.obvoza.android.fragment;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.HistoryTripAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.HistoryTripObject;
import com.obvoza.android.utils.GoogleApisHandle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class HistoryTripFragment extends BaseFragment implements View.OnClickListener {

    private TextView fromTV, toTV, no_record_tv, forTV;
    private ImageView backIV;
    private RecyclerView tripListRV;
    private HistoryTripAdapter historyTripAdapter;
    /**
     * Both lists are loaded from the same HISTORY_LIST argument; only historyReportList is read by
     * the grouping pass.
     */
    private ArrayList<HistoryMarker> historyReportList = new ArrayList<>();
    private ArrayList<HistoryMarker> historyReportList2 = new ArrayList<>();
    /**
     * Holds one single-entry map per kept trip, pairing its summary with its markers; the adapter
     * holds this instance, so it must be filled in place.
     */
    private ArrayList<Map<HistoryTripObject, ArrayList<HistoryMarker>>> finalList = new ArrayList<>();
    private String fromDate, toDate, IDD;
    /**
     * Coordinates of the pair measured last; they become a trip's first and last points when the
     * trip is closed.
     */
    private double lat, lng, lat2, lng2;
    /**
     * Numbers kept trips from 0; it is reset at the start of each grouping pass and goes up only
     * when a trip is kept.
     */
    private int serialNumber = 0;
    /**
     * Running duration of the open trip; AddDateDifference keeps minutes and seconds below 60 by
     * carrying into the next unit.
     */
    private long totalHours = 0, totalMinutes = 0, totalSeconds = 0, elapsedHours = 0, elapsedMinutes = 0;
    /**
     * Running metres of the open trip, summed from Location.distanceTo.
     */
    private double totalDistance = 0;
    /**
     * LinkedMap keeps insertion order; a fresh one is made after each trip, so each finalList
     * entry holds exactly one trip.
     */
    private Map<HistoryTripObject, ArrayList<HistoryMarker>> filteredMap = new LinkedMap();

    public HistoryTripFragment() {
        // Required empty public constructor
    }

    /**
     * The toolbar is hidden here, before the layout is inflated, every time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).hideToolbar();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history_trip, container, false);

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        // Arguments must be set, since getArguments() is used directly; the range and lists are
        // taken only when FROM_DATE is present.
        if (getArguments().getString("FROM_DATE") != null) {
            fromDate = getArguments().getString("FROM_DATE");
            toDate = getArguments().getString("TO_DATE");
            IDD = getArguments().getString("IDD");
            historyReportList = getArguments().getParcelableArrayList("HISTORY_LIST");
            historyReportList2 = getArguments().getParcelableArrayList("HISTORY_LIST");
        }
        fromTV = view.findViewById(R.id.fromTV);
        toTV = view.findViewById(R.id.toTV);
        no_record_tv = view.findViewById(R.id.no_record_tv);
        backIV = view.findViewById(R.id.backIV);
        tripListRV = view.findViewById(R.id.tripListRV);
        forTV = view.findViewById(R.id.forTV);

        fromTV.setText(fromDate);
        toTV.setText(toDate);
        forTV = view.findViewById(R.id.forTV);
        forTV.setText(baseActivity.store.getString("currentDeviceName"));

        backIV.setOnClickListener(this);
        // Fresh containers are created before the adapter is built, so a recreated view starts
        // with no trips and the adapter gets this exact finalList.
        finalList = new ArrayList<>();
        filteredMap = new LinkedMap();

        setUpRecyclerView();

        // Grouping runs after setUpRecyclerView because it fills the list the adapter already
        // holds and then notifies it.
        filterHistoryList();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == backIV) {
            baseActivity.onBackPressed();
        }
    }

    private void setUpRecyclerView() {
        tripListRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        historyTripAdapter = new HistoryTripAdapter(finalList, baseActivity, baseActivity.store.getString("currentDeviceName"));
        tripListRV.setAdapter(historyTripAdapter);
    }

    private void filterHistoryList() {
        ArrayList<HistoryMarker> newList = new ArrayList<>();
        serialNumber = 0;
        // Walks adjacent pairs (i, i + 1); with fewer than two markers the loop does not run and
        // the empty state is shown.
        for (int i = 0; i < historyReportList.size() - 1; i++) {
            // A close pair extends the open trip: the pair's distance and time gap are added, and
            // marker i is appended.
            if (DateDifference(historyReportList.get(i), historyReportList.get(i + 1))) {

                lat = historyReportList.get(i).getLat();
                lng = historyReportList.get(i).getLng();
                lat2 = historyReportList.get(i + 1).getLat();
                lng2 = historyReportList.get(i + 1).getLng();
                totalDistance = totalDistance + getTotalDistance(lat, lng, lat2, lng2);

                AddDateDifference(historyReportList.get(i), historyReportList.get(i + 1));
                newList.add(historyReportList.get(i));
                // the pair (i, i + 1) reaches the end of the list: close the running trip
                if (i + 2 == historyReportList.size()) {
                    // The last marker is appended too; its distance and time against itself are
                    // zero, and lat, lng, lat2 and lng2 now all hold its coordinates.
                    newList.add(historyReportList.get(historyReportList.size() - 1));
                    lat = historyReportList.get(historyReportList.size() - 1).getLat();
                    lng = historyReportList.get(historyReportList.size() - 1).getLng();
                    lat2 = historyReportList.get(historyReportList.size() - 1).getLat();
                    lng2 = historyReportList.get(historyReportList.size() - 1).getLng();
                    totalDistance = totalDistance + getTotalDistance(lat, lng, lat2, lng2);

                    AddDateDifference(historyReportList.get(historyReportList.size() - 1), historyReportList.get(historyReportList.size() - 1));


                    // Average is metres over seconds. With no time and no distance, 0/0 is NaN and
                    // fails the > 0 test; with distance but no time it is Infinity, which passes
                    // that test but then fails the 300-second check.
                    long totalTimeSeconds = (totalHours * 60 * 60) + (totalMinutes * 60) + totalSeconds;
                    double averageSpeed = totalDistance / totalTimeSeconds;

                    if (averageSpeed > 0) {
                        // A trip is kept only when it lasted at least 5 minutes and covered more
                        // than 50 metres; for example, 240 s over 2 km is dropped.
                        if (totalTimeSeconds >= 300 && totalDistance > 50) {
                            HistoryTripObject tripObject = new HistoryTripObject();
                            tripObject.setDistance(String.valueOf(totalDistance));

                            // Duration is hours, "h" and minutes, plus " " seconds "s" only when
                            // the seconds are non-zero: 1 h 2 min 5 s gives "1h2 5s", while 1 h 2
                            // min 0 s gives "1h2".
                            if (totalSeconds > 0) {
                                tripObject.setDuration(totalHours + "h" + totalMinutes + " " + totalSeconds + "s");
                            } else {
                                tripObject.setDuration(totalHours + "h" + totalMinutes);
                            }

                            tripObject.setAvgSpeed(String.format("%f", averageSpeed) + " " + "Km/h");
                            tripObject.setNumber(serialNumber);
                            tripObject.setFirstLat(lat);
                            tripObject.setIDD(IDD);
                            tripObject.setFirstLng(lng);
                            tripObject.setLastLat(lat2);
                            tripObject.setLastLng(lng2);

                            // Marker times are multiplied by 1000 before being formatted as hh:mm
                            // a for the trip's first and last markers.
                            tripObject.setStartDate(baseActivity.getDate(newList.get(0).getTime() * 1000L, "hh:mm a"));
                            tripObject.setEndDate(baseActivity.getDate(newList.get(newList.size() - 1).getTime() * 1000L, "hh:mm a"));

                            // Addresses are looked up from the first and last markers'
                            // coordinates; in this end-of-list branch they get a " - " prefix.
                            tripObject.setStartAddress(" - " + GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, newList.get(0).getLat(), newList.get(0).getLng()));
                            tripObject.setEndAddress(" - " + GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, newList.get(newList.size() - 1).getLat(), newList.get(newList.size() - 1).getLng()));

                            filteredMap.put(tripObject, newList);
                            finalList.add(filteredMap);
                            serialNumber++;
                        }
                        // Totals and containers are reset whether or not the trip was kept, so the
                        // next trip starts from zero.
                        totalDistance = 0;
                        totalHours = 0;
                        totalMinutes = 0;
                        totalSeconds = 0;

                        filteredMap = new LinkedMap();
                        newList = new ArrayList<>();
                    } else {
                        totalDistance = 0;
                        totalHours = 0;
                        totalMinutes = 0;
                        totalSeconds = 0;

                        filteredMap = new LinkedMap();
                        newList = new ArrayList<>();
                    }
                }
            } else {
                // A gap of 5 minutes or more, or a change of day, closes the open trip with the
                // totals gathered so far. Marker i is appended only when the trip is kept, and it
                // is not carried into the next trip.
                long totalTimeSeconds = (totalHours * 60 * 60) + (totalMinutes * 60) + totalSeconds;
                double averageSpeed = totalDistance / totalTimeSeconds;
                if (averageSpeed > 0) {
                    if (totalTimeSeconds >= 300 && totalDistance > 50) {
                        newList.add(historyReportList.get(i));

                        HistoryTripObject tripObject = new HistoryTripObject();
                        tripObject.setDistance(String.valueOf(totalDistance));

                        if (totalSeconds > 0) {
                            tripObject.setDuration(totalHours + "h" + totalMinutes + " " + totalSeconds + "s");
                        } else {
                            tripObject.setDuration(totalHours + "h" + totalMinutes);
                        }

                        tripObject.setAvgSpeed(String.format("%f", averageSpeed) + " " + "Km/h");
                        tripObject.setNumber(serialNumber);
                        // First and last coordinates take lat, lng, lat2 and lng2 as the last
                        // close pair left them; for a kept trip that pair is markers i - 1 and i.
                        tripObject.setFirstLat(lat);
                        tripObject.setFirstLng(lng);
                        tripObject.setIDD(IDD);
                        tripObject.setLastLat(lat2);
                        tripObject.setLastLng(lng2);

                        tripObject.setStartDate(baseActivity.getDate(newList.get(0).getTime() * 1000L, "hh:mm a"));
                        tripObject.setEndDate(baseActivity.getDate(newList.get(newList.size() - 1).getTime() * 1000L, "hh:mm a"));

                        // No " - " prefix is added here, unlike in the end-of-list branch.
                        tripObject.setStartAddress(GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, newList.get(0).getLat(), newList.get(0).getLng()));
                        tripObject.setEndAddress(GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, newList.get(newList.size() - 1).getLat(), newList.get(newList.size() - 1).getLng()));

                        filteredMap.put(tripObject, newList);
                        finalList.add(filteredMap);
                        serialNumber++;
                    }
                    totalDistance = 0;
                    totalHours = 0;
                    totalMinutes = 0;
                    totalSeconds = 0;
                    filteredMap = new LinkedMap();
                    newList = new ArrayList<>();
                } else {
                    totalDistance = 0;
                    totalHours = 0;
                    totalMinutes = 0;
                    totalSeconds = 0;
                    filteredMap = new LinkedMap();
                    newList = new ArrayList<>();
                }
            }
        }
        // The adapter already holds finalList, so one notify after the pass shows all trips.
        historyTripAdapter.notifyDataSetChanged();
        checkListSize();
        Log.e("HASH_MAP_", finalList.size() + "");
    }

    private void checkListSize() {
        if (finalList.size() > 0) {
            tripListRV.setVisibility(View.VISIBLE);
            no_record_tv.setVisibility(View.GONE);
        } else {
            tripListRV.setVisibility(View.GONE);
            no_record_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds two Location objects from the coordinates and returns Location.distanceTo in metres,
     * widened from float.
     */
    private double getTotalDistance(double lat1, double lng1, double lat2, double lng2) {
        LatLng start = new LatLng(lat1, lng1);
        LatLng end = new LatLng(lat2, lng2);
        Location locationA = new Location("point A");

        locationA.setLatitude(start.latitude);
        locationA.setLongitude(start.longitude);

        Location locationB = new Location("point B");

        locationB.setLatitude(end.latitude);
        locationB.setLongitude(end.longitude);

        return locationA.distanceTo(locationB);
    }

    /**
     * Adds the absolute time between two markers to the running totals. Times are formatted and
     * parsed back at second precision, so sub-second parts are dropped. Example: totals of 0 h 58
     * min 50 s plus a gap of 1 min 15 s give 65 seconds, which carries to 60 minutes and 5
     * seconds, and then to 1 h 0 min 5 s.
     */
    private void AddDateDifference(HistoryMarker start, HistoryMarker end) {

        long totalHourToAdd = 0, totalMinutesToAdd = 0, totalSecondsToAdd = 0;
        String date1 = baseActivity.getDate(start.getTime() * 1000L, "dd/M/yyyy HH:mm:ss");
        String date2 = baseActivity.getDate(end.getTime() * 1000L, "dd/M/yyyy HH:mm:ss");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        Date d1 = null, d2 = null;
        try {
            d1 = simpleDateFormat.parse(date1);
            d2 = simpleDateFormat.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff;
        // Marker order does not matter, because the smaller time is taken from the larger.
        if (d2.getTime() > d1.getTime()) {
            diff = d2.getTime() - d1.getTime();
        } else {
            diff = d1.getTime() - d2.getTime();
        }

        // Splits the millisecond gap into whole hours and the leftover minutes and seconds;
        // 3,725,000 ms gives 1 h, 2 min and 5 s.
        totalHourToAdd = diff / (60 * 60 * 1000);
        totalMinutesToAdd = diff / (60 * 1000) % 60;
        totalSecondsToAdd = diff / 1000 % 60;

        totalHours = totalHours + totalHourToAdd;
        totalMinutes = totalMinutes + totalMinutesToAdd;
        totalSeconds += totalSecondsToAdd;
        // The seconds carry is applied before the minutes carry, so minutes gained from seconds
        // can also roll into hours.
        if (totalSeconds > 59) {
            totalMinutes = (totalMinutes + (totalSeconds / 60));
            totalSeconds = totalSeconds % 60;
        }

        if (totalMinutes > 59) {
            totalHours = totalHours + (totalMinutes / 60);
            totalMinutes = totalMinutes % 60;
        }
    }

    /**
     * Returns true only when both markers fall on the same day of the month and the second
     * marker's clock minutes are less than 5 past the first's; a negative gap also counts.
     * Example: 10:02 then 10:06 gives 4 and true, while 10:02 then 10:07 gives 5 and false.
     * Seconds are ignored, so 10:02:59 and 10:07:00 still give 5.
     */
    private boolean DateDifference(HistoryMarker historyMarker1, HistoryMarker historyMarker2) {

        String timeOne = baseActivity.getDate(historyMarker1.getTime() * 1000L, "HH:mm");
        String timeTwo = baseActivity.getDate(historyMarker2.getTime() * 1000L, "HH:mm");

        String dateStart = baseActivity.getDate(historyMarker1.getTime() * 1000L, "dd");
        String dateEnd = baseActivity.getDate(historyMarker2.getTime() * 1000L, "dd");
        int date1 = Integer.valueOf(dateStart);
        int date2 = Integer.valueOf(dateEnd);

        String[] split = timeOne.split(":");
        int hour_1 = Integer.parseInt(split[0]);
        int minute_1 = Integer.parseInt(split[1]);
        String[] split1 = timeTwo.split(":");
        int hour_2 = Integer.parseInt(split1[0]);
        int minute_2 = Integer.parseInt(split1[1]);
        return date2 - date1 == 0 && (hour_2 * 60 + minute_2) - (hour_1 * 60 + minute_1) < 5;
    }
}
