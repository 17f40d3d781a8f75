package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.QRScannerActivity;
import com.obvoza.android.fragment.zammad.CreateTicketFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NewAddTrackerFlowTest extends AppTest {

    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private NewAddTrackerFlowFragment flow;

    /** Opens the flow as the home screen's add-device dialog does. */
    private void open() {
        saveLogin();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("homedashboard");
        store.setInt("ACTIVATION_STEP", 1);
        flow = new NewAddTrackerFlowFragment(home);
        main.getSupportFragmentManager().beginTransaction().addToBackStack("addNewFlow")
                .replace(R.id.content_frame, flow).commit();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** Opens the flow and types the ID and IMEI. */
    private void enter(String id, String imei) {
        open();
        type(main, R.id.etInputTrackerID, id);
        type(main, R.id.etInputIMEI, imei);
        ((CheckBox) main.findViewById(R.id.cbAcceptTerms)).setChecked(true);
        click(main, R.id.btnNext);
    }

    /** The next screen of that class the app starts (the system's permission requests are passed over). */
    private Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    private boolean shown(int id) {
        return flow.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * From the drawer's add-device row and the first tracker type, takes an unassigned tracker
     * named Bike, used for a bike, through the steps up to its photo.
     */
    private void toThePhotoStep() {
        server.loadAccount("{\"devices\": [{\"device_id\": 200002, \"imei\": \"860000000000055\", \"brand\": \"obvoza\","
                + " \"type_id\": 3, \"settings_id\": 5003, \"lat\": 34.05, \"lng\": -118.25, \"time\": 1714557600, \"plans\": [{\"plan_id\": 1, \"name\": \"Monthly\","
                + " \"activation_date\": 1714521600000, \"expiration_date\": 4102444800000}]}]}");
        saveLogin();
        main = start(MainActivity.class);
        click(main, R.id.menuIV);
        click(main, R.id.addDeviceTV);
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView types = main.findViewById(R.id.recyclerViewPlans);
        types.measure(0, 0);
        types.layout(0, 0, 1000, 2000);
        types.getChildAt(0).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        flow = (NewAddTrackerFlowFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        type(main, R.id.etInputTrackerID, "200002");
        type(main, R.id.etInputIMEI, "0055");
        ((CheckBox) main.findViewById(R.id.cbAcceptTerms)).setChecked(true);
        click(main, R.id.btnNext);
        waitFor(() -> shown(R.id.constraintNameIt));
        type(main, R.id.etInputName, "Bike");
        click(main, R.id.btnNameItNext);
        waitFor(() -> shown(R.id.constraintUsage));
        ((RadioButton) main.findViewById(R.id.rbUsage_bike)).setChecked(true);
        click(main, R.id.btnUsage);
        waitFor(() -> shown(R.id.constraintInterval));
        click(main, R.id.btnIntervalNext);
        waitFor(() -> shown(R.id.constraintAddPhoto));
    }

    @Test
    public void aSecondTrackerIsAddedFromTheDrawerAndBothShowOnTheMap() {
        server.deviceById("100002").remove("account_id");  // the account has one tracker: Car
        toThePhotoStep();
        GridView grid = main.findViewById(R.id.gridViewAddPhoto);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageViewIconDefault).performClick();
        click(main, R.id.btnTakePhoto);
        waitFor(() -> server.deviceById("200002").has("icon_url"));

        assertEquals(100, server.deviceById("200002").get("account_id").getAsInt());
        assertEquals("Bike", server.deviceById("200002").get("name").getAsString());
        assertEquals("Bike", server.deviceById("200002").get("usage").getAsString());
        assertEquals(60, server.deviceById("200002").getAsJsonObject("settings").getAsJsonObject("preferences")
                .getAsJsonObject("tracking_mode").get("sample_rate").getAsInt());
        waitFor(() -> main.alertDialog != null && main.alertDialog.isShowing());
        ((AlertDialog) main.alertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        GoogleMap map = readyMap(main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.mapView),
                m -> m.getMarkers().size() == 2);
        assertEquals(Arrays.asList("Bike", "Car"), map.getMarkers().stream().map(Marker::getTitle).sorted().collect(Collectors.toList()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureFromTheGalleryShowsInThePhotoStep() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        toThePhotoStep();
        GridView grid = main.findViewById(R.id.gridViewAddPhoto);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageViewIconDefault).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.btnChoosePhoto).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, DeviceSettingsTest.pickedPicture(main));
        DeviceSettingsTest.crop(main);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) == flow && shown(R.id.constraintAddPhoto));
        ImageView photo = grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageViewIcon);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(Color.RED, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(20, 15));
    }

    @Test
    public void alreadyAssignedTrackerOffersCallUsAndATicketToTheHelpDesk() {
        enter("100001", "0011");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog callUs = ShadowDialog.getLatestDialog();
        assertNotNull(callUs.findViewById(R.id.call_usBT));
        assertEquals(View.GONE, callUs.findViewById(R.id.tvErrorDesc).getVisibility());
        assertTrue(server.requests("GET", "/api/v1/devices/100001/features").isEmpty());

        callUs.findViewById(R.id.bt_createTicket).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CreateTicketFragment);
        click(main, R.id.button_ticketSubmit);
        assertNotNull(((EditText) main.findViewById(R.id.editText_body)).getError());
        type(main, R.id.editText_body, "Tracker already taken\nIt says the tracker is assigned to someone else.");
        click(main, R.id.button_ticketSubmit);
        waitFor(() -> !server.tickets.isEmpty());
        assertEquals("Tracker already taken", server.tickets.get(0).get("title").getAsString());
        assertTrue(server.tickets.get(0).getAsJsonObject("article").get("body").getAsString().contains("assigned to someone else"));
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) == flow); // the form closes
    }

    @Test
    public void trackerOfAnotherBrandOpensIncorrectApp() {
        enter("300001", "0044");
        waitFor(() -> flow.getChildFragmentManager().findFragmentByTag("incorrectAppFragment") != null);
        IncorrectAppFragment incorrect = (IncorrectAppFragment) flow.getChildFragmentManager().findFragmentByTag("incorrectAppFragment");
        waitFor(() -> incorrect.getView() != null);
        assertEquals("This tracker is activated with another app",
                ((TextView) incorrect.getView().findViewById(R.id.tvErrorMessage)).getText().toString());
        incorrect.getView().findViewById(R.id.btnInstall).performClick();
        Intent install = nextScreen(main);
        assertEquals("https://play.example/other-app", install.getDataString());
        assertFalse(server.deviceById("300001").has("claimed_by"));

        // the system recreates the screen (a turn of the phone): the sheet shows the same message and link
        screen.recreate();
        main = screen.get();
        Fragment restored = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().findFragmentByTag("incorrectAppFragment");
        waitFor(() -> restored.getView() != null);
        assertEquals("This tracker is activated with another app",
                ((TextView) restored.getView().findViewById(R.id.tvErrorMessage)).getText().toString());
        restored.getView().findViewById(R.id.btnInstall).performClick();
        assertEquals("https://play.example/other-app", nextScreen(main).getDataString());
    }

    @Test
    public void theDeviceGuideKeepsItsTypeWhenTheScreenIsRecreated() {
        open();
        click(main, R.id.tvHow_to_find_device_details);
        main.alertDialog.findViewById(R.id.ivPlus2g).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        screen.recreate();
        main = screen.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DeviceTypesGuideFragment);
        assertEquals(main.getString(R.string.tracki_plus_2g), ((TextView) main.findViewById(R.id.tvTrackiUniversal)).getText().toString());
    }

    @Test
    public void emptyImeiIsRefusedWithoutACall() {
        enter("200001", "");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvImeiError).getVisibility());
        assertEquals(main.getString(R.string.please_enter_imei_number), ((TextView) main.findViewById(R.id.tvImeiError)).getText().toString());
        assertTrue(server.requests("GET", "/api/v1/devices/200001").isEmpty());
    }

    @Test
    public void scannedCodeFillsTheIdAndImei() throws Exception {
        saveLogin();
        main = start(MainActivity.class);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        store.setInt("ACTIVATION_STEP", 1);
        flow = new NewAddTrackerFlowFragment(null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, flow).commitNow();
        click(main, R.id.btnActivateScanQRCode);
        Intent scan = started(QRScannerActivity.class);

        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class, scan).setup().get();
        BitMatrix code = new QRCodeWriter().encode("https://t.example/a?id=123456789&imei=860000000000033", BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[240 * 240];
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) frame[y * 240 + x] = (byte) (code.get(x, y) ? 0 : 255);
        java.lang.reflect.Field camera = QRScannerActivity.class.getDeclaredField("mCodeScanner");
        camera.setAccessible(true);
        ((CodeScanner) camera.get(scanner)).decodeFrame(frame, 240, 240);
        assertTrue(scanner.isFinishing());

        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("123456789", ((TextView) main.findViewById(R.id.etInputTrackerID)).getText().toString());
        assertEquals("0033", ((TextView) main.findViewById(R.id.etInputIMEI)).getText().toString());
    }

    @Test
    public void trackerWithoutAPlanIsHandedToThePlanStep() {
        enter("200001", "0033");
        waitFor(() -> store.getInt("ACTIVATION_STEP", 1) == 2 && shown(R.id.constraintPowerOn));
        waitFor(() -> !server.requests("GET", "/api/v1/accounts/100/devices/200001").isEmpty());
        click(main, R.id.btnNext);
        assertTrue(shown(R.id.constraintSubscription));
        click(main, R.id.btnSubscriptionNext);
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment plans = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(plans instanceof NewPlanDesignFragment);
        assertEquals("200001", plans.getArguments().getString("DEVICE_ID"));
        assertEquals(100, server.deviceById("200001").get("account_id").getAsInt());
    }
}
