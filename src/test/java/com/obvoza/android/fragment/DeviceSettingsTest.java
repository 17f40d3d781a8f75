package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.fragment.trackingmode.TrackingModeFragment;
import com.obvoza.android.model.Device2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest extends AppTest {

    /** A tracker whose type lacks the SOS button and the beeper, with boot logs 3 and 40 days old. */
    private static final String LIMITED_TRACKER = "{\"device_types\": [{\"type_id\": 7, \"name\": \"Mini\", \"features\": {"
            + "\"rl_keys\": \"supported\", \"sos_button\": \"not-supported\", \"scheduled_sleep\": \"supported\","
            + "\"light_sensor\": \"supported\", \"beep_sound\": \"not-supported\", \"bluetooth\": \"not-supported\","
            + "\"gsm_sleep_mode\": \"not-supported\"}}],"
            + "\"devices\": [{\"device_id\": 100009, \"imei\": \"860000000000099\", \"account_id\": 100, \"brand\": \"obvoza\","
            + "\"name\": \"Mini\", \"type_id\": 7, \"settings_id\": 5009, \"boot_logs\": ["
            + "{\"id\": 1, \"device_id\": 100009, \"msg_description\": \"Power on\", \"created_at\": " + (System.currentTimeMillis() - 3 * 86_400_000L) + "},"
            + "{\"id\": 2, \"device_id\": 100009, \"msg_description\": \"Old reboot\", \"created_at\": " + (System.currentTimeMillis() - 40 * 86_400_000L) + "}]}]}";

    /** A tracker whose type has every feature the settings screen can hide. */
    private static final String FULL_TRACKER = "{\"device_types\": [{\"type_id\": 8, \"name\": \"Max\", \"features\": {"
            + "\"rl_keys\": \"supported\", \"sos_button\": \"supported\", \"scheduled_sleep\": \"supported\","
            + "\"light_sensor\": \"supported\", \"beep_sound\": \"supported\", \"bluetooth\": \"supported\","
            + "\"gsm_sleep_mode\": \"supported\"}}],"
            + "\"devices\": [{\"device_id\": 100010, \"imei\": \"860000000000100\", \"account_id\": 100, \"brand\": \"obvoza\","
            + "\"name\": \"Max\", \"type_id\": 8, \"settings_id\": 5010}]}";

    /** The tracker as the stand-in's device list names it now, with its type's features. */
    private Device2 tracker(String id) {
        JsonObject d = server.deviceById(id), o = new JsonObject();
        o.add("device_id", d.get("device_id"));
        o.add("device_name", d.get("name"));
        o.add("settings_id", d.get("settings_id"));
        o.add("type_id", d.get("type_id"));
        for (JsonElement type : server.state().getAsJsonArray("device_types"))
            if (type.getAsJsonObject().get("type_id").equals(d.get("type_id"))) o.add("features", type.getAsJsonObject().get("features"));
        return new Gson().fromJson(o, Device2.class);
    }

    /** Opens the tracker's settings as the home map does (MainActivity.gotoHomeSetting) and waits for them to load. */
    private MainActivity openSettings(MainActivity main, String id) {
        int loads = server.requests("GET", "/api/v1/accounts/100/settings/").size();
        main.gotoHomeSetting(tracker(id));
        until(() -> shown(main) instanceof DeviceSettingsFragment
                && server.requests("GET", "/api/v1/accounts/100/settings/").size() > loads);
        until(() -> main.findViewById(R.id.speedET) != null);
        settle();
        return main;
    }

    /**
     * Waits until the app has made no call for 1.5 s (answers handled): the first load checks the
     * stored speed unit, which sends it to the account and loads the settings once more.
     */
    private void settle() {
        long[] last = {-1, 0};
        until(() -> {
            if (server.requests.size() != last[0]) {
                last[0] = server.requests.size();
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 1500;
        });
    }

    private static View view(MainActivity main, int id) {
        return main.findViewById(id);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The showing dialog shown last that holds the view. */
    private static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }

    /** Taps a row as a user does: it is shown, has a size and shows its label. */
    private static void tapRow(MainActivity main, int id, int label) {
        View row = view(main, id);
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        ArrayList<View> labels = new ArrayList<>();
        row.findViewsWithText(labels, main.getString(label), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(labels.isEmpty());
        row.performClick();
    }

    private JsonObject speedLimit() {
        return server.deviceById("100001").getAsJsonObject("settings").getAsJsonObject("preferences").getAsJsonObject("speed_limit");
    }

    @Test
    public void speedAlertAndNameAreSavedAndShownOnReopen() {
        saveLogin();
        MainActivity main = openSettings(start(MainActivity.class), "100001");
        assertEquals("Car", text(main, R.id.input_tracker_name));
        view(main, R.id.speedSW).performClick();
        type(main, R.id.input_tracker_name, "Family car");

        // a speed of 0 is refused with the speed alert notice, nothing is sent
        type(main, R.id.speedET, "0");
        click(main, R.id.saveSettingBtn);
        until(() -> dialogWith(R.id.msgTV) != null);
        Dialog notice = dialogWith(R.id.msgTV);
        assertEquals(main.getString(R.string.to_get_speed_alerts_you_must_enter_a_speed),
                ((TextView) notice.findViewById(R.id.msgTV)).getText().toString());
        assertTrue(server.requests("PUT", "/api/v1/accounts/100/settings/").isEmpty());
        notice.dismiss();

        type(main, R.id.speedET, "80");
        click(main, R.id.saveSettingBtn);
        until(() -> server.requests("PUT", "/api/v1/accounts/100/settings/5001").size() == 1);
        until(() -> speedLimit().get("value").getAsInt() == 80);
        assertTrue(speedLimit().get("enable").getAsBoolean());
        assertEquals("Family car", server.deviceById("100001").get("name").getAsString());

        openSettings(main, "100001");
        assertEquals("Family car", text(main, R.id.input_tracker_name));
        until(() -> ((Switch) view(main, R.id.speedSW)).isChecked());
        assertEquals("80", text(main, R.id.speedET));
    }

    @Test
    public void contactAddedFromTheAlertDialogIsListed() {
        saveLogin();
        MainActivity main = openSettings(start(MainActivity.class), "100001");
        click(main, R.id.speedV);
        until(() -> server.requests("GET", "/api/v1/accounts/100/contacts").size() == 1);
        Dialog contacts = dialogWith(R.id.contactRV);
        TextView none = contacts.findViewById(R.id.noTV);
        assertEquals(View.VISIBLE, none.getVisibility());
        ((Spanned) none.getText()).getSpans(0, none.length(), ClickableSpan.class)[0].onClick(none);
        until(() -> shown(main) instanceof AddContactFragment);
        until(() -> main.findViewById(R.id.addBT) != null);
        type(main, R.id.nameET, "Ann");
        type(main, R.id.emailET, "ann@example.com");
        click(main, R.id.addBT);
        until(() -> server.requests("POST", "/api/v1/accounts/100/contacts").size() == 1);
        until(() -> text(main, R.id.nameET).isEmpty());
        assertEquals("ann@example.com", server.state().getAsJsonArray("contacts").get(0).getAsJsonObject().get("address").getAsString());

        main.onBackPressed();
        until(() -> shown(main) instanceof DeviceSettingsFragment && main.findViewById(R.id.speedV) != null);
        int loads = server.requests("GET", "/api/v1/accounts/100/contacts").size();
        click(main, R.id.speedV);
        until(() -> server.requests("GET", "/api/v1/accounts/100/devices/100001/contacts").size() > 0
                && server.requests("GET", "/api/v1/accounts/100/contacts").size() > loads);
        RecyclerView list = dialogWith(R.id.contactRV).findViewById(R.id.contactRV);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView row = list.getChildAt(0).findViewById(R.id.emailCB);
        assertEquals("Ann", row.getText().toString());

        // ticking it makes the contact one who gets this tracker's speed alerts
        row.performClick();
        until(() -> server.state().getAsJsonArray("contact_assignments").size() == 1);
        assertEquals("[\"speed_limit\"]", server.state().getAsJsonArray("contact_assignments").get(0).getAsJsonObject().get("eventTypes").toString());
    }

    @Test
    public void unsupportedSettingsAreHiddenAndBootLogShowsTheLast28Days() {
        server.loadAccount(LIMITED_TRACKER);
        saveLogin();
        store.saveString("currentDeviceId", "100009");  // the tracker the home map has selected
        MainActivity main = openSettings(start(MainActivity.class), "100009");
        assertEquals(View.GONE, view(main, R.id.beepRL).getVisibility());
        assertEquals(View.GONE, view(main, R.id.sosRL).getVisibility());
        assertEquals(View.GONE, view(main, R.id.bluetoothRL).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.right_key_RL).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.lightDetectionRL).getVisibility());

        click(main, R.id.deviceBootLogRL);
        until(() -> shown(main) instanceof BootLogFragment);
        RecyclerView logs = main.findViewById(R.id.recyclerView);
        until(() -> logs.getAdapter() != null && logs.getAdapter().getItemCount() == 1);
        logs.measure(0, 0);
        logs.layout(0, 0, 1000, 2000);
        assertEquals("Power on", ((TextView) logs.getChildAt(0).findViewById(R.id.messageTV)).getText().toString());
    }

    @Test
    public void beepAndSosSwitchesShowOnlyForATrackerThatHasThem() {
        server.loadAccount(LIMITED_TRACKER);
        server.loadAccount(FULL_TRACKER);
        saveLogin();
        MainActivity main = openSettings(start(MainActivity.class), "100009");
        assertFalse(view(main, R.id.beepSW).isShown());
        assertFalse(view(main, R.id.sosSW).isShown());

        openSettings(main, "100010");
        assertTrue(view(main, R.id.beepSW).isShown());
        assertTrue(view(main, R.id.sosSW).isShown());
    }

    /** A 40 x 30 red picture that the gallery hands back. */
    static Intent pickedPicture(Activity activity) {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(picture);
    }

    /** Answers the crop step the activity started with what the crop screen itself answers. */
    static void crop(Activity activity) {
        Intent crop = shadowOf(activity).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(com.lorsatro.croperino.CropImageActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureFromTheGalleryShowsAsTheTrackersPhoto() {
        saveLogin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = openSettings(start(MainActivity.class), "100001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // taps within a second of the start are ignored
        shown(main).getView().findViewById(R.id.frameLayout).performClick();
        until(() -> main.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet").getView() != null);
        main.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet").getView().findViewById(R.id.galleryTextView).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, pickedPicture(main));
        crop(main);
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.deviceImage)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(20, 15));
    }

    @Test
    public void chaseModeRowTurnsChaseModeOnForTheTracker() {
        saveLogin();
        MainActivity main = openSettings(start(MainActivity.class), "100001");
        tapRow(main, R.id.chaseModeRL, R.string.chase_mode);
        until(() -> shown(main) instanceof ChaseModeSettingsFragment && main.findViewById(R.id.chaseModeSW) != null);
        click(main, R.id.chaseModeSW);
        assertTrue(store.getBoolean("CHASE_MODE_100001"));
    }

    @Test
    public void trackingModeRowOpensTheTrackersTrackingModes() {
        saveLogin();
        MainActivity main = openSettings(start(MainActivity.class), "100001");
        int loads = server.requests("GET", "/api/v1/accounts/100/settings/5001").size();
        tapRow(main, R.id.relativeLayout_trackingMode, R.string.tracking_modes);
        until(() -> shown(main) instanceof TrackingModeFragment
                && server.requests("GET", "/api/v1/accounts/100/settings/5001").size() > loads);
    }

    @Test
    public void aTrackerReportingEveryMinuteKeepsItsIntervalOnSave() {
        saveLogin();
        MainActivity main = openSettings(start(MainActivity.class), "100001");  // it reports every minute
        assertEquals(main.getString(R.string.one_minute), ((Spinner) view(main, R.id.locationSP)).getSelectedItem());
        click(main, R.id.saveSettingBtn);
        until(() -> server.requests("PUT", "/api/v1/accounts/100/settings/5001").size() == 1);
        JsonObject mode = server.deviceById("100001").getAsJsonObject("settings").getAsJsonObject("preferences").getAsJsonObject("tracking_mode");
        assertEquals(1, mode.get("sample_rate").getAsInt());
    }
}
