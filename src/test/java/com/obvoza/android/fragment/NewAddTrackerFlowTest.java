package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;

import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewAddTrackerFlowTest extends AppTest {

    private MainActivity main;
    private NewAddTrackerFlowFragment flow;

    /** Opens the flow as the home screen's add-device dialog does, and types the ID and IMEI. */
    private void enter(String id, String imei) {
        saveLogin();
        main = start(MainActivity.class);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("homedashboard");
        store.setInt("ACTIVATION_STEP", 1);
        flow = new NewAddTrackerFlowFragment(home);
        main.getSupportFragmentManager().beginTransaction().addToBackStack("addNewFlow")
                .replace(R.id.content_frame, flow).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        type(main, R.id.etInputTrackerID, id);
        type(main, R.id.etInputIMEI, imei);
        ((CheckBox) main.findViewById(R.id.cbAcceptTerms)).setChecked(true);
        click(main, R.id.btnNext);
    }

    private boolean shown(int id) {
        return flow.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void unassignedTrackerGoesThroughTheStepsIntoTheAccount() {
        server.loadAccount("{\"devices\": [{\"device_id\": 200002, \"imei\": \"860000000000055\", \"brand\": \"obvoza\","
                + " \"type_id\": 3, \"settings_id\": 5003, \"plans\": [{\"plan_id\": 1, \"name\": \"Monthly\","
                + " \"activation_date\": 1714521600000, \"expiration_date\": 4102444800000}]}]}");
        enter("200002", "0055");
        waitFor(() -> shown(R.id.constraintNameIt));
        type(main, R.id.etInputName, "Bike");
        click(main, R.id.btnNameItNext);
        waitFor(() -> shown(R.id.constraintUsage));
        ((RadioButton) main.findViewById(R.id.rbUsage_bike)).setChecked(true);
        click(main, R.id.btnUsage);
        waitFor(() -> shown(R.id.constraintInterval));
        click(main, R.id.btnIntervalNext);
        waitFor(() -> shown(R.id.constraintAddPhoto));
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
    }
}
