package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.model.Device2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewHistoryFragmentTest extends AppTest {
    /** Noon local time two days ago, inside the "last week" window whatever the hour of the run. */
    private static final long NOON = LocalDate.now().minusDays(2).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    private static final int LAST_WEEK = 8;

    private MainActivity main;

    /** Replaces tracker 100001's history with points {lat, lng, seconds after NOON, speed}. */
    private void history(double[]... points) {
        StringBuilder json = new StringBuilder();
        for (double[] p : points)
            json.append(json.length() == 0 ? "" : ",").append(String.format(java.util.Locale.US,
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
        args.putParcelableArrayList("LOCATION_LIST", new ArrayList<Device2>());
        history.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, history).commitNow();
        click(main, viewRadio);
        ((Spinner) main.findViewById(R.id.timeSP)).setSelection(LAST_WEEK);
        waitFor(() -> true);
        click(main, button);
        waitFor(() -> current() != history || !server.requests("GET", "/api/v1/accounts/100/devices/100001/history").isEmpty());
        waitFor(() -> true);
        return current();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void mapViewDrawsThePathOfTheWindow() {
        history(new double[]{40.7411, -73.9897, 0, 12}, new double[]{40.7450, -73.9880, 600, 20}, new double[]{40.7484, -73.9857, 1200, 0});
        Fragment map = view(R.id.onMapRB, R.id.viewHistoryBtn);
        waitFor(() -> current() instanceof HistoryMapFragment);
        GoogleMap[] g = new GoogleMap[1];
        ((MapView) map.getView().findViewById(R.id.mapView)).getMapAsync(m -> g[0] = m);
        waitFor(() -> g[0] != null && !g[0].getPolylines().isEmpty());
        List<LatLng> path = g[0].getPolylines().get(0).getPoints();
        assertEquals(3, path.size());
        assertEquals(new LatLng(40.7411, -73.9897), path.get(0));
        assertEquals(new LatLng(40.7484, -73.9857), path.get(2));
    }
}
