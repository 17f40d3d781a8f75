/*
 * Lists nearby Bluetooth LE devices whose name contains a fixed marker, each with an estimated
 * distance. onViewCreated builds the list and checks for Bluetooth hardware, then
 * permissionChecks, initBluetooth and turnOnBluetooth run in that order, and each passes on to the
 * next only after its permission or feature check succeeds. The result of the enable-Bluetooth
 * request calls initiaLizeBT, which starts the scan, and onStop stops it. Scan results are merged
 * into adapter.items by device address. Several failed checks show a dialog or toast and go back
 * to the home fragment; others simply stop the chain.
 */
package com.obvoza.android.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.BluetoothListAdapter2;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.utils.SpacesItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeviceScanFragment extends BaseFragment {

    private ViewDataBinding viewDataBinding;
    private BluetoothLeScanner bluetoothLeScanner;
    private RecyclerView recyclerView;
    private TextView textView_list_status;
    private Button button_scan;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothListAdapter2 adapter;
    private Handler mHandler;
    private static final long SCAN_PERIOD = 10000;
    private boolean mScanning;
    /**
     * Request code sent with the enable-Bluetooth intent below Android 12; onActivityResult stops
     * early only when this code comes back with RESULT_CANCELED.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private boolean firstRun = true;
    private LinearProgressIndicator progressIndicator;
    private boolean isFragmentPause = false;

    private ArrayList<Device2> devicesFromDashboard = new ArrayList<>();

    @Override
    protected void initFragmentImpl() {


    }

    @Override
    protected void initDataBinding() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and not attached, so the fragment manager adds the returned root
        // itself; executePendingBindings applies the bindings at once.
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_bluetooth_device_list, null, false);
        viewDataBinding.executePendingBindings();
        return viewDataBinding.getRoot();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) baseActivity).setupScreenToolBar(baseActivity.getString(R.string.nearby_debive), true);

        // Views are wired before the hardware checks, so the list, button and progress bar exist
        // even when a check below returns early; scanLeDevice uses button_scan and
        // progressIndicator without null checks.
        initViews(view);
        mHandler = new Handler();
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!baseActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

            // Without the BLE feature the screen can't work, so OK sends the user home and the
            // return below skips every permission request.
            baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.ble_not_supported), baseActivity.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View viewclick) {
                    if (baseActivity.alertDialog != null && isAdded()) {
                        baseActivity.alertDialog.dismiss();
                    }
                    ((MainActivity) baseActivity).gotoHomeFragment();
                }
            });
            return;
        }

        // Use this check to determine whether Bluetooth is supported on the device.
        if (!baseActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            // Same dialog and exit as the BLE check, for devices without classic Bluetooth.
            baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.ble_not_supported), baseActivity.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View viewclick) {
                    if (baseActivity.alertDialog != null && isAdded()) {
                        baseActivity.alertDialog.dismiss();
                    }
                    ((MainActivity) baseActivity).gotoHomeFragment();
                }
            });
            return;
        }

        firstRun = true;
        // Starts the chain that ends in a scan: permissionChecks, then initBluetooth, then
        // turnOnBluetooth, then initiaLizeBT from the enable result.
        permissionChecks();

    }

    /**
     * On Android 10 and up, location and BLUETOOTH permissions that are already granted lead
     * straight to initBluetooth; otherwise an explanation dialog comes first, and only its Yes
     * button asks through Dexter. Below Android 10, Dexter asks for BLUETOOTH, BLUETOOTH_ADMIN and
     * both location permissions at once, and initBluetooth runs only if all four are granted.
     */
    private void permissionChecks() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (baseActivity.permissionCheck(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    baseActivity.permissionCheck(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && baseActivity.permissionCheck(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
            ) {

                // Closes a dialog left open by an earlier step before Bluetooth setup goes on.
                if (baseActivity.alertDialog != null && baseActivity.alertDialog.isShowing() && isAdded()) {
                    baseActivity.alertDialog.dismiss();
                }

                initBluetooth();
            } else {
                baseActivity.showSimpleDialog(baseActivity.getString(R.string.permission_to_access_location),
                        baseActivity.getString(R.string.tracki_location_collection_explaination),
                        baseActivity.getString(R.string.yes),
                        baseActivity.getString(R.string.no),
                        viewPositiveButton -> {
                            if (baseActivity.alertDialog != null && isAdded()) {
                                baseActivity.alertDialog.dismiss();
                            }

                            Dexter.withContext(baseActivity).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                                    , Manifest.permission.BLUETOOTH)

                                    .withListener(new MultiplePermissionsListener() {

                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                            // Runs whatever the user chose in the system prompt;
                                            // initBluetooth checks BLUETOOTH again and shows its
                                            // own dialog if it was denied.
                                            initBluetooth();

                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                            if (baseActivity.alertDialog != null)
                                                baseActivity.alertDialog.dismiss();

                                            showToast(baseActivity.getString(R.string.feature_will_not_work_when_you_denied_permissions));
                                            // Cancelling the token ends Dexter's pending request
                                            // before the user leaves the screen.
                                            permissionToken.cancelPermissionRequest();
                                            ((MainActivity) baseActivity).gotoHomeFragment();

                                        }
                                    }).check();

                        },
                        viewNegativeButton -> {
                            if (baseActivity.alertDialog != null) {
                                baseActivity.alertDialog.dismiss();
                            }

                            showToast(baseActivity.getString(R.string.feature_will_not_work_when_you_denied_permissions));
                            ((MainActivity) baseActivity).gotoHomeFragment();
                        },
                        vieNeutralButton -> {

                        }, true, true, true, false, false
                );
            }
        } else {
            Dexter.withContext(baseActivity).withPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                    // If any permission is denied here, the screen stays idle and shows no
                    // message.
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        initBluetooth();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    if (baseActivity.alertDialog != null)
                        baseActivity.alertDialog.dismiss();

                    permissionToken.cancelPermissionRequest();
                    ((MainActivity) baseActivity).gotoHomeFragment();
                }
            }).check();

        }

    }

    /**
     * Checks the features again, because this is also reached from the Dexter callbacks, and adds
     * a check on the BLUETOOTH grant. For example, on Android 10 and up a user who denies
     * BLUETOOTH in the system prompt reaches here with PERMISSION_DENIED, and the not-supported
     * dialog sends them home.
     */
    private void initBluetooth() {
        if (!baseActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                || baseActivity.permissionCheck(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_DENIED) {
            baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.ble_not_supported), baseActivity.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View viewclick) {
                    if (baseActivity.alertDialog != null && isAdded()) {
                        baseActivity.alertDialog.dismiss();
                    }
                    ((MainActivity) baseActivity).gotoHomeFragment();
                }
            });
            return;
        }
        // Use this check to determine whether Bluetooth is supported on the device.
        if (!baseActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.ble_not_supported), baseActivity.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View viewclick) {
                    if (baseActivity.alertDialog != null && isAdded())
                        baseActivity.alertDialog.dismiss();

                    ((MainActivity) baseActivity).gotoHomeFragment();
                }
            });
            return;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) baseActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter != null) {
            // getBluetoothLeScanner gives null while Bluetooth is off, which is why initiaLizeBT
            // fetches it again after the enable request.
            bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        } else {
            Toast.makeText(baseActivity, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
        }

        // Runs even when the adapter was null and only the toast was shown.
        turnOnBluetooth();

    }

    /**
     * Used by turnOnBluetooth when Dexter asks for a rationale. Yes continues the pending request
     * so the system prompt appears; No cancels it, so the enable intent is not launched from that
     * check.
     */
    public void showPermissionRationale(final PermissionToken token) {
        baseActivity.showSimpleDialog(baseActivity.getString(R.string.permission_rationale_title),
                baseActivity.getString(R.string.permission_rationale_message),
                baseActivity.getString(R.string.yes),
                baseActivity.getString(R.string.no),
                "",
                (view) -> {
                    if (baseActivity.alertDialog != null && isAdded()) {
                        baseActivity.alertDialog.dismiss();
                    }

                    token.continuePermissionRequest();


                },
                (view) -> {
                    if (baseActivity.alertDialog != null && isAdded()) {
                        baseActivity.alertDialog.dismiss();
                    }
                    token.cancelPermissionRequest();
                },
                null, true, true, true, false, false
        );
    }

    /**
     * Registered as a field initializer so it exists before the fragment is created, as
     * registerForActivityResult requires. Only RESULT_OK calls initiaLizeBT; if the user declines
     * the enable prompt, no scan starts.
     */
    ActivityResultLauncher<Intent> bluetoothSwitchLaunch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK){
                Intent data = result.getData();
                initiaLizeBT();
            }
        }
    });

    private void turnOnBluetooth() {

        // From Android 12, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions and the
        // enable intent needs CONNECT, so both are requested first and the intent launches only
        // after both are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Dexter.withContext(baseActivity).
                    withPermissions(Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                Intent mBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                bluetoothSwitchLaunch.launch(mBluetoothIntent);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            showPermissionRationale(permissionToken);
                        }
                    }).check();
        } else {

            Intent mBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // BLUETOOTH_CONNECT is a runtime permission only from Android 12 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // Sent through the host activity with REQUEST_ENABLE_BT, the code that
            // onActivityResult compares against to detect a cancel.
            baseActivity.startActivityForResult(mBluetoothIntent, REQUEST_ENABLE_BT);

        }
    }


    private void initViews(View view) {
        // The binding root is the view that onCreateView returned, so this lookup and the ones on
        // view below search the same tree.
        progressIndicator = viewDataBinding.getRoot().findViewById(R.id.progress_horizontal);
        textView_list_status = view.findViewById(R.id.textView_list_status);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The _8sdp dimension is read as pixels and used as the space between list items.
        int spacing = getResources().getDimensionPixelSize(R.dimen._8sdp);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacing));

        button_scan = view.findViewById(R.id.button_scan);
        button_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        BluetoothListAdapter2 bluetoothListAdapter = new BluetoothListAdapter2(baseActivity);
        adapter = bluetoothListAdapter;
        recyclerView.setAdapter(bluetoothListAdapter);
        // The list starts with no entries; onScanResult fills adapter.items as devices are seen.
        adapter.items.clear();

    }


    /**
     * Fetches the adapter and scanner again after Bluetooth has been switched on, since a scanner
     * taken while Bluetooth was off is null, then starts the scan.
     */
    private void initiaLizeBT() {

        final BluetoothManager bluetoothManager = (BluetoothManager) baseActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        scanLeDevice(true);

    }

    /**
     * Only RESULT_CANCELED with REQUEST_ENABLE_BT stops here; every other combination, including
     * other request codes, calls initiaLizeBT. For example, code 1 with RESULT_OK scans, and code
     * 1 with RESULT_CANCELED returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            //Bluetooth not enabled.
            return;
        }
        initiaLizeBT();
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {

        super.onResume();
        isFragmentPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentPause = true;
        firstRun = false;

    }

    @Override
    public void onStop() {

        super.onStop();
        isFragmentPause = true;
        // Ends the scan when the screen leaves view; nothing in onResume starts it again.
        scanLeDevice(false);
    }

    /**
     * Starts or stops the LE scan and updates the button text and progress bar to match; mScanning
     * records the requested state before any permission check.
     */
    private void scanLeDevice(final boolean enable) {
        Log.d("xxx", "xxx scanLeDevice " + enable);
        if (enable) {

            mScanning = true;
            // With no scanner and no adapter, no scan starts; only the button text and the
            // progress bar change.
            if (bluetoothLeScanner == null && mBluetoothAdapter == null) {
                button_scan.setText("Scanning...");
                progressIndicator.show();

            } else {
                if (bluetoothLeScanner != null) {

                    // BLUETOOTH_SCAN is a runtime permission only from Android 12 on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Without BLUETOOTH_SCAN on Android 12 and up, the method returns before
                        // the progress bar is shown.
                        if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }

                    // Results arrive in mLeScanCallback, and the same callback object must be
                    // passed to stopScan to end this scan.
                    bluetoothLeScanner.startScan(mLeScanCallback);
                }
                progressIndicator.show();
            }

        } else {
            mScanning = false;
            // Stopping needs both the scanner and the adapter; if either is null, only the UI
            // below is updated.
            if (bluetoothLeScanner != null && mBluetoothAdapter != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                        // This return also skips the button text and hiding the progress bar.
                        return;
                    }
                }

                bluetoothLeScanner.stopScan(mLeScanCallback);
            }
            button_scan.setText("Stopping...");
            progressIndicator.hide();
        }


    }


    // LE Scan Callback

    private final ScanCallback mLeScanCallback =
            new ScanCallback() {
                // Keeps only named devices whose name contains the marker, estimates the distance
                // from the RSSI, and then either updates entries with the same address or adds a
                // new one, refreshing the whole list each time.
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);

                    Log.i("xxx", "xxx bluetooth onScanResult");

                    // BLUETOOTH_CONNECT is a runtime permission only from Android 12 on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        // On Android 12 and up, reading the device name needs BLUETOOTH_CONNECT,
                        // so without it every result is dropped.
                        return;
                    }

                    // TextUtils.isEmpty is true for null, so devices that advertise no name are
                    // skipped before contains is called.
                    if (result.getDevice() != null
                            && !TextUtils.isEmpty(result.getDevice().getName())
                            && result.getDevice().getName().contains("TRKM")) {
                        final double distance = BaseFragment.calculteBTDistance(result.getRssi());

                        // Floored to two decimals for stored updates; for example, 2.678 becomes
                        // 2.67.
                        final BigDecimal tempDistance = twoFraction(distance);
                        boolean IsBtModelThere = false;
                        // Matches on MAC address and does not break, so every entry with that
                        // address is replaced with the new RSSI and the floored distance.
                        for (int i = 0; i < adapter.items.size(); i++) {
                            if (result.getDevice().getAddress().equals(adapter.items.get(i).bluetoothDevice.getAddress())) {
                                adapter.items.set(i, new BTModel(result.getDevice(), result.getRssi(), tempDistance.doubleValue()));
                                IsBtModelThere = true;
                            }
                        }
                        // A device seen for the first time is appended through the adapter with
                        // the distance as computed.
                        if (!IsBtModelThere) {
                            adapter.addDevice(new BTModel(result.getDevice(), result.getRssi(), distance));
                        }
                        // The empty-list status text is visible only while adapter.items is empty.
                        textView_list_status.setVisibility(adapter.items != null && adapter.items.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }

                // startScan receives only the callback, so the default settings deliver results
                // one at a time to onScanResult rather than here.
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    // Only logs the error code; mScanning and the progress bar are left as they
                    // were.
                    Log.i("xxx", "xxx bluetooth onScanFailed " + errorCode);
                }
            };

    /**
     * Converts the Double through its decimal string, so the BigDecimal holds the printed digits,
     * and floors to two places toward negative infinity: 3.456 gives 3.45 and -1.234 gives -1.24.
     * NaN, infinity or null produce a string BigDecimal can't parse, and the catch returns 2.
     */
    public BigDecimal twoFraction(Double value) {
        BigDecimal formatter = null;
        try {
            formatter = new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_FLOOR);
        } catch (Exception e) {
            e.printStackTrace();
            formatter = new BigDecimal(2);
        }
        return formatter;
    }

}
