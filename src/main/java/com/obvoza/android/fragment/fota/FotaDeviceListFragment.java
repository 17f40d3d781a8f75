/*
 * Lists the account's trackers that need new firmware and starts over-the-air updates for one
 * tracker or for all of them over a Wi-Fi network the user picks. onViewCreated reads the devices
 * from the arguments, builds the list, fetches each tracker's update status and the current
 * firmware text, and starts a Wi-Fi scan ahead of time. Tapping a row sets the static
 * single-device flag and opens a reminder screen, while the update button clears the flag and
 * opens the Wi-Fi list dialog. Picking a network opens a password dialog, and confirming it sends
 * either a per-device or an account-wide request depending on that flag. A single alertDialog
 * field holds whichever dialog is current, and push broadcasts and server status replies change
 * fota_status on list items and refresh those rows.
 */
package com.obvoza.android.fragment.fota;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.FotaDeviceListAdapter;
import com.obvoza.android.adapters.FotaWifiListAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentFotaDeviceListBinding;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.WifiModel;
import com.obvoza.android.model.fota.FotaDeviceStatusItem;
import com.obvoza.android.services.MyFirebaseMessagingService;
import com.obvoza.android.utils.KeyboardUtils;
import com.obvoza.android.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Casts baseActivity to MainActivity for toolbar calls, so it must be hosted by that activity or
 * the cast throws.
 */
public class FotaDeviceListFragment extends BaseFragment {

    private FragmentFotaDeviceListBinding binding;
    /**
     * Indexes into this list are used directly as adapter positions in notifyItemChanged, so its
     * order must match the rows the device adapter shows.
     */
    private ArrayList<Device2> arrayList;
    private FotaWifiListAdapter wifiListAdapter;
    private FotaDeviceListAdapter deviceListAdapter;
    /**
     * One slot shared by the Wi-Fi list, password and connecting dialogs. Each show method
     * dismisses what the slot holds before replacing it, so any later dismiss through this field
     * reaches only the most recent dialog.
     */
    private AlertDialog alertDialog = null;
    private WifiManager mWifiManager;
    /**
     * Set from the Wi-Fi list dialog's layout, so it stays null until showWifiList has run; the
     * scan code null-checks it for that reason.
     */
    private ShimmerFrameLayout shimmerFrameLayout;
    private TextView textViewNoWifiRecord;
    /**
     * Created eagerly so wifiListAdapter can be built with it in onViewCreated before any scan has
     * run; the scan receiver inserts new networks at index 0.
     */
    private ArrayList<WifiModel> arrayWifiList = new ArrayList<>();
    /**
     * The tracker last tapped in the list; it stays null until a row is tapped, and the per-device
     * update reads its id for the request path.
     */
    private Device2 mDevice;
    /**
     * Passed to goToAppPermissionSettings and matched again in onActivityResult to trigger a
     * rescan.
     */
    private static final int REQUEST_APP_SETTINGS = 1001;
    /**
     * True after a row tap and false after the update-all button. It is read only when the delayed
     * password handler runs, to choose the per-device or the account-wide request. Being public
     * static, its value outlives this fragment instance.
     */
    public static boolean isUpdateSingleDevice = false;
    /**
     * Bound to the main looper, so every delayed dialog close, request and status refresh posted
     * here runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * The framework recreates fragments through this constructor, so the "devices" argument must
     * already be in the arguments; without it onViewCreated gets a null list and fails on size().
     */
    public FotaDeviceListFragment() {
    }

    /** The list is kept in the arguments, so a screen the system recreates lists the same trackers. */
    public FotaDeviceListFragment(ArrayList<Device2> arrayList) {
        this.arrayList = arrayList;
        Bundle args = new Bundle();
        args.putParcelableArrayList("devices", arrayList);
        setArguments(args);
    }

    /**
     * Registered for local broadcasts in onStart and removed in onStop, so push updates reach the
     * list only while the fragment is started. Any exception, for example a broadcast with no
     * "notification" extra giving a null message, is caught and printed rather than crashing the
     * app.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("notification");
                updateDeviceList(message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Finds the first tracker whose name appears, ignoring case, anywhere in the message text,
     * then stops at that match. For example, "Car 1: Device error" with a tracker named "car 1"
     * sets it to FAILED and refreshes that row; a matching message without that phrase refreshes
     * the row without changing its status. Before the adapter exists the message is ignored.
     */
    private void updateDeviceList(String message) {
        if (deviceListAdapter != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                Device2 device2 = arrayList.get(i);
                if (message.toLowerCase().contains(device2.getDevice_name().toLowerCase())) {
                    // This phrase check is case-sensitive, unlike the name match above.
                    if (message.contains("Device error")) {
                        device2.fota_status = Device2.FOTA_STATUS.FAILED.value;
                    }
                    deviceListAdapter.notifyItemChanged(i, device2);
                    break;
                }
            }
        }
    }

    /**
     * Sets the toolbar title and color before inflating. The binding stored here is the one that
     * later network callbacks and dialogs write to.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Firmware Update", false, false);
        ((MainActivity) baseActivity).setTitleToolBar(getResources().getColor(R.color.black));
        binding = FragmentFotaDeviceListBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reloads the list from the arguments, replacing any list set by the constructor, so a new
        // instance and a recreated one read the same source.
        arrayList = getArguments().getParcelableArrayList("devices");
        ((MainActivity) baseActivity).setTitleToolBar("Firmware Update", false);
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.backgroundColor));
        // The label's layout text is used as a format string and filled with the tracker count;
        // for example, a "%d" in it becomes "3" when three trackers are passed.
        binding.lblOutdatedTracker.setText(String.format(Locale.US, binding.lblOutdatedTracker.getText().toString(), arrayList.size()));
        // A row tap records the tracker and marks the flow as single-device before the reminder
        // screen opens, so a later password confirmation sends the per-device request for mDevice.
        deviceListAdapter = new FotaDeviceListAdapter(baseActivity, arrayList, (view1, pos) -> {
            isUpdateSingleDevice = true;
            mDevice = arrayList.get(pos);

            FotaBeforeUpdateReminderFragment beforeUpdateReminderFragment = new FotaBeforeUpdateReminderFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", mDevice);
            beforeUpdateReminderFragment.setArguments(bundle);

            gotoFragmentWithStack(beforeUpdateReminderFragment);
        });

        // Shows the empty-state text only when there are no trackers to list.
        if (arrayList != null && arrayList.size() > 0)
            binding.textViewNoRecordText.setVisibility(View.GONE);
        else
            binding.textViewNoRecordText.setVisibility(View.VISIBLE);

        binding.recyclerViewList.setLayoutManager(new LinearLayoutManager(baseActivity));
        binding.recyclerViewList.setItemAnimator(new DefaultItemAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen._8sdp);
        // Adds the same spacing between rows that the Wi-Fi dialog list uses.
        binding.recyclerViewList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        binding.recyclerViewList.setAdapter(deviceListAdapter);
        // onResume also calls this, so on first display the status request is sent twice, once
        // here and once when the fragment resumes.
        getAllFOTADeviceStatus();

        // Clearing the flag makes the password dialog send the account-wide request. mDevice is
        // left as it was, so the Wi-Fi dialog title can still show the last tapped tracker's id.
        binding.buttonUpdate.setOnClickListener(v -> {
            isUpdateSingleDevice = false;
            showWifiList();
        });

        // Built here, before any dialog exists, so scan results can fill it in the background. The
        // size check keeps a tap from reading an empty list.
        wifiListAdapter = new FotaWifiListAdapter(baseActivity, arrayWifiList, (view1, pos) -> {
            if (arrayWifiList != null && arrayWifiList.size() > 0) {
                showInputPasswordDialog(arrayWifiList.get(pos));
            }
        });

        getFirmwareUpdatesNotes();
        // Scanning starts as soon as the view exists, so the Wi-Fi list may already be filled by
        // the time the user opens the dialog.
        scanWifi();
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver(broadcastReceiver,
                new IntentFilter(MyFirebaseMessagingService.REQUEST_FOTA_ALERTS_NOTIFICATIONS));
    }

    /**
     * No extra setup is needed here; all view setup happens in onViewCreated.
     */
    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(broadcastReceiver);
    }

    /**
     * The scan receiver is registered on the activity inside scanWifi, which may never have run,
     * for example when permission was denied. Unregistering a receiver that was never registered
     * throws IllegalArgumentException, which is ignored here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            baseActivity.unregisterReceiver(mWifiScanReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Refreshes statuses every time the screen returns to the foreground, such as coming back from
     * the reminder screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAllFOTADeviceStatus();

    }

    /**
     * Sends the stored access token and account id, then matches each returned item against every
     * tracker by id, ignoring case. SUCCESS, FAILED and IN_PROGRESS map to SUCCESS, FAILED and
     * UPDATING; any other status leaves the stored value unchanged but still refreshes the row.
     * For example, an item with id "12345" and status "IN_PROGRESS" marks the tracker whose id is
     * 12345 as UPDATING.
     */
    private void getAllFOTADeviceStatus() {
        baseActivity.retrofitClient
                .getAllFOTADeviceStatus(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"))
                .enqueue(new Callback<ArrayList<FotaDeviceStatusItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<FotaDeviceStatusItem>> call, Response<ArrayList<FotaDeviceStatusItem>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            for (int i = 0; i < response.body().size(); i++) {
                                for (int j = 0; j < arrayList.size(); j++) {
                                    Device2 device = arrayList.get(j);
                                    // The tracker id is turned into a string so it can be compared
                                    // with the server's string id.
                                    String deviceId = String.valueOf(device.getDevice_id());
                                    if (deviceId.equalsIgnoreCase(response.body().get(i).getDeviceId())) {
                                        if (response.body().get(i).getFotaStatus().equalsIgnoreCase("SUCCESS")) {
                                            device.fota_status = Device2.FOTA_STATUS.SUCCESS.value;
                                        } else if (response.body().get(i).getFotaStatus().equalsIgnoreCase("FAILED")) {
                                            device.fota_status = Device2.FOTA_STATUS.FAILED.value;
                                        } else if (response.body().get(i).getFotaStatus().equalsIgnoreCase("IN_PROGRESS")) {
                                            device.fota_status = Device2.FOTA_STATUS.UPDATING.value;
                                        }
                                        // The device is passed as the change payload, so the
                                        // adapter can rebind just that row.
                                        deviceListAdapter.notifyItemChanged(j, device);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<FotaDeviceStatusItem>> call, Throwable t) {
                        // A failed request is only logged, and the rows keep their previous
                        // statuses.
                        Log.d(getClass().getSimpleName(), " " +  t.toString());
                    }
                });
    }

    /**
     * Runs the shimmer placeholder while loading. The third argument is a fixed value sent as a
     * string.
     */
    private void getFirmwareUpdatesNotes() {
        binding.shimmerViewContainer.startShimmer();
        baseActivity.retrofitClient
                .fotaFirmwareChanges(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        String.valueOf(601009334))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        binding.shimmerViewContainer.stopShimmer();
                        binding.shimmerViewContainer.hideShimmer();
                        binding.shimmerViewContainer.setVisibility(View.GONE);
                        // A successful reply is parsed again with org.json so current_fw can be
                        // read. If that key is missing, the JSONException branch shows the
                        // fallback text; a successful reply with an empty body leaves the text as
                        // it was but still hides the shimmer.
                        if (response.isSuccessful()) {
                            try {
                                if (response.body() != null) {
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    binding.textViewWhatsInTheUpdate.setText(String.format(Locale.US, "Your Firmware %s is outdated. Please update to the latest version to maximize device capability.", jsonObject.getString("current_fw")));
                                }

                            } catch (JSONException e) {
                                binding.textViewWhatsInTheUpdate.setText("Not able to get current firmware version.");
                            }
                        } else {
                            binding.textViewWhatsInTheUpdate.setText("Not able to get current firmware version.");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On a network failure the shimmer is stopped and hidden, and the fallback
                        // text is shown.
                        binding.shimmerViewContainer.stopShimmer();
                        binding.shimmerViewContainer.hideShimmer();
                        binding.textViewWhatsInTheUpdate.setText("Not able to get current firmware version.");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return carrying the settings request code triggers a rescan; any other
        // result leaves the Wi-Fi list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_APP_SETTINGS) {
            scanWifi();
        }
    }

    /**
     * Checks the capability string against the modes from last to first and returns the first one
     * found, otherwise "Open". For example, "[WPA2-PSK-CCMP][ESS]" skips IEEE8021X and WPA-EAP and
     * returns "WPA2"; "[WPA-PSK-TKIP]" fails WPA2 and returns "WPA"; "[ESS]" returns "Open". In
     * this class the result is only compared with "Open".
     */
    public static String getScanResultSecurity(ScanResult scanResult) {
        final String cap = scanResult.capabilities;
        final String[] securityModes = {"WEP", "WPA", "WPA2", "WPA-EAP", "IEEE8021X"};
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }

        return "Open";
    }

    /**
     * Builds a new, cancelable Wi-Fi picker around the shared wifiListAdapter after closing any
     * current dialog. If the list already has entries they are shown at once; otherwise a scan
     * starts and the shimmer runs until results arrive.
     */
    private void showWifiList() {

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_wifi_list, null);
        builder.setCancelable(true);
        builder.setView(view);

        ImageView imageView_refresh = view.findViewById(R.id.imageView_refresh);
        TextView titleTv = view.findViewById(R.id.titleTv);
        TextView textView_noRecordText = view.findViewById(R.id.textView_noRecordText);
        textView_noRecordText.setVisibility(View.INVISIBLE);
        // These views are copied into fields so the scan receiver and scanWifi can update this
        // dialog; they keep pointing at the latest picker even after it closes.
        textViewNoWifiRecord = textView_noRecordText;
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);

        if (mDevice != null) {
            // The layout title is a format string filled with the last tapped tracker's id.
            titleTv.setText(String.format(Locale.US, titleTv.getText().toString(), mDevice.getDevice_id()));
        }

        RecyclerView recyclerViewList = view.findViewById(R.id.recyclerView_wifiList);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(baseActivity));
        recyclerViewList.setItemAnimator(new DefaultItemAnimator());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen._8sdp);
        recyclerViewList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        imageView_refresh.setOnClickListener(v -> {
            scanWifi();
        });

        Button buttonClose = view.findViewById(R.id.button_close);
        buttonClose.setOnClickListener(v -> {
            // Dismisses through the field, which still holds this picker unless another dialog has
            // replaced it since.
            alertDialog.dismiss();
        });

        recyclerViewList.setAdapter(wifiListAdapter);

        // A non-empty adapter or list skips the automatic scan.
        if (wifiListAdapter.getItemCount() > 0 || arrayWifiList.size() > 0) {
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        } else {
            // scanWifi's permission callback can run later and show and start the shimmer again;
            // this line only makes it visible right away.
            scanWifi();
            shimmerFrameLayout.setVisibility(View.VISIBLE);
        }

        alertDialog = builder.create();
        // Avoids showing a dialog on an activity that is already closing.
        if (!baseActivity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Handles scan-complete broadcasts by clearing the adapter's rows and adding one entry per
     * result. Each entry is inserted at index 0, so the final order is the reverse of the order
     * returned by the system. When there are no results, the shimmer stops and the no-network text
     * appears.
     */
    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> mScanResults = mWifiManager.getScanResults();
                wifiListAdapter.items.clear();
                wifiListAdapter.notifyDataSetChanged();
                if (mScanResults != null && mScanResults.size() > 0) {
                    for (ScanResult scanResult : mScanResults) {
                        Log.d(FotaUpdateCenterFragment.class.getName(), "BSSID: " + scanResult.BSSID + "\n" +
                                "SSID: " + scanResult.SSID + "\n" +
                                "capabilities: " + scanResult.capabilities + "\n" +
                                "frequency: " + scanResult.frequency + "\n" +
                                "centerFreq0: " + scanResult.centerFreq0 + "\n" +
                                "venueName: " + scanResult.venueName + "\n" +
                                "operatorFriendlyName: " + scanResult.operatorFriendlyName);
                        // Turns MHz into GHz; for example, 5180 becomes 5.18 and is shown as
                        // "5.2", and 2437 becomes 2.437 and is shown as "2.4".
                        double f_result = scanResult.frequency / 1000.0;
                        // A network counts as needing a password whenever its security mode is
                        // anything other than "Open".
                        boolean isPasswordRequired = !getScanResultSecurity(scanResult).equals("Open");
                        // Anything above 4.49 GHz counts as 5 GHz, so 5.18 does and 2.437 does
                        // not.
                        boolean is5GHz = f_result > 4.49;
                        arrayWifiList.add(0, new WifiModel(scanResult.SSID, "" + String.format(Locale.US, "%.1f", f_result), isPasswordRequired, is5GHz));
                        wifiListAdapter.notifyItemInserted(0);

                        if (shimmerFrameLayout != null) {
                            shimmerFrameLayout.stopShimmer();
                            shimmerFrameLayout.setVisibility(View.GONE);
                        }
                        if (textViewNoWifiRecord != null) {
                            textViewNoWifiRecord.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (shimmerFrameLayout != null) {
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                    }
                    if (textViewNoWifiRecord != null) {
                        textViewNoWifiRecord.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Asks for coarse and fine location together, since scan results are given only with location
     * access. Only when both are granted does it clear the list, show the shimmer, register the
     * scan receiver on the activity and start a scan. If the user denies without a rationale
     * prompt, nothing happens; with a rationale prompt, the user is sent to app settings and
     * onActivityResult rescans afterwards.
     */
    private void scanWifi() {
        Dexter.withContext(baseActivity)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    wifiListAdapter.items.clear();
                    wifiListAdapter.notifyDataSetChanged();
                    if (shimmerFrameLayout != null) {
                        shimmerFrameLayout.setVisibility(View.VISIBLE);
                        shimmerFrameLayout.startShimmer();
                    }
                    if (textViewNoWifiRecord != null) {
                        textViewNoWifiRecord.setVisibility(View.GONE);
                    }
                    // The WifiManager is taken from the application context rather than the
                    // activity.
                    mWifiManager = (WifiManager) baseActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    baseActivity.registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                    // The return value is not checked; results arrive later through
                    // mWifiScanReceiver.
                    mWifiManager.startScan();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                showDialogMessageAndOkButton(
                        "Location is needed in order to return wifi result. This is required on your Android OS version. We don't store your location when using this permission.",
                        "Ok", v -> baseActivity.goToAppPermissionSettings(REQUEST_APP_SETTINGS));
                // Ends the pending request, because the user is sent to app settings instead of a
                // second system prompt.
                token.cancelPermissionRequest();
            }
        }).check();
    }

    /**
     * Replaces the current dialog with a non-cancelable password prompt for the chosen network,
     * pre-filled with any password saved earlier for that SSID. Confirming saves the typed text,
     * closes the dialog and, after a delay, sends the per-device or account-wide request.
     */
    private void showInputPasswordDialog(final WifiModel wifiModel) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View view = baseActivity.getLayoutInflater().inflate(R.layout.alert_dialog_input, null);
        builder.setCancelable(false);
        builder.setView(view);

        TextView titleTv = view.findViewById(R.id.titleTv);
        titleTv.setText(String.format(Locale.US, titleTv.getText().toString(), wifiModel.ssid));

        EditText editText = view.findViewById(R.id.editText_input);
        // The saved password is stored under the SSID itself as its key, and the field is empty
        // when nothing has been saved.
        editText.setText(baseActivity.store.getString(wifiModel.ssid, ""));  // remind user password

        Button buttonClose = view.findViewById(R.id.button_close);
        buttonClose.setOnClickListener(v -> {
            // The text is saved under the SSID before the dialog closes, so the next prompt for
            // the same network is filled in.
            baseActivity.store.saveString(wifiModel.ssid, editText.getText().toString()); // remind user password

            if (alertDialog != null && alertDialog.isShowing()) {
                // The keyboard is hidden twice, once right away through KeyboardUtils and once 100
                // ms later from the field's own window token, so it closes even while the dialog
                // is being dismissed.
                editText.postDelayed(() -> {
                    InputMethodManager imm = (InputMethodManager) editText.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }, 100);
                alertDialog.dismiss();
                alertDialog.cancel();
                KeyboardUtils.hideSoftInput(baseActivity);
            }
            // The request starts 500 ms after the dialog closes. The flag is read when this runs,
            // not when the button was pressed.
            handler.postDelayed(() -> {
                wifiModel.password = editText.getText().toString();
                if (isUpdateSingleDevice) {
                    updateFOTAbyDeviceIDtoSelectedWifi(wifiModel);
                } else {
                    updateAllFOTAdevicesByAccountId(wifiModel);
                }
            }, 500);

        });

        // Cancel closes the prompt without saving the typed text or sending any request.
        Button buttonCancel = view.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(baseActivity);
            alertDialog.cancel();
            alertDialog.dismiss();
        });

        alertDialog = builder.create();
        if (!baseActivity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Shows the connecting dialog, then sends the chosen SSID and password with wifi_encrypt set
     * to true to update every tracker on the account. On a network failure, Retry resends the same
     * model by calling this method again.
     */
    private void updateAllFOTAdevicesByAccountId(WifiModel wifiModel) {
        showConnectingDialog(wifiModel);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("wifi_name", wifiModel.ssid);
        jsonObject.addProperty("password", wifiModel.password);
        jsonObject.addProperty("wifi_encrypt", true);

        baseActivity.retrofitClient
                .updateAllFOTAdevicesByAccountId(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"), jsonObject)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        hideConnectingDialog();
                        // hideConnectingDialog posts its own 1500 ms close first, so this handler
                        // runs after the connecting dialog has gone. Only success, 401 and 403 are
                        // handled; other error codes show nothing more.
                        handler.postDelayed(() -> {
                            if (response.isSuccessful()) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                            } else if (response.code() == 401) {
                                baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.user_is_not_authorised),
                                        baseActivity.getString(R.string.okay),
                                        v -> {
                                            if (alertDialog != null) {
                                                alertDialog.dismiss();
                                            }
                                        });
                            } else if (response.code() == 403) {
                                baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.user_is_not_authorised),
                                        baseActivity.getString(R.string.okay),
                                        v -> {
                                            if (alertDialog != null) {
                                                alertDialog.dismiss();
                                            }
                                        });
                            }
                        }, 1500);
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.server_error),
                                baseActivity.getString(R.string.retry),
                                v -> {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    updateAllFOTAdevicesByAccountId(wifiModel);
                                });
                    }
                });
    }

    /**
     * Requires mDevice to be set by a row tap, since its id goes into the request path. Unlike the
     * account-wide call, the reply is handled without the extra delay, and the local row is marked
     * UPDATING only on success.
     */
    private void updateFOTAbyDeviceIDtoSelectedWifi(WifiModel wifiModel) {
        showConnectingDialog(wifiModel);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("wifi_name", wifiModel.ssid);
        jsonObject.addProperty("password", wifiModel.password);
        jsonObject.addProperty("wifi_encrypt", true);

        baseActivity.retrofitClient
                .updateFOTAbyDeviceId(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        String.valueOf(mDevice.getDevice_id()), jsonObject).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                hideConnectingDialog();
                if (response.isSuccessful()) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else if (response.code() == 401) {
                    baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.user_is_not_authorised),
                            baseActivity.getString(R.string.okay),
                            v -> {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                            });
                } else if (response.code() == 403) {
                    baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.user_is_not_authorised),
                            baseActivity.getString(R.string.okay),
                            v -> {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                            });
                }

                // The adapter looks up the row by the tracker's id as a string; a negative
                // position means no row matched, and the local update is skipped.
                int position = deviceListAdapter.getPosition(String.valueOf(mDevice.getDevice_id()));
                if (response.isSuccessful() && position >= 0) {
                    Device2 device = arrayList.get(position);
                    device.fota_status = Device2.FOTA_STATUS.UPDATING.value;
                    deviceListAdapter.notifyItemChanged(position, device);
                }

                // Ten seconds later the statuses are fetched again from the server, whatever the
                // reply code was, so the row shows the server's real state.
                handler.postDelayed(() -> getAllFOTADeviceStatus(), 10000);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.server_error),
                        baseActivity.getString(R.string.retry),
                        v -> {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            updateFOTAbyDeviceIDtoSelectedWifi(wifiModel);
                        });
            }
        });
    }

    /**
     * Closes whatever the shared field holds when the 1.5 second delay ends, not the dialog that
     * existed when it was called. A dialog opened during that wait is the one that gets closed.
     */
    private void hideConnectingDialog() {
        // Wait for 1.5 seconds before closing "Connecting..." dialog
        handler.postDelayed(() -> {
            if (!baseActivity.isFinishing()) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                    alertDialog.dismiss();
                }
            }
        }, 1500);
    }

    /**
     * Replaces the current dialog with a non-cancelable "connecting" dialog titled with the SSID.
     * The spinner color follows the stored APP_THEME value.
     */
    private void showConnectingDialog(WifiModel wifiModel) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View view = baseActivity.getLayoutInflater().inflate(R.layout.alert_dialog_connecting, null);
        builder.setCancelable(false);
        builder.setView(view);

        TextView titleTv = view.findViewById(R.id.titleTv);
        titleTv.setText(String.format(Locale.US, titleTv.getText().toString(), wifiModel.ssid));

        SpinKitView spinKitView = view.findViewById(R.id.spin_kit);
        // Values 1 to 5 pick a theme color, and anything else uses the default and writes 0 back;
        // for example, a stored 9 is reset to 0 and shown in colorPrimaryDark.
        switch (baseActivity.store.getInt("APP_THEME", 0)) {
            case 1:
                baseActivity.store.setInt("APP_THEME", 1);
                spinKitView.setColor(baseActivity.getResources().getColor(R.color.Black));
                break;
            case 2:
                baseActivity.store.setInt("APP_THEME", 2);
                spinKitView.setColor(baseActivity.getResources().getColor(R.color.blueTheme));
                break;
            case 3:
                baseActivity.store.setInt("APP_THEME", 3);
                spinKitView.setColor(baseActivity.getResources().getColor(R.color.leicaTheme));
                break;
            case 4:
                baseActivity.store.setInt("APP_THEME", 4);
                spinKitView.setColor(baseActivity.getResources().getColor(R.color.blackTheme));
                break;
            case 5:
                baseActivity.store.setInt("APP_THEME", 5);
                spinKitView.setColor(baseActivity.getResources().getColor(R.color.pinkTheme));
                break;
            default:
                baseActivity.store.setInt("APP_THEME", 0);
                spinKitView.setColor(baseActivity.getResources().getColor(R.color.colorPrimaryDark));
        }

        Button buttonCancel = view.findViewById(R.id.button_cancel);
        // Cancel only schedules the delayed close; the network request keeps running and its
        // handlers still act on the reply.
        buttonCancel.setOnClickListener(v -> hideConnectingDialog());

        alertDialog = builder.create();
        if (!baseActivity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Sets a TextView's label from a status code and throws ClassCastException if the view is not
     * a TextView. A code matching none of the five statuses leaves the view's current text
     * unchanged.
     */
    public static void fotaStatusDesc(View view, int status) {
        TextView mView = (TextView) view;
        if (status == Device2.FOTA_STATUS.IN_QUEUE.value) {
            mView.setText("- In Queue");
        } else if (status == Device2.FOTA_STATUS.UPDATING.value) {
            mView.setText("- In Progress");
        } else if (status == Device2.FOTA_STATUS.SUCCESS.value) {
            mView.setText("- Successfully Updated");
        } else if (status == Device2.FOTA_STATUS.UPDATED.value) {
            mView.setText("- Latest version");
        } else if (status == Device2.FOTA_STATUS.FAILED.value) {
            mView.setText("- Update Failed");
        }
    }
}
