/*
 * Lets the user pick a nearby Wi-Fi network, give it a zone name and register it on the server as
 * a Wi-Fi safe zone linked to a device. onViewCreated fills the device spinner from the activity's
 * dashboard devices and binds the adapter to the shared values list. It then turns Wi-Fi on if it
 * is off and, once permissions are granted, starts a scan. The broadcast receiver appends one row
 * per scan result, unregisters itself and refreshes the adapter, and onWifiSelected records the
 * tapped row. Save posts the zone, and a 201 reply leads to a second call that assigns the new
 * zone id to the selected device id.
 */
package com.obvoza.android.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.WifiListAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.WifiListModel;
import com.obvoza.android.presenter.WifiListInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements WifiListInterface so that WifiListAdapter, which receives this fragment in
 * setUpRecyclerView, can report the tapped network through onWifiSelected.
 */
public class AddWifiZoneFragment extends BaseFragment implements View.OnClickListener,
        WifiListInterface {
    private RecyclerView wifiRV;
    private EditText zoneNameET;
    private Spinner deviceSP;
    private Button saveBT;

    private String selectedEvent = "";
    private String selectedDeviceName = "";
    /**
     * Stays -1 while "Show all" (spinner position 0) is selected, and hitAssignApi sends whatever
     * value is held here as the single device id.
     */
    private int selectedDeviceID = -1;
    private boolean isSingle = false;
    /**
     * Set by the spinner listener: true for a specific device row and false for "Show all".
     */
    private boolean singleDevice = false;
    /**
     * Spinner position p (p >= 1) maps to index p - 1 of this list, because position 0 is the
     * extra "Show all" entry.
     */
    private ArrayList<Device2> locationList = new ArrayList<>();

    private final int MY_PERMISSIONS_ACCESS_COARSE_LOCATION = 1;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 125;

    private WifiManager wifiManager;
    /**
     * The same list instance is handed to WifiListAdapter, so rows the receiver appends here
     * appear once notifyDataSetChanged runs.
     */
    List<WifiListModel> values = new ArrayList<>();
    int netCount = 0;
    List<ScanResult> wifiList;
    private WifiListAdapter wifiListAdapter;
    RecyclerView recyclerView;
    /**
     * wifiName and wifiAddress stay null until the user taps a row, and AddWifiZone sends them as
     * they are.
     */
    private String wifiName;
    private String wifiAddress;
    private WifiListModel wifiListModel;
    /**
     * Kept in a field so the OK button's listener can dismiss the popup.
     */
    private Dialog dialog;

    public static AddWifiZoneFragment newInstance() {
        return new AddWifiZoneFragment();
    }

    /**
     * Casts the host to MainActivity, so this fragment throws ClassCastException if another
     * activity hosts it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((MainActivity) baseActivity).setTitleToolBar("Add Wi-fi safe zone", false);

        return inflater.inflate(R.layout.fragment_add_wifi_zone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,getContext());

        wifiRV = (RecyclerView) view.findViewById(R.id.wifiRV);
        zoneNameET = (EditText) view.findViewById(R.id.zoneNameET);
        deviceSP = (Spinner) view.findViewById(R.id.deviceSP);
        saveBT = (Button) view.findViewById(R.id.saveBT);

        saveBT.setOnClickListener(this);

        // The cast needs getDevices to return an ArrayList at runtime, and the spinner is built
        // from this list, so the list must be loaded before setUpDeviceSpinner.
        locationList = (ArrayList<Device2>) baseActivity.mDashboard2.getDevices();
        setUpDeviceSpinner();
        // The adapter must exist before scanWifi, because the receiver calls
        // wifiListAdapter.notifyDataSetChanged.
        setUpRecyclerView();
        wifiManager = (WifiManager) baseActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is enabled before scanWifi so that the scan started after the permission check has
        // a radio to use.
        if (!wifiManager.isWifiEnabled()) {
            showMessage("Turning wifi on!");
            wifiManager.setWifiEnabled(true);
        }
        scanWifi();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveBT) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,this.getClass(),"Click","Save Wifi Zone");

            AddWifiZone();
        }
    }

    /**
     * Starts each scan from an empty list. If permission is denied, nothing is registered and the
     * list stays empty.
     */
    private void scanWifi() {
        values.clear();

        baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE}, new BaseActivity.PermissionCallback() {
            @Override
            public void permGranted() {
                // The receiver is registered before startScan so that the results broadcast cannot
                // arrive before anything is listening.
                baseActivity.registerReceiver(wifiReceiver, new
                        IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                wifiManager.startScan();
            }

            @Override
            public void permDenied() {
            }
        });
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    /**
     * Builds labels of length size + 1 with "Show all" first. For example, devices named "Car" and
     * "" with id 42 give ["Show all", "Car", "42"].
     */
    private void setUpDeviceSpinner() {
        String[] items = new String[locationList.size() + 1];
        items[0] = "Show all";
        final String[] finalItems = items;
        for (int i = 0; i < locationList.size(); i++) {
            // A null or empty device name falls back to the device id as text.
            if (locationList.get(i).getDevice_name() != null && !locationList.get(i).getDevice_name().equalsIgnoreCase("")) {
                finalItems[i + 1] = locationList.get(i).getDevice_name();
            } else {
                finalItems[i + 1] = String.valueOf(locationList.get(i).getDevice_id());
            }

        }
        ArrayAdapter aa = new ArrayAdapter(baseActivity, R.layout.custom_spinner_item, finalItems);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The listener is attached before the adapter and the selection below, so the initial or
        // preselected row also updates selectedDeviceID and singleDevice.
        deviceSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (position == 0) {
                    selectedDeviceName = "";
                    selectedDeviceID = -1;
                    singleDevice = false;
                } else {
                    selectedDeviceName = finalItems[position];
                    selectedDeviceID = locationList.get(position - 1).getDevice_id();
                    singleDevice = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        deviceSP.setAdapter(aa);
        // When the stored FILTER_NOTIFICATION flag is set, the row whose device id equals the
        // stored DeviceId_Notification is preselected, and the last match wins if ids repeat.
        // Integer.valueOf throws NumberFormatException for a non-numeric string, and nothing here
        // catches it. If no id matches, setSelection is never called.
        if (baseActivity.store.getBoolean("FILTER_NOTIFICATION")) {
            String id = baseActivity.store.getString("DeviceId_Notification");
            int idVal = Integer.valueOf(id);
            for (int i = 0; i < locationList.size(); i++) {
                if (idVal == locationList.get(i).getDevice_id()) {
                    deviceSP.setSelection(i + 1);
                }
            }
        } else {
            deviceSP.setSelection(0);
        }
    }

    private void setUpRecyclerView() {
        wifiRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        wifiListAdapter = new WifiListAdapter(values, baseActivity, this);
        wifiRV.setAdapter(wifiListAdapter);
    }

    /**
     * Handles one scan-results broadcast. Each ScanResult becomes an unchecked row with the SSID
     * as its name and the BSSID as its hardware address.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {

            // EXTRA_RESULTS_UPDATED is false when the scan did not complete, in which case
            // getScanResults returns the previous results.
            boolean success = intent.getBooleanExtra(
                    WifiManager.EXTRA_RESULTS_UPDATED, false);
            if (success) {
                wifiList = wifiManager.getScanResults();
                WifiInfo wInfo = wifiManager.getConnectionInfo();
                // The current connection info is read here, but each row takes its address from
                // its own ScanResult.
                String macAddress = wInfo.getMacAddress();


                for (ScanResult a : wifiList) {
                    WifiListModel wifiListModel = new WifiListModel();
                    wifiListModel.setChecked(false);
                    wifiListModel.setName(a.SSID);
                    wifiListModel.setHardware_address(a.BSSID);
                    values.add(wifiListModel);
                }


            } else {
                // Stale results: the SSID is shown and the BSSID kept as address
                wifiList = wifiManager.getScanResults();

                for (ScanResult a : wifiList) {
                    WifiListModel wifiListModel = new WifiListModel();

                    wifiListModel.setChecked(false);
                    wifiListModel.setName(a.SSID);
                    wifiListModel.setHardware_address(a.BSSID);
                    values.add(wifiListModel);
                }
            }
            // Unregistering after the first broadcast means each scanWifi call adds at most one
            // batch of rows, so later scans by other apps do not append duplicates.
            baseActivity.unregisterReceiver(this);
            wifiListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Called by the adapter for the tapped row. The last call wins, and the values are read only
     * when Save runs.
     */
    @Override
    public void onWifiSelected(String name, String macAddress) {
        wifiName = name;
        wifiAddress = macAddress;
    }

    /**
     * If the view is destroyed before the results broadcast arrives, the receiver is still
     * registered and would otherwise write into values and the adapter after the view is gone.
     */
    @Override
    public void onDestroyView() {
        try {
            baseActivity.unregisterReceiver(wifiReceiver);
        } catch (IllegalArgumentException ignored) {
            // Already unregistered after a broadcast, or never registered.
        }
        super.onDestroyView();
    }


    /**
     * Posts the zone with the stored access_token and accountId: the selected network's name and
     * hardware address, the trimmed zone name as address, and disable_gsm set to true. A 201 leads
     * to hitAssignApi with the returned id, a 401 shows the not-authorised message and calls
     * setNotificationToken(false), and any other code just stops the progress dialog.
     */
    private void AddWifiZone() {
        baseActivity.startProgressDialog();
        WifiListModel wifiListModel = new WifiListModel();
        wifiListModel.setHardware_address(wifiAddress);
        wifiListModel.setName(wifiName);
        wifiListModel.setAddress(zoneNameET.getText().toString().trim());
        wifiListModel.setDisable_gsm(true);
        baseActivity.retrofitClient.addWifiZone(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), wifiListModel).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 201) {
                    try {
                        String result = null;
                        JSONObject obj = null;
                        if (response.body() != null) {
                            result = response.body().toString();
                        }
                        obj = new JSONObject(result);
                        showSnackBar("Wifi safe zone added successfully!");
                        // The progress dialog is stopped before the assign call starts, and
                        // hitAssignApi stops it again in its own callbacks.
                        baseActivity.stopProgressDialog();
                        // A reply body without an integer "id" throws JSONException, which ends
                        // the flow without assigning the zone.
                        hitAssignApi(obj.getInt("id"));

                    } catch (JSONException e) {
                        baseActivity.stopProgressDialog();
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    baseActivity.stopProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        // Retry rebuilds the request from the current field values rather than
                        // re-sending the failed call.
                        AddWifiZone();
                    }
                });
            }
        });
    }

    /**
     * Assigns an existing zone id to a one-element list holding selectedDeviceID, so with "Show
     * all" the list is [-1]. A 200 or 201 leaves the screen and shows the confirmation popup, a
     * 401 is handled as in AddWifiZone, a 415 shows its code, and other codes only stop the
     * progress dialog. Retry after a failure re-sends the same id and does not create a second
     * zone.
     */
    private void hitAssignApi(final Integer id) {
        try {
            List<Integer> list = new ArrayList<>();
            list.add(selectedDeviceID);
            baseActivity.retrofitClient.assignWifi(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), id, list).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code() == 201 || response.code() == 200) {
                        // The screen is popped first. The popup is built on baseActivity rather
                        // than on this fragment's view, so it still appears over the previous
                        // screen.
                        baseActivity.onBackPressed();
                        showZoneLinkedPopUp(baseActivity.getString(R.string.zone_updata_sucessfully), baseActivity.getString(R.string.you_will_be_alerted_every_time_your_tracker_connects_with_wifi_safe_zone));
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else if (response.code() == 415) {
                        showMessage("Error code: 415");
                        baseActivity.stopProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.DismissServerSnackBar();
                            hitAssignApi(id);
                        }
                    });
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Shows a modal confirmation that only the OK button closes, because outside touches are
     * disabled.
     */
    private void showZoneLinkedPopUp(String title, String msg) {
        dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.zone_created_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is 90% of the display width, so a 1080 px wide screen gives a 972 px wide dialog.
        int width = (int) (metrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView msgTV = (TextView) dialog.findViewById(R.id.msgTV);
        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);

        titleTV.setText(title);
        msgTV.setText(msg);


        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }
}
