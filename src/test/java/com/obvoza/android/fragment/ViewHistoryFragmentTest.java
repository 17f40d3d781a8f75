package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.model.Device2;
import com.obvoza.android.networking.RetrofitClient;
import com.opencsv.CSVReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class ViewHistoryFragmentTest extends AppTest {
    /** Noon local time two days ago, inside the "last week" window whatever the hour of the run. */
    private static final long NOON = LocalDate.now().minusDays(2).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    private static final int LAST_WEEK = 8;

    private MainActivity main;

    /** FileProvider keeps its roots in a static map; Robolectric keeps statics between tests but gives each a new files dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Replaces tracker 100001's history with points {lat, lng, seconds after NOON, speed}. */
    private void history(double[]... points) {
        StringBuilder json = new StringBuilder();
        for (double[] p : points)
            json.append(json.length() == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"lat\":%f,\"lng\":%f,\"time\":%d,\"battery\":70,\"speed\":%d,\"type\":\"GPS\"}", p[0], p[1], NOON + (long) p[2], (long) p[3]));
        server.deviceById("100001").add("history", JsonParser.parseString("[" + json + "]"));
    }

    /** Opens the history screen for tracker 100001 as the home screen does, picks the view and "last week", presses View. */
    private Fragment view(int viewRadio, int button) {
        saveLogin();
        main = start(MainActivity.class);
        store.saveString("currentDeviceId", "100001");
        store.saveString("currentDeviceName", "Car");
        ViewHistoryFragment history = new ViewHistoryFragment();
        Bundle args = new Bundle();
        Device2 car = new Gson().fromJson("{\"device_id\": 100001, \"device_name\": \"Car\"}", Device2.class);
        args.putParcelableArrayList("LOCATION_LIST", new ArrayList<>(List.of(car)));
        history.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, history).commitNow();
        find(viewRadio).performClick();
        ((Spinner) find(R.id.timeSP)).setSelection(LAST_WEEK);
        waitFor(() -> true);
        find(button).performClick();
        waitFor(() -> current() != history || !server.requests("GET", "/api/v1/accounts/100/devices/100001/history").isEmpty());
        waitFor(() -> true);
        return current();
    }

    /** The message of the last alert the app showed, or null. */
    private static String alert() {
        String message = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing()) message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        return message;
    }

    /** A view of the screen on top (the one it replaced may still be leaving). */
    @SuppressWarnings("unchecked")
    private <V extends View> V find(int id) {
        return (V) current().requireView().findViewById(id);
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void mapViewDrawsThePathOfTheWindow() {
        history(new double[]{40.7411, -73.9897, 0, 12}, new double[]{40.7450, -73.9880, 600, 20}, new double[]{40.7484, -73.9857, 1200, 0});
        view(R.id.onMapRB, R.id.viewHistoryBtn);
        waitFor(() -> current() instanceof HistoryMapFragment);
        GoogleMap g = readyMap(find(R.id.mapView), m -> !m.getPolylines().isEmpty());
        List<LatLng> path = g.getPolylines().get(0).getPoints();
        assertEquals(3, path.size());
        assertEquals(new LatLng(40.7411, -73.9897), path.get(0));
        assertEquals(new LatLng(40.7484, -73.9857), path.get(2));
    }

    @Test
    public void mapViewAfterAnExportHoldsOnlyTheWindowsPoints() {
        history(new double[]{40.7411, -73.9897, 0, 12}, new double[]{40.7450, -73.9880, 600, 20}, new double[]{40.7484, -73.9857, 1200, 0});
        view(R.id.onMapRB, R.id.button_export_csv);
        waitFor(() -> new File(main.getExternalFilesDir(null), "Tracki - GPS log_device100001.csv").exists());
        find(R.id.viewHistoryBtn).performClick(); // a second request for the same window, from the same screen
        waitFor(() -> current() instanceof HistoryMapFragment);
        assertEquals(3, readyMap(find(R.id.mapView), m -> !m.getPolylines().isEmpty()).getPolylines().get(0).getPoints().size());
    }

    @Test
    public void tripReportKeepsRunsOfAtLeast300SecondsAndOver50Metres() {
        history(new double[]{40.700, -74.0, 0, 30}, new double[]{40.701, -74.0, 120, 30}, new double[]{40.702, -74.0, 240, 30},
                new double[]{40.703, -74.0, 360, 30},                                                   // 6 min, 333 m: a trip
                new double[]{40.710, -74.0, 2000, 30}, new double[]{40.712, -74.0, 2120, 30},           // 2 min: too short
                new double[]{40.720, -74.0, 4000, 5}, new double[]{40.7201, -74.0, 4120, 5},
                new double[]{40.7202, -74.0, 4240, 5}, new double[]{40.7203, -74.0, 4360, 5},           // 33 m: too near
                new double[]{40.730, -74.0, 6000, 30}, new double[]{40.732, -74.0, 6180, 30},
                new double[]{40.733, -74.0, 6300, 30});                                                 // exactly 5 min: a trip
        view(R.id.onTripRB, R.id.viewHistoryBtn);
        waitFor(() -> current() instanceof HistoryTripFragment);
        RecyclerView trips = find(R.id.tripListRV);
        waitFor(() -> trips.getChildCount() == 2);
        assertEquals(2, trips.getAdapter().getItemCount());
        assertEquals("0h6", ((TextView) trips.getChildAt(0).findViewById(R.id.durationTV)).getText().toString());
        assertEquals("0h5", ((TextView) trips.getChildAt(1).findViewById(R.id.durationTV)).getText().toString());
        assertEquals(View.GONE, find(R.id.no_record_tv).getVisibility());
    }

    @Test
    public void emptyWindowShowsNoHistoryResultsAndStays() {
        Fragment screen = view(R.id.onMapRB, R.id.viewHistoryBtn);
        waitFor(() -> alert() != null);
        assertEquals(main.getString(R.string.no_history_results), alert());
        assertTrue(screen instanceof ViewHistoryFragment);
    }

    @Test
    public void replayOfATripMovesAlongTheRouteOfTheDirectionsServiceAndReturnsToTheStart() {
        history(new double[]{40.700, -74.000, 0, 30}, new double[]{40.701, -73.999, 120, 30}, new double[]{40.702, -73.998, 240, 30},
                new double[]{40.703, -73.997, 360, 30});
        view(R.id.onTripRB, R.id.viewHistoryBtn);
        waitFor(() -> current() instanceof HistoryTripFragment);
        RecyclerView trips = find(R.id.tripListRV);
        waitFor(() -> trips.getChildCount() == 1);
        trips.getChildAt(0).findViewById(R.id.replayTripTV).performClick();
        waitFor(() -> current() instanceof HistoryReplayFragment);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitClient.with(main).getClient().callFactory()).dispatcher();
        GoogleMap g = readyMap(find(R.id.mapView), m -> !server.requests("GET", "/maps/api/directions/json").isEmpty() && calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // the route reaches the screen
        List<LatLng> visited = new ArrayList<>(List.of(target(g))); // the whole trip in view
        find(R.id.stopV).performClick();
        SeekBar progress = find(R.id.seekBar);
        for (int step = 0; step < 100 && progress.getProgress() < 7; step++) { // one point every 500 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LatLng at = target(g);
            if (!visited.get(visited.size() - 1).equals(at)) visited.add(at);
        }
        // the stand-in's route turns a corner between each two points; the first play starts after
        // the start point (the code's index starts at 1)
        assertEquals(Arrays.asList(new LatLng(40.701, -74.000), new LatLng(40.701, -73.999), new LatLng(40.702, -73.999),
                new LatLng(40.702, -73.998), new LatLng(40.703, -73.998), new LatLng(40.703, -73.997)), visited.subList(1, visited.size()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(new LatLng(40.700, -74.0), target(g));
        assertEquals("Trip replay finished!", ShadowToast.getTextOfLatestToast());
    }

    /** The camera's target to the 5 decimals of an encoded polyline. */
    private static LatLng target(GoogleMap map) {
        LatLng at = map.getCameraPosition().target;
        return new LatLng(Math.round(at.latitude * 1e5) / 1e5, Math.round(at.longitude * 1e5) / 1e5);
    }

    @Test
    public void detailedReportTotalsMatchThePoints() {
        history(new double[]{40.700, -74.0, 0, 20}, new double[]{40.701, -74.0, 600, 0},
                new double[]{40.702, -74.0, 1200, 40}, new double[]{40.703, -74.0, 1800, 30});
        store.setBoolean("REPORT_DIALOG", true);
        view(R.id.detailedReportRB, R.id.viewHistoryBtn);
        waitFor(() -> current() instanceof HistoryReportFragment);
        assertEquals("40", text(R.id.maxSpeedTV));
        assertEquals("22", text(R.id.averageSpeedTV));         // (20 + 0 + 40 + 30) / 4
        assertEquals("30", text(R.id.averageSpeedMovTV));      // over the 3 moving points
        assertEquals("1", text(R.id.totalStopsTV));
        assertEquals("0h10", text(R.id.stopTimeTV));
        assertEquals("0h30", text(R.id.totalDurationTV));
        assertEquals("0h20", text(R.id.movementDurationTV));
        assertEquals("ft", text(R.id.estimatedDistanceUnitTV));
        int feet = Integer.parseInt(text(R.id.estimatedDistanceTV)); // 3 x 0.001 degrees of latitude = 333 m
        assertTrue(feet + " ft", feet > 1085 && feet < 1100);
        assertEquals("mph", text(R.id.maxSpeedUnit));
        LineData speeds = ((LineChart) find(R.id.speedLineChart)).getData();
        assertEquals(4, speeds.getDataSetByIndex(0).getEntryCount());
        assertEquals(40f, speeds.getYMax(), 0f);
    }

    @Test
    public void gpxExportHoldsThePointsOfTheWindow() throws Exception {
        history(new double[]{40.7411, -73.9897, 0, 12}, new double[]{40.7450, -73.9880, 600, 20});
        view(R.id.onMapRB, R.id.button_export_gpx);
        File gpx = new File(main.getExternalFilesDir(null), "Tracki - GPS log_device100001.gpx");
        waitFor(gpx::exists);
        NodeList points = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(gpx).getElementsByTagName("rtept");
        assertEquals(2, points.getLength());
        Element first = (Element) points.item(0), second = (Element) points.item(1);
        assertEquals(Arrays.asList("40.7411", "-73.9897"), Arrays.asList(first.getAttribute("lat"), first.getAttribute("lon")));
        assertEquals(Arrays.asList("40.745", "-73.988"), Arrays.asList(second.getAttribute("lat"), second.getAttribute("lon")));
        assertEquals("#2", second.getElementsByTagName("name").item(0).getTextContent());
        assertEquals(Intent.ACTION_CHOOSER, nextScreen(main).getAction());
        assertTrue(current() instanceof ViewHistoryFragment);
    }

    @Test
    public void csvExportHasAHeaderAndARowAPoint() throws Exception {
        history(new double[]{40.7411, -73.9897, 0, 12}, new double[]{40.7450, -73.9880, 600, 20});
        view(R.id.onMapRB, R.id.button_export_csv);
        File csv = new File(main.getExternalFilesDir(null), "Tracki - GPS log_device100001.csv");
        waitFor(csv::exists);
        List<String[]> rows = new CSVReader(new FileReader(csv)).readAll();
        assertEquals(3, rows.size());
        assertEquals("Latitude", rows.get(0)[1]);
        assertEquals(Arrays.asList("40.7411", "-73.9897", "12", "70"), Arrays.asList(rows.get(1)).subList(1, 5));
        assertEquals(Arrays.asList("40.745", "-73.988", "20", "70"), Arrays.asList(rows.get(2)).subList(1, 5));
    }

    @Test
    public void clearingTheLogsDeletesTheWindowsPointsFromTheTracker() {
        history(new double[]{40.7000, -73.9000, -30 * 86400, 0}, new double[]{40.7411, -73.9897, 0, 12}, new double[]{40.7450, -73.9880, 600, 20}, new double[]{40.7484, -73.9857, 1200, 0});
        view(R.id.radioButton_historyLogs, R.id.viewHistoryBtn);
        waitFor(() -> current() instanceof HistoryLogsFragment);
        assertEquals(3, ((RecyclerView) find(R.id.recyclerView_logs)).getAdapter().getItemCount());
        JsonArray stored = server.deviceById("100001").getAsJsonArray("history");
        find(R.id.clearTV).performClick();
        String question = main.getString(R.string.are_you_sure_want_to_clear_all_history_logs);
        for (Dialog d : ShadowDialog.getShownDialogs()) // the home screen behind may have shown its own dialogs meanwhile
            if (d.isShowing() && d.findViewById(R.id.textTV) != null && question.equals(((TextView) d.findViewById(R.id.textTV)).getText().toString()))
                d.findViewById(R.id.okayBT).performClick();
        waitFor(() -> server.deviceById("100001").getAsJsonArray("history") != stored);
        assertEquals(1, server.deviceById("100001").getAsJsonArray("history").size()); // the point a month ago stays
    }

    @Test
    public void alertHistoryListsThePointsOfItsLast24Hours() {
        long now = System.currentTimeMillis() / 1000 - NOON; // the alert screen asks again for its own window
        history(new double[]{40.7411, -73.9897, 0, 12}, new double[]{40.7450, -73.9880, now - 7200, 20}, new double[]{40.7484, -73.9857, now - 3600, 0});
        view(R.id.onReportRB, R.id.viewHistoryBtn);
        waitFor(() -> current() instanceof NHFragment);
        RecyclerView alerts = find(R.id.notificationRV);
        SimpleDateFormat time = new SimpleDateFormat("'TimeStamp: 'MMM dd, yyyy hh:mm a", Locale.getDefault());
        Set<String> expected = Set.of(time.format(new Date((NOON + now - 7200) * 1000)), time.format(new Date((NOON + now - 3600) * 1000)));
        waitFor(() -> expected.equals(rows(alerts, R.id.messageTV)));
        assertEquals(View.GONE, find(R.id.no_record_CBTV).getVisibility());
    }

    /** The texts of one view in every row of the list, bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Set<String> rows(RecyclerView list, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }
}
