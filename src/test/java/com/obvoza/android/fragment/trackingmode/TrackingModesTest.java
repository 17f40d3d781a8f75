package com.obvoza.android.fragment.trackingmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.ScheduleAdapter;
import com.obvoza.android.fragment.ExtendedBatteryFragment;
import com.obvoza.android.fragment.FlightModeFragment;
import com.obvoza.android.fragment.NightModeFragment;
import com.obvoza.android.fragment.trackingmode.schedule.SchedulerFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingModesTest extends AppTest {

    private MainActivity main;

    /** Opens the fragment in the main screen as DeviceSettingsFragment does, with its arguments. */
    private <F extends Fragment> F open(F fragment, String features, String preferences) {
        saveLogin();
        if (main == null) main = start(MainActivity.class);
        Bundle args = new Bundle();
        SettingData settings = new Gson().fromJson("{\"preferences\":" + preferences + "}", SettingData.class);
        args.putParcelable("SETTINGS", settings);
        args.putString("SETTINGS_ID", "5001");
        args.putString("TRACKER_NAME", "Car");
        args.putString("TRACKER_ID", "100001");
        args.putString("DEVICE_NAME", "100001");
        args.putParcelable("device", new Gson().fromJson("{\"device_id\":100001,\"features\":" + features + "}", Device2.class));
        fragment.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        return fragment;
    }

    private TrackingModeFragment openTrackingMode(String features) {
        TrackingModeFragment f = open(new TrackingModeFragment(), features,
                "{\"tracking_mode\":{\"sample_rate\":1,\"samples_per_report\":1,\"tracking_measurment\":\"minutes\"}}");
        waitFor(() -> !server.requests("GET", "/api/v1/accounts/100/settings/5001").isEmpty() && rows(f).size() > 1);
        return f;
    }

    /** The interval rows the screen shows, by title. */
    private static List<TextView> rows(TrackingModeFragment f) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView_modes);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i).findViewById(R.id.textView_title));
        return out;
    }

    private static List<String> titles(TrackingModeFragment f) {
        List<String> out = new ArrayList<>();
        for (TextView t : rows(f)) out.add(t.getText().toString());
        return out;
    }

    private JsonObject lastPut() {
        List<BackendServer.Req> puts = server.requests("PUT", "/api/v1/accounts/100/settings/5001");
        return JsonParser.parseString(puts.get(puts.size() - 1).body).getAsJsonObject();
    }

    @Test
    public void choosingAnIntervalSendsItToTheBackend() {
        TrackingModeFragment f = openTrackingMode("{\"tracking_seconds\":true,\"minimal_tracking_interval_for_second\":5}");
        String fiveMinutes = main.getString(R.string.update_location_every_5_minutes);
        for (TextView title : rows(f)) if (title.getText().toString().equals(fiveMinutes)) ((View) title.getParent()).performClick();
        f.getView().findViewById(R.id.button_save).performClick();

        waitFor(() -> !server.requests("PUT", "/api/v1/accounts/100/settings/5001").isEmpty());
        JsonObject mode = server.deviceById("100001").getAsJsonObject("settings").getAsJsonObject("preferences").getAsJsonObject("tracking_mode");
        assertEquals(5, mode.get("sample_rate").getAsInt());
        assertEquals("minutes", mode.get("tracking_measurment").getAsString());
    }

    @Test
    public void theBatterySaverTabKeepsItsModesAfterAVisitToFullMode() {
        TrackingModeFragment f = openTrackingMode("{}");
        TabLayout tabs = f.getView().findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.textView_title).getVisibility());
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.tab_layout).getVisibility());
    }

    @Test
    public void hibernateSavesTheOptionTheSettingsSelectWithoutATap() {
        HibernateFragment f = open(new HibernateFragment(), "{}",
                "{\"tracking_mode\":{\"sample_rate\":1},\"scheduled_sleep\":{\"enable\":true,\"sleep\":115,\"awake\":5,\"start\":0}}");
        f.getView().findViewById(R.id.button_save).performClick();

        waitFor(() -> !server.requests("PUT", "/api/v1/accounts/100/settings/5001").isEmpty());
        JsonObject sleep = lastPut().getAsJsonObject("preferences").getAsJsonObject("scheduled_sleep");
        assertTrue(sleep.get("enable").getAsBoolean());
        assertEquals(120, sleep.get("wakeup_every_x_minutes").getAsInt());
    }

    @Test
    public void intervalsBelowTheDevicesMinimumAreNotOffered() {
        TrackingModeFragment f = openTrackingMode("{\"tracking_seconds\":false,\"minimal_tracking_interval_for_second\":15}");
        List<String> titles = titles(f);
        assertFalse(titles.contains(main.getString(R.string.update_location_every_5_seconds)));
        assertEquals(main.getString(R.string.update_location_every_15_seconds), titles.get(1));
    }

    @Test
    public void aScheduleWithTwoDaysIsKeptAndReadBackAfterReopening() {
        open(new SchedulerFragment(), "{}", "{}");
        main.findViewById(R.id.textView_addSchedule).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.editText_scheduleLabel)).setText("Work");
        add.findViewById(R.id.checkBox_mo).performClick();
        add.findViewById(R.id.checkBox_we).performClick();
        add.findViewById(R.id.textView_ok).performClick();

        main = null;
        open(new SchedulerFragment(), "{}", "{}");
        RecyclerView list = main.findViewById(R.id.recyclerView_schedules);
        ScheduleAdapter adapter = (ScheduleAdapter) list.getAdapter();
        waitFor(() -> adapter.getItemCount() == 1 && adapter.mList.get(0).schedulesDays.size() == 2 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Work", ((TextView) edit.findViewById(R.id.editText_scheduleLabel)).getText().toString());
        boolean[] days = new boolean[7];
        int[] boxes = {R.id.checkBox_su, R.id.checkBox_mo, R.id.checkBox_tu, R.id.checkBox_we, R.id.checkBox_th, R.id.checkBox_fr, R.id.checkBox_sa};
        for (int i = 0; i < 7; i++) days[i] = ((CheckBox) edit.findViewById(boxes[i])).isChecked();
        assertTrue(days[1] && days[3]);
        assertEquals(2, countTrue(days));

        // A day ticked and unticked again in the same dialog is not kept.
        CheckBox friday = edit.findViewById(R.id.checkBox_fr);
        friday.performClick();
        waitFor(() -> adapter.mList.get(0).schedulesDays.size() == 3);
        friday.performClick();
        waitFor(() -> adapter.mList.get(0).schedulesDays.size() == 2);
    }

    private static int countTrue(boolean[] a) {
        int n = 0;
        for (boolean b : a) if (b) n++;
        return n;
    }

    @Test
    public void nightModeSendsTheChosenHoursInMinutes() {
        NightModeFragment f = open(new NightModeFragment(), "{}",
                "{\"scheduled_sleep\":{\"enable\":true,\"repeat\":false,\"send_gps\":true,\"sleep\":480,\"awake\":0,\"start\":0}}");
        f.getView().findViewById(R.id.tenRB).performClick();
        f.getView().findViewById(R.id.saveBT).performClick();
        String inTenMinutes = new SimpleDateFormat("MM/dd/yy HH:mm a").format(new Date(System.currentTimeMillis() + 600000));
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_btn).performClick();

        waitFor(() -> !server.requests("PUT", "/api/v1/accounts/100/settings/5001").isEmpty());
        JsonObject sleep = lastPut().getAsJsonObject("preferences").getAsJsonObject("scheduled_sleep");
        assertTrue(sleep.get("enable").getAsBoolean());
        assertEquals(main.convertToMinutes(10, 0), sleep.get("sleep").getAsInt());
        assertEquals(5, sleep.get("awake").getAsInt());
        assertEquals(main.convertToMilli(inTenMinutes) / 1000, sleep.get("start").getAsLong());
    }

    @Test
    public void flightModeSetToAutomaticIsSentAsAutomatic() {
        FlightModeFragment f = open(new FlightModeFragment(), "{}",
                "{\"flight_mode\":{\"enable\":true,\"automatic\":false,\"start\":0,\"duration\":120}}");
        f.getView().findViewById(R.id.autoRB).performClick();
        f.getView().findViewById(R.id.saveBT).performClick();

        waitFor(() -> !server.requests("PUT", "/api/v1/accounts/100/settings/5001").isEmpty());
        assertTrue(lastPut().getAsJsonObject("preferences").getAsJsonObject("flight_mode").get("automatic").getAsBoolean());
    }

    @Test
    public void extendedBatteryPresetHidesTheCustomTimes() {
        ExtendedBatteryFragment f = open(new ExtendedBatteryFragment(), "{}",
                "{\"scheduled_sleep\":{\"enable\":true,\"repeat\":true,\"send_gps\":true,\"sleep\":715,\"awake\":5,\"start\":0}}");
        View customTimes = f.getView().findViewById(R.id.linearLayout);
        f.getView().findViewById(R.id.customRB).performClick();
        assertEquals(View.VISIBLE, customTimes.getVisibility());
        f.getView().findViewById(R.id.fourRB).performClick();
        assertEquals(View.GONE, customTimes.getVisibility());
    }

    @Test
    public void extendedBatterySavesTheScheduleToTheBackend() {
        ExtendedBatteryFragment f = open(new ExtendedBatteryFragment(), "{}",
                "{\"scheduled_sleep\":{\"enable\":true,\"repeat\":true,\"send_gps\":true,\"sleep\":715,\"awake\":5,\"start\":0}}");
        f.getView().findViewById(R.id.saveBT).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_btn).performClick();

        waitFor(() -> !server.requests("PUT", "/api/v1/accounts/100/settings/5001").isEmpty());
        JsonObject sleep = lastPut().getAsJsonObject("preferences").getAsJsonObject("scheduled_sleep");
        assertTrue(sleep.get("enable").getAsBoolean());
        assertEquals(715, sleep.get("sleep").getAsInt());
        assertEquals(5, sleep.get("awake").getAsInt());
    }
}
