/*
 * Shows nearby Bluetooth devices found by classic discovery as icons spread over three distance
 * bands, plus an optional dialog that lists them. Startup checks that Bluetooth is on and that
 * location permissions are granted, then registers a broadcast receiver and starts discovery. The
 * receiver fills a map keyed by device address with name, signal strength, estimated distance and
 * a timestamp. Each finished round renders that map into the bands and into the open dialog, then
 * starts discovery again, while each new round clears the map. Names are matched against the
 * activity's dashboard devices so that a matched tracker can open a map screen, and onDestroy
 * unregisters the receiver.
 */
package com.obvoza.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.BluetoothListAdapter;
import com.obvoza.android.adapters.Bluetooth_Adapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.BluetoothDeviceModel;
import com.obvoza.android.model.Device2;
import com.obvoza.android.utils.CustomTvLight;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * The lifecycle drives the flow: onViewCreated starts the Bluetooth check, onCreateOptionsMenu
 * wires the refresh and list actions, the receiver renders results, and onDestroy tears the
 * receiver down.
 */
public class BluetoothDevicesFragment extends BaseFragment {
    private RecyclerView devicesRV;
    private RecyclerView btListRV;
    private TextView noTV;
    /**
     * Holds the results of the current discovery round, keyed by MAC address, so a device reported
     * twice in one round keeps only its latest reading. It is cleared on each discovery start and
     * on refresh, and both renderers read it.
     */
    private HashMap<String, BluetoothDeviceModel> bluetoothDeviceModels = new HashMap<>();
    /**
     * Request code for the enable-Bluetooth prompt, matched again in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 100;
    /**
     * Set once the receiver is registered, so onDestroy unregisters only then; unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private boolean bluetoothRegistered = false;
    /**
     * Refresh icon from the menu action view. It is null until onCreateOptionsMenu runs, which is
     * why the receiver and onDestroy check it before use.
     */
    private AppCompatImageView refreshV;
    /**
     * Latest list dialog. It stays set after dismissal, so callers check isShowing before
     * refreshing it.
     */
    private Dialog dialog;
    private BluetoothListAdapter bluetoothListAdapter;
    private Bluetooth_Adapter bluetooth_Adapter;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    private Handler handler = new Handler();

    /**
     * Containers for device icons by distance band, in meters: immediate up to 1, near above 1 up
     * to 2, far above 2.
     */
    private RelativeLayout relativeLayout_near;
    private RelativeLayout relativeLayout_far;
    private RelativeLayout relativeLayout_immediate;

    private static final long SCAN_PERIOD = 10000;
    private boolean mScanning;

    private ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            Log.i("xxx", "xxx "+result.getDevice().getName());
        }
    };

    private void scanLeDevice() {
        if (!mScanning) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    bluetoothLeScanner.stopScan(leScanCallback);
                }
            }, SCAN_PERIOD);
            mScanning = true;
            bluetoothLeScanner.startScan(leScanCallback);
        } else {
            mScanning = false;
            bluetoothLeScanner.stopScan(leScanCallback);
        }
    }

    /**
     * The toolbar is set through a cast to MainActivity, so hosting this fragment in any other
     * activity throws ClassCastException.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Proximity", false);
        ((MainActivity) baseActivity).hideToolbarLogo(true);
        return inflater.inflate(R.layout.fragment_buletooth_devices, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        noTV = view.findViewById(R.id.noTV);
        devicesRV = view.findViewById(R.id.devicesRV);
        relativeLayout_far = view.findViewById(R.id.relativeLayout_far);
        relativeLayout_near = view.findViewById(R.id.relativeLayout_near);
        relativeLayout_immediate = view.findViewById(R.id.relativeLayout_immediate);

        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity);
        // Three-column grid with reverse layout, so items are laid out from the bottom up.
        GridLayoutManager layoutManager1 = new GridLayoutManager(baseActivity,3);
        layoutManager1.setReverseLayout(true);

        devicesRV.setLayoutManager(layoutManager1);

        // A null adapter means no Bluetooth hardware. The snackbar is shown, and
        // checkBluetoothAvailabilityAndPermission still runs and, seeing the null adapter,
        // launches the enable request.
        bluetoothManager = (BluetoothManager)baseActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            showSnackBar("Device doesn't support bluetooth");
        }else {
            // The scanner is set here, but only when an adapter exists.
            bluetoothLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        }
        // Runs after devicesRV is looked up, since it replaces that view's layout params.
        setRecyclerViewMargin();
        noTV.setText(baseActivity.getString(R.string.finding_devices));
        Animation tv_blink = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        // Starts the enable, permission and discovery chain that feeds the receiver.
        checkBluetoothAvailabilityAndPermission();
    }

    /**
     * Gives devicesRV full size with a top margin equal to the activity's toolbar height, so the
     * list starts below the toolbar.
     */
    private void setRecyclerViewMargin() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, baseActivity.toolbar_height, 0, 0);
        devicesRV.setLayoutParams(lp);

    }

    /**
     * Returns whether id occurs in name as a whole number rather than as part of a longer digit
     * run. It tries each occurrence in turn, searching again one character later, so overlapping
     * occurrences are checked too. Example: id 12 in TRKM123 is found at index 4 but is followed
     * by 3, and the next search finds nothing, so the result is false. In TRKM12 the match ends
     * the string, so the result is true. An empty id matches any name.
     */
    private static boolean nameHasId(String name, String id) {
        if (id.isEmpty()) return true;
        int from = name.indexOf(id);
        while (from >= 0) {
            int end = from + id.length();
            boolean digitBefore = from > 0 && Character.isDigit(name.charAt(from - 1));
            boolean digitAfter = end < name.length() && Character.isDigit(name.charAt(end));
            if (!digitBefore && !digitAfter) return true;
            from = name.indexOf(id, from + 1);
        }
        return false;
    }

    /**
     * Rebuilds the three distance bands from the map after each finished discovery round. It
     * copies the values into a list, sorts them nearest first, empties the bands and inflates one
     * icon view per device.
     */
    private void setMainAdapter(HashMap<String, BluetoothDeviceModel> bluetoothDeviceModels) {
        Collection<BluetoothDeviceModel> bluetoothDeviceModelsCollection = bluetoothDeviceModels.values();
        List<BluetoothDeviceModel> bluetoothDeviceModelsList = new ArrayList<>(bluetoothDeviceModelsCollection);


        // Ascending distancevalue order gives nearer devices lower ids, so they are placed first
        // in the row.
        Collections.sort(bluetoothDeviceModelsList, new Comparator<BluetoothDeviceModel>() {
            @Override
            public int compare(BluetoothDeviceModel o1, BluetoothDeviceModel o2) {
                return Double.compare(o1.distancevalue, o2.distancevalue);
            }
        });

        // Emptied first so that views from the previous round don't pile up.
        relativeLayout_far.removeAllViews();
        relativeLayout_near.removeAllViews();
        relativeLayout_immediate.removeAllViews();


        // Running left margin for the row; it grows with every placed view.
        int currentLR=0;
        Random r = new Random();
        for (int i = 0; i < bluetoothDeviceModelsList.size(); i++) {

            LayoutInflater l = LayoutInflater.from(baseActivity);
            View device = l.inflate(R.layout.adapter_bluetooth, null);
            ImageView bluetooth = device.findViewById(R.id.imageView_bluetooth);
            CircleImageView ivDevice = device.findViewById(R.id.ivDevice);
            CustomTvLight tvDeviceName = device.findViewById(R.id.tvDeviceName);
            CustomTvLight tvViewOnMap = device.findViewById(R.id.tvViewOnMap);

            BluetoothDeviceModel bluetoothDeviceModel = bluetoothDeviceModelsList.get(i);


            if (bluetoothDeviceModel != null) {
                // The last dashboard device whose id appears in the bluetooth name wins
                int selectedDevice=-1;

                // Matching needs the device id text in the name with no digit right before or after
                // it, so id 12 does not match a name containing 123. The loop does not stop on a
                // hit, so the last match wins.
                for(int j=0;baseActivity.mDashboard2!= null &&baseActivity.mDashboard2.devices !=null && j<baseActivity.mDashboard2.devices.size();j++){
                    if(nameHasId(bluetoothDeviceModel.bluetooth_name, baseActivity.mDashboard2.devices.get(j).getDevice_id().toString())){
                        selectedDevice=j;
                    }
                }
                Device2 deviceModel =null;

                if(selectedDevice!=-1){
                    deviceModel = baseActivity.mDashboard2.devices.get(selectedDevice);
                }

                // Hidden when no dashboard device matched; the TRKM branch below sets this
                // visibility again.
                if (selectedDevice == -1) {
                    tvViewOnMap.setVisibility(View.GONE);
                } else {
                    tvViewOnMap.setVisibility(View.VISIBLE);
                }

                // Names containing TRKM show the device image. A matched device with a non-empty
                // name supplies the icon and label; otherwise the label is the name with TRKM
                // removed, e.g. TRKM123 shows 123.
                if (bluetoothDeviceModelsList.get(i) != null && !TextUtils.isEmpty(bluetoothDeviceModelsList.get(i).bluetooth_name)
                        && bluetoothDeviceModel.bluetooth_name.contains("TRKM")) {
                    bluetooth.setVisibility(View.INVISIBLE);
                    ivDevice.setVisibility(View.VISIBLE);
                    tvViewOnMap.setVisibility(selectedDevice != -1 ? View.VISIBLE : View.GONE);

                    if (deviceModel != null && !TextUtils.isEmpty(deviceModel.getDevice_name())) {

                        // Picasso loads the icon URL asynchronously. The small device drawable
                        // shows while loading and also when loading fails, and the callback does
                        // nothing.
                        Picasso.get()
                                .load(deviceModel.getIcon_url())
                                .placeholder(R.drawable.ic_device_small)
                                .error(R.drawable.ic_device_small)
                                .into(ivDevice, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });

                        tvDeviceName.setText(deviceModel.getDevice_name());
                    } else {
                        tvDeviceName.setText(bluetoothDeviceModel.bluetooth_name.replace("TRKM", ""));
                    }
                } else {

                    // Other names show the generic Bluetooth icon and the raw name, and hide the
                    // map link even when a dashboard device matched.
                    bluetooth.setVisibility(View.VISIBLE);
                    ivDevice.setVisibility(View.INVISIBLE);
                    tvViewOnMap.setVisibility(View.GONE);

                    tvDeviceName.setText(bluetoothDeviceModel.bluetooth_name);
                }

// The click listener is attached only for a matched device. It passes both models as parcelables
// to BluetoothDeviceMapFragment and pushes that fragment onto the back stack.
if(selectedDevice!=-1){
    // Copied into a final local because the lambda can capture only effectively final variables,
    // and deviceModel is assigned more than once.
    Device2 finalDeviceModel = deviceModel;
    tvViewOnMap.setOnClickListener(v -> {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bluetoothDeviceModel", bluetoothDeviceModel);
        bundle.putParcelable("deviceModel", finalDeviceModel);


        BluetoothDeviceMapFragment bluetoothDeviceMapFragment = new BluetoothDeviceMapFragment();
        bluetoothDeviceMapFragment.setArguments(bundle);
        gotoFragmentWithStack(bluetoothDeviceMapFragment);
    });
}

                // Each view is placed right of the previous one with a random offset
                if (i == 0) {
                    // First view: a fixed left margin of 120 px and a random top margin from 0 to
                    // 79.
                    RelativeLayout.LayoutParams firstButtonparams = new RelativeLayout.LayoutParams(

                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    firstButtonparams.leftMargin=120;
                    firstButtonparams.topMargin= r.nextInt(80);

                    device.setLayoutParams(firstButtonparams);
                    // The view id equals the list index, so the next view's RIGHT_OF rule can
                    // refer to it as i - 1.
                    device.setId(i);
                    // Seeds the running margin with the first view's left margin.
                    currentLR=120;
                } else {


                    // Later views are anchored right of view i - 1, and their left margin is the
                    // running sum. For example, a random step of 50 gives the second view 170, and
                    // a further step of 30 gives the third view 200. The top margin is random from
                    // 0 to 219.
                    RelativeLayout.LayoutParams secondButtonParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    secondButtonParams.addRule(RelativeLayout.RIGHT_OF, i - 1);
                    currentLR+=r.nextInt(140);

                    secondButtonParams.leftMargin=currentLR;
                    secondButtonParams.topMargin= r.nextInt(220);
                    device.setLayoutParams(secondButtonParams);
                    device.setId(i);
                }



                // Bands are in meters: up to 1 is immediate, over 1 up to 2 is near, anything else
                // is far. For example, 1.5 goes to near and 2.01 to far, and a NaN distance fails
                // both tests and lands in far.
                if (bluetoothDeviceModelsList.get(i).distancevalue <= 1) {

                    // Detaches the view from any parent before adding it, because addView throws
                    // IllegalStateException for a view that already has one.
                    if(device.getParent()!=null)
                    ((ViewGroup)device.getParent()).removeView(device);
                    relativeLayout_immediate.addView(device);
                } else if ((bluetoothDeviceModelsList.get(i).distancevalue > 1) && (bluetoothDeviceModelsList.get(i).distancevalue) <= 2) {
                    
                    relativeLayout_near.addView(device);
                } else {

                    relativeLayout_far.addView(device);
                }
            }
        }

        // The status text follows the map's size: it is hidden when there are results and
        // otherwise shows the no-device message.
        if (bluetoothDeviceModels.size() > 0)
            noTV.setVisibility(View.GONE);
        else {
            noTV.setText(baseActivity.getString(R.string.no_bluetooth_device_found));
            noTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes one of two paths. With no adapter or with Bluetooth off, it asks the user to enable
     * Bluetooth and onActivityResult continues from there. Otherwise it requests both location
     * permissions and, once they are granted, registers the receiver and starts discovery; a
     * denial does nothing.
     */
    private void checkBluetoothAvailabilityAndPermission() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionCallback() {
                        @Override
                        public void permGranted() {
                            // Without BLE support, ask to make the device discoverable
                            if (!baseActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                // Requests 300 seconds of discoverability only when the adapter is
                                // not already connectable and discoverable. resolveActivity guards
                                // against having no activity to handle the intent, in which case
                                // startActivity would throw.
                                if (bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                                    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                                    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                                    if (discoverableIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
                                        startActivity(discoverableIntent);
                                    }
                                }

                            }

                            registerBroadcastReciever();

                        }

                        @Override
                        public void permDenied() {

                        }
                    }
            );

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        // Cleared before inflating so that existing items are not duplicated.
        menu.clear(); // clear menu items
        menuInflater.inflate(R.menu.menu_refresh, menu); // inflate xml

        MenuItem item = menu.findItem(R.id.refresh);
        MenuItem item1 = menu.findItem(R.id.list);

        LinearLayout root = (LinearLayout) item.getActionView();
        refreshV = root.findViewById(R.id.refreshTV);
        // Runs circular_anim on the refresh icon until onDestroy clears it.
        Animation tv_blink = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        refreshV.startAnimation(tv_blink);


        // Refresh empties the map and reruns the whole check, which registers the receiver and
        // starts discovery again.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bluetoothDeviceModels.clear();
                checkBluetoothAvailabilityAndPermission();
            }
        });

        // Opens the device list dialog. Returning false leaves the event unconsumed.
        item1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showListDialog();
                return false;
            }
        });


    }


    /**
     * Registers for the found, started and finished discovery broadcasts before starting
     * discovery, so this round's started broadcast is caught. It also sets bluetoothRegistered for
     * onDestroy.
     */
    private void registerBroadcastReciever() {
        // Register for broadcasts when a device is discovered
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        baseActivity.registerReceiver(receiver, intentFilter);
        bluetoothRegistered = true;
        bluetoothAdapter.startDiscovery();
    }

    /**
     * When the prompt returns RESULT_OK, two things run: a permission request whose grant reruns
     * checkBluetoothAvailabilityAndPermission, and, for REQUEST_ENABLE_BT, a direct receiver
     * registration. A cancelled enable prompt shows a message instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionCallback() {
                        @Override
                        public void permGranted() {
                              checkBluetoothAvailabilityAndPermission(); }

                        @Override
                        public void permDenied() {

                        }
                    }
            );

        }
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                registerBroadcastReciever();
            } else if (resultCode == Activity.RESULT_CANCELED) {

                showMessage("Bluetooth was not enabled.");
            }
        }
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Logged from onDestroy, so it fires however the screen is left.
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "exit_find_nearby_tracker", "Find Nearby Tracker", "click", "Back arrow, go to “Main Map” screen", "");
        if (bluetoothRegistered)
            baseActivity.unregisterReceiver(receiver);
        if (refreshV != null)
            refreshV.clearAnimation();
    }

    /**
     * Drives the discovery rounds. Found events add to the map, started events clear it, and
     * finished events render the map and restart discovery, so rounds repeat back to back.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The RSSI defaults to Short.MIN_VALUE when the broadcast lacks it. The distance
                // comes from calculteBTDistance and is passed through twoFraction for display.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

                double distnce = calculteBTDistance(rssi);
                BigDecimal distanceBD = baseActivity.twoFraction(distnce);

                // Devices without a name are dropped, because the name drives labeling and
                // dashboard matching.
                if (device != null) {
                    if (device.getName() == null)
                        return;
                }

                if (device != null) {
                    // The model is built on a freshly obtained Parcel, and its fields are then set
                    // directly.
                    BluetoothDeviceModel bluetoothDeviceModel = new BluetoothDeviceModel(Parcel.obtain());
                    bluetoothDeviceModel.bluetooth_name = device.getName();
                    bluetoothDeviceModel.bluetooth_rssi = baseActivity.getString(R.string.formatter_db, String.valueOf(rssi));
                    // The boolean stored under speed_unit selects meters when true and feet
                    // otherwise; only the display string changes.
                    boolean isMeters = baseActivity.store.getBoolean("speed_unit");

                    if (isMeters) {
                        bluetoothDeviceModel.distancevalue=distnce;
                        bluetoothDeviceModel.distance = baseActivity.getString(R.string.formatter_meters, String.valueOf(distanceBD).concat("m"));
                    } else {
                       // Feet are taken as the meter figure times 3.3, e.g. 2.0 m becomes 6.6 ft.
                       // distancevalue is stored in meters in both units, so the sort and the 1 and
                       // 2 bucket limits in setMainAdapter stay in meters.
                       double distnceFeet=calculteBTDistance(rssi)*3.3;
                       BigDecimal distanceFeetBD = baseActivity.twoFraction(distnceFeet);
                        bluetoothDeviceModel.distancevalue=distnce;
                        bluetoothDeviceModel.distance = baseActivity.getString(R.string.formatter_meters, String.valueOf(distanceFeetBD).concat("ft"));
                    }
                    // The timestamp uses hh, a 12-hour clock, with no AM/PM marker.
                    bluetoothDeviceModel.date = DateFormat.format("MMM dd,yyyy hh:mm:ss", new Date()).toString();
                    bluetoothDeviceModel.device = device;
                     // Keyed by address, so a repeat report of the same device in a round replaces
                     // its entry.
                     bluetoothDeviceModels.put(device.getAddress(), bluetoothDeviceModel);

                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Each round starts empty, so the bands and the dialog show only devices from the
                // latest complete round. The status text is reset only once the menu exists, since
                // refreshV is set in onCreateOptionsMenu.
                bluetoothDeviceModels.clear();
                bluetooth_Adapter = null;
                if (refreshV != null) {
                    noTV.setText(baseActivity.getString(R.string.finding_devices));
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The dialog list is rebuilt only while the dialog is visible. Its adapter is
                // nulled so that a new one binds the new list.
                if (dialog != null && dialog.isShowing()) {
                    bluetoothListAdapter = null;
                    setPopupAdapterList(bluetoothDeviceModels);
                }
                setMainAdapter(bluetoothDeviceModels);
                // Restarting discovery here keeps scanning continuous.
                if (bluetoothAdapter != null)
                    bluetoothAdapter.startDiscovery();

            }
        }
    };

    /**
     * Builds a new full-width dialog on each call, replacing the dialog field. It then fills the
     * dialog's list from whatever the map holds now, or shows the dialog's empty text.
     */
    private void showListDialog() {
        dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bluetooth_list_dialog);
        // The transparent window background lets the layout's own shape show, and requireNonNull
        // fails fast if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation2;

        // Dialog takes the full screen width
        DisplayMetrics metrics = new DisplayMetrics();
        // Width in pixels comes from the display metrics; the height matches the parent.
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthx = metrics.widthPixels;
        dialog.getWindow().setLayout(widthx, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();


        // btListRV is kept in a field because setPopupAdapterList uses it on later rounds.
        btListRV = dialog.findViewById(R.id.btListRV);
        btListRV.setLayoutManager(new LinearLayoutManager(baseActivity));
        ImageView imageView = dialog.findViewById(R.id.close_dialog);
        ImageView clearTV = dialog.findViewById(R.id.clearTV);
        TextView fromTV = dialog.findViewById(R.id.fromTV);
        // This noTV is the dialog's own view and shadows the fragment's field of the same name.
        TextView noTV = dialog.findViewById(R.id.noTV);
        TextView tvTitle = dialog.findViewById(R.id.alertsTitleTV);
        tvTitle.setText(baseActivity.getResources().getString(R.string.find_nearby_device_via_bluetooth));



        if (bluetoothDeviceModels.size() > 0) {
            noTV.setVisibility(View.GONE);
            bluetoothListAdapter = null;
            setPopupAdapterList(bluetoothDeviceModels);
        } else {
            bluetoothListAdapter = null;
            btListRV.setVisibility(View.GONE);
            noTV.setVisibility(View.VISIBLE);
        }


        // Runs circular_anim on the dialog's clear icon.
        Animation tv_blink = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        clearTV.startAnimation(tv_blink);
        // Closing only dismisses the dialog; the field keeps the reference, which is why the
        // receiver checks isShowing.
        imageView.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * Needs showListDialog to have run first, since it reads dialog and btListRV. It sorts a copy
     * of the map nearest first and binds it, or shows the dialog's no-device message when the map
     * is empty.
     */
    private void setPopupAdapterList(HashMap<String, BluetoothDeviceModel> bluetoothDeviceModels) {
        Collection<BluetoothDeviceModel> bluetoothDeviceModelsCollection = bluetoothDeviceModels.values();
        ArrayList<BluetoothDeviceModel> bluetoothDeviceModelsList = new ArrayList<>(bluetoothDeviceModelsCollection);
        Collections.sort(bluetoothDeviceModelsList, new Comparator<BluetoothDeviceModel>() {
            @Override
            public int compare(BluetoothDeviceModel o1, BluetoothDeviceModel o2) {
                return Double.compare(o1.distancevalue, o2.distancevalue);
            }
        });
        TextView noTV = dialog.findViewById(R.id.noTV);
        if (bluetoothDeviceModels.size() > 0) {
            btListRV.setVisibility(View.VISIBLE);
            noTV.setVisibility(View.GONE);
            if (bluetoothListAdapter == null) {
                // The adapter is created when none exists. Each finished round clears it first, so
                // the fresh list is bound.
                bluetoothListAdapter = new BluetoothListAdapter(baseActivity, bluetoothDeviceModelsList, bluetoothAdapter);
                btListRV.setAdapter(bluetoothListAdapter);
            } else {
                bluetoothListAdapter.notifyDataSetChanged();
            }

        } else {

            noTV.setText(baseActivity.getString(R.string.no_bluetooth_device_found));
            btListRV.setVisibility(View.GONE);
            noTV.setVisibility(View.VISIBLE);
        }



    }
}
