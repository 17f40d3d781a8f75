/*
 * Drives a Bluetooth proximity screen with three parts: a list of the devices held in the
 * activity's deviceDetails, a list of other nearby devices found by classic discovery, and a
 * speedometer that pulses while scanning is switched on. Turning the switch on checks that
 * Bluetooth is enabled, asking the system to enable it otherwise, and that location permission is
 * granted. It then registers a broadcast receiver and starts discovery, while turning the switch
 * off cancels the pulse timer and unregisters the receiver. During each discovery cycle the
 * receiver builds one model per named device, keyed by address. It renders them when the cycle
 * ends and then starts the next cycle. onDestroy releases the receiver and the timer.
 */
package com.obvoza.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.anastr.speedviewlib.SpeedView;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.BluetoothLeashAdapter;
import com.obvoza.android.adapters.BluetoothLeashOthersAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.BluetoothDeviceModel;
import com.obvoza.android.model.Device2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class BluetoothLeashFragment extends BaseFragment {

    private RecyclerView myDeviceRV, otherDeviceRV;
    private LinearLayout othersLL;
    private TextView noTV, noTV2;
    private BluetoothManager bm;
    private SpeedView speedometer;
    private CountDownTimer countDownTimer;
    /**
     * Phase flag for the speedometer pulse: 0 means the next tick raises the needle, and 1 means
     * it drops it.
     */
    private int i = 0;
    private Switch speedSW;
    /**
     * Records whether receiver is currently registered, so it is unregistered only once, either
     * from the switch or from onDestroy.
     */
    private boolean bluetoothRegistered = false;
    /**
     * Devices found in the current discovery cycle, keyed by hardware address. Repeated
     * ACTION_FOUND broadcasts for the same device replace its earlier reading.
     */
    private HashMap<String, BluetoothDeviceModel> bluetoothDeviceModels = new HashMap<>();
    /**
     * Tick period in ms for the pulse timer. Each tick flips the needle, so one full up-and-down
     * pulse takes two ticks, or 1000 ms.
     */
    private long countDownInterval = 500;
    private long timmerLimit = 0;
    private BluetoothLeashAdapter bluetoothLeashAdapter;
    private BluetoothLeashOthersAdapter bluetoothLeashOthersAdapter;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayList<Device2> devices = new ArrayList<>();

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        return inflater.inflate(R.layout.fragment_bluetooth_leash, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,getContext());
        // The device list is read once here. Both setUpMyDeviceRecyclerView and the empty check in
        // setAdapter rely on it.
        devices = baseActivity.deviceDetails.getDevices();
        myDeviceRV = (RecyclerView) view.findViewById(R.id.myDeviceRV);
        otherDeviceRV = (RecyclerView) view.findViewById(R.id.otherDeviceRV);
        othersLL = (LinearLayout) view.findViewById(R.id.othersLL);
        noTV = (TextView) view.findViewById(R.id.noTV);
        noTV2 = (TextView) view.findViewById(R.id.noTV2);
        speedSW = (Switch) view.findViewById(R.id.speedSW);
        speedometer = view.findViewById(R.id.speedView);
        speedometer.clearSections();
        speedometer.speedTo(0);
        speedSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // checkBluetooth may continue asynchronously through the enable request or the
                    // permission prompt, while the pulse starts at once whatever the outcome.
                    checkBluetooth();
                    startTimmer();
                } else {
                    countDownTimer.cancel();
                    speedometer.speedTo(0, 500);
                    // Registration happens only after Bluetooth is enabled and permission is
                    // granted, so the flag is checked before unregistering. It is reset first so
                    // that onDestroy will not unregister a second time.
                    if (bluetoothRegistered) {
                        bluetoothRegistered = false;
                        baseActivity.unregisterReceiver(receiver);
                    }

                }
            }
        });
        setUpMyDeviceRecyclerView();
        setUpOtherDeviceRecyclerView();
        bm = (BluetoothManager) baseActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        // bm supplies per-device GATT connection state to the receiver, while bluetoothAdapter
        // supplies enable state, scan mode and discovery.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            showSnackBar("Device doesn't support bluetooth");
        } else if (bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }
    }

    private void startTimmer() {
        // Duration is 2*60*60*1000 = 7,200,000 ms, or two hours. With 500 ms ticks that is 14,400
        // flips before onFinish builds a fresh timer, so the pulse continues until it is
        // cancelled.
        countDownTimer = new CountDownTimer(2*60 * 60 *1000, countDownInterval) {
            @Override
            public void onTick(long remaindTime) {
                if (i == 0) {
                    speedometer.speedTo(100, 500);
                    i = 1;
                } else {
                    i = 0;
                    speedometer.speedTo(0, 500);
                }
            }

            @Override
            public void onFinish() {
                // startTimmer reassigns the field to the new timer, and that new timer is the one
                // the switch and onDestroy will cancel.
                countDownTimer = null;
                startTimmer();
            }
        }.start();
    }

    private void setUpMyDeviceRecyclerView() {
        myDeviceRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        // With no devices the list is hidden and noTV is shown. Otherwise a new adapter is created
        // over devices.
        if (devices.size() > 0) {
            if (myDeviceRV.getVisibility() == View.GONE) {
                myDeviceRV.setVisibility(View.VISIBLE);

            }
            noTV.setVisibility(View.GONE);
            bluetoothLeashAdapter = new BluetoothLeashAdapter(baseActivity, bluetoothAdapter, devices, BluetoothLeashFragment.this);
            myDeviceRV.setAdapter(bluetoothLeashAdapter);
        } else {
            myDeviceRV.setVisibility(View.GONE);
            noTV.setVisibility(View.VISIBLE);
        }

    }

    private void setUpOtherDeviceRecyclerView() {
        otherDeviceRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Handles the three discovery broadcasts on the main thread: it collects models on FOUND,
     * resets on STARTED and renders then restarts on FINISHED.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing RSSI extra yields Short.MIN_VALUE, and that value still flows into the
                // distance calculation and the displayed dB text.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                double distance = calculteBTDistance(rssi);
                BigDecimal bigDecimal = baseActivity.twoFraction(distance);
                // Unnamed devices are dropped entirely. setAdapter later calls startsWith on
                // bluetooth_name, which depends on this filter.
                if (device.getName() != null) {
                    BluetoothDeviceModel model = new BluetoothDeviceModel(Parcel.obtain());
                    model.bluetooth_name = device.getName();
                    model.bluetoothDevice = device;
                    model.bondState = device.getBondState();
                    model.bluetooth_rssi = baseActivity.getString(R.string.formatter_db, String.valueOf(rssi));
                    // When speed_unit is true the distance is shown in metres. Otherwise it is
                    // scaled by 3.3, so a computed 2.0 becomes 6.6 and gets an ft suffix.
                    // distancevalue is set only in this feet branch.
                    if (baseActivity.store.getBoolean("speed_unit")) {
                        model.distance = baseActivity.getString(R.string.formatter_meters, String.valueOf(bigDecimal).concat("m"));
                    } else {
                        // meters to feet
                        double distanceInFeet = (calculteBTDistance(rssi)) * 3.3;
                        BigDecimal bigDecimal2 = baseActivity.twoFraction(distanceInFeet);
                        model.distancevalue = distanceInFeet;
                        model.distance = baseActivity.getString(R.string.formatter_meters, String.valueOf(bigDecimal2).concat("ft"));
                    }
                    // Stamped with the local time at which this broadcast was processed.
                    model.date = DateFormat.format("MMM dd,yyyy hh:mm:ss", new Date()).toString();
                    // Only the GATT profile's connection state is consulted to decide connected.
                    if (bm.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
                        model.connected = true;
                    } else {
                        model.connected = false;
                    }
                    model.device = device;
                    bluetoothDeviceModels.put(device.getAddress(), model);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // A new cycle starts from an empty map and drops both adapter references. The next
                // setOthersAdapter call therefore builds a fresh adapter over that cycle's list.
                bluetoothDeviceModels.clear();
                bluetoothLeashAdapter = null;
                bluetoothLeashOthersAdapter = null;
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Rendering happens once per cycle, when discovery ends, rather than for each
                // found device.
                setAdapter(bluetoothDeviceModels);
                // restart discovery so scanning continues
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.startDiscovery();
                }
            }
        }
    };

    /**
     * Registers for the found, started and finished broadcasts before starting discovery, so the
     * STARTED broadcast that clears the map is received.
     */
    private void registerBroadcastReciever() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        baseActivity.registerReceiver(receiver, filter);
        bluetoothRegistered = true;
        bluetoothAdapter.startDiscovery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any RESULT_OK result, including the enable request with
        // code 100, leads to a permission check. checkBluetooth then finds Bluetooth enabled and
        // registers the receiver.
        if (resultCode == Activity.RESULT_OK) {
            baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionCallback() {
                @Override
                public void permGranted() {
                    checkBluetooth();
                }

                @Override
                public void permDenied() {

                }
            });
        }
    }

    /**
     * Splits the cycle's devices by name: names starting with TRKM go to one list and all others
     * to otherDeviceArrayList.
     */
    private void setAdapter(HashMap<String, BluetoothDeviceModel> bluetoothDeviceModels) {
        Collection<BluetoothDeviceModel> values = bluetoothDeviceModels.values();
        ArrayList<BluetoothDeviceModel> listOfValues = new ArrayList<BluetoothDeviceModel>(values);
        ArrayList<BluetoothDeviceModel> trackimodeviceArrayList = new ArrayList<BluetoothDeviceModel>();
        ArrayList<BluetoothDeviceModel> otherDeviceArrayList = new ArrayList<BluetoothDeviceModel>();
        // If no devices were found this cycle, the whole others section is hidden. noTV is updated
        // only when the own-device list is also empty.
        if (listOfValues.size() > 0) {
            for (int i = 0; i < listOfValues.size(); i++) {
                if (listOfValues.get(i).bluetooth_name.startsWith("TRKM")) {
                    trackimodeviceArrayList.add(listOfValues.get(i));
                } else {
                    otherDeviceArrayList.add(listOfValues.get(i));
                }
            }
            // If every found device matched the prefix, the others section stays visible and noTV2
            // shows the no-device message.
            if (otherDeviceArrayList.size() > 0) {
                othersLL.setVisibility(View.VISIBLE);
                otherDeviceRV.setVisibility(View.VISIBLE);
                noTV2.setVisibility(View.GONE);
                setOthersAdapter(otherDeviceArrayList);
            } else {
                noTV2.setText(baseActivity.getString(R.string.no_bluetooth_device_found));
                otherDeviceRV.setVisibility(View.GONE);
                noTV2.setVisibility(View.VISIBLE);

            }
        } else {
            othersLL.setVisibility(View.GONE);
            if (devices.size() == 0) {
                noTV.setText(baseActivity.getString(R.string.no_bluetooth_device_found));
                myDeviceRV.setVisibility(View.GONE);
                noTV.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setOthersAdapter(ArrayList<BluetoothDeviceModel> listOfValues) {
        // The adapter is created over this call's list. Because DISCOVERY_STARTED nulls the
        // adapter every cycle, each cycle's first render gets a new adapter holding the current
        // list.
        if (listOfValues.size() > 0) {
            otherDeviceRV.setVisibility(View.VISIBLE);
            noTV2.setVisibility(View.GONE);
            if (bluetoothLeashOthersAdapter == null) {
                bluetoothLeashOthersAdapter = new BluetoothLeashOthersAdapter(baseActivity, bluetoothAdapter, listOfValues, BluetoothLeashFragment.this);
                otherDeviceRV.setAdapter(bluetoothLeashOthersAdapter);
            } else {
                bluetoothLeashOthersAdapter.notifyDataSetChanged();
            }
        } else {
            noTV2.setText(baseActivity.getString(R.string.no_bluetooth_device_found));
            otherDeviceRV.setVisibility(View.GONE);
            noTV2.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Returns silently when the device has no Bluetooth. If Bluetooth is disabled, it asks the
     * system to enable it with request 100 and continues in onActivityResult. If enabled, it
     * requests the location permissions that Android requires for discovery results, and registers
     * the receiver once they are granted. If permission is denied, scanning stays off while the
     * pulse timer keeps running.
     */
    private void checkBluetooth() {
        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 100);
        } else {
            baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionCallback() {
                @Override
                public void permGranted() {
                    registerBroadcastReciever();
                }

                @Override
                public void permDenied() {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while still registered, because unregisterReceiver throws for a
        // receiver that is not registered. The timer can be null if scanning was never switched
        // on.
        if (bluetoothRegistered) {
            baseActivity.unregisterReceiver(receiver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
