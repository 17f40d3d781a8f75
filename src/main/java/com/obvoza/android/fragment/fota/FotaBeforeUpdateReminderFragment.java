/*
 * Walks the user through four firmware-update reminder steps, then collects a 2.4 GHz Wi-Fi
 * network and its password and sends them to the server. The next button and the four step dots
 * drive progress1 to progress4 through the shared index field. The last step turns the button into
 * the update action that opens the Wi-Fi list dialog. Scanning runs from checkLocationService to
 * scanWifi, then the permission result, a receiver registered for scan results, and processWifis,
 * which fills the adapter and hides the shimmer placeholder. Picking a network opens a password
 * dialog whose close button, after a delay, sends the network to a single-device or all-devices
 * endpoint while a connecting dialog shows.
 */
package com.obvoza.android.fragment.fota;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.FotaWifiListAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.WifiModel;
import com.obvoza.android.presenter.ItemClickListener;
import com.obvoza.android.utils.KeyboardUtils;
import com.obvoza.android.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FotaBeforeUpdateReminderFragment extends BaseFragment implements View.OnClickListener {

    private ImageView imageView_icon;
    private TextView textView_message, textView_noRecordText, titleTv;
    private Button button_next, button_later;
    private View view_progress_1, view_progress_2, view_progress_3, view_progress_4;
    private RecyclerView recyclerView_wifiList;
    private FotaWifiListAdapter wifiListAdapter;
    /**
     * Zero-based number of the step on screen. The next button reads it to choose the following
     * step and then increments it, so presses after step four push it past 3 and no step branch
     * matches.
     */
    private int index = 0;
    /**
     * Single slot shared by the Wi-Fi list, password and connecting dialogs. Each show method
     * dismisses whatever it holds before replacing it. hideConnectingDialog and the network
     * callbacks close whatever it holds at the moment they run.
     */
    private AlertDialog alertDialog;
    /**
     * Security labels that getScanResultSecurity matches as substrings of ScanResult.capabilities.
     * OPEN is what it returns when none match, and processWifis treats OPEN as an unsecured
     * network.
     */
    public static final String WEP = "WEP";
    public static final String WPA = "WPA";
    public static final String WPA2 = "WPA2";
    public static final String WPA_EAP = "WPA-EAP";
    public static final String IEEE8021X = "IEEE8021X";
    public static final String OPEN = "Open";
    /**
     * Points at the placeholder inside the Wi-Fi list dialog. It is set only by showWifiList, so
     * it stays null until that dialog is first built, which is why every use checks it.
     */
    private com.facebook.shimmer.ShimmerFrameLayout shimmerFrameLayout;
    private WifiManager mWifiManager;
    /**
     * Handed to the adapter at construction. The scan handlers clear it before each refill, and
     * the item click looks up the tapped position in it.
     */
    private ArrayList<WifiModel> arrayList = new ArrayList<>();
    /**
     * Request code that onActivityResult checks before rerunning the location check.
     */
    private static final int REQUEST_APP_SETTINGS = 1001;
    private LottieAnimationView lottieAnimationView;
    private Device2 mDevice;
    /**
     * Main-looper handler that runs the delayed password submission, dialog closing and
     * post-response handling on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)baseActivity).setTitleToolBar("Update Center", false);
        // Shows a generic title first; onViewCreated replaces it with one naming the device when
        // arguments are present.
        return inflater.inflate(R.layout.fragment_fota_before_update_reminder, container, false);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.backgroundColor));
        ((MainActivity)baseActivity).hideToolbarLogo(true);

        ((MainActivity)baseActivity).setBackIconColor(R.drawable.ic_chevron_left_black_24dp);

        // Arguments are expected to carry the device under "device". It is used later in the
        // dialog titles, in the single-device request path and in the bundle for the next screen.
        if (getArguments() != null) {
            mDevice = getArguments().getParcelable("device");
            ((MainActivity)baseActivity).setTitleToolBar("Firmware Update - " + mDevice.getDevice_id(), false);
            ((MainActivity)baseActivity).setTitleToolBar(getResources().getColor(R.color.black));
        }

        // Initialize components
        imageView_icon = view.findViewById(R.id.imageView_icon);
        textView_message = view.findViewById(R.id.textView_message);
        button_next = view.findViewById(R.id.button_next);
        button_later = view.findViewById(R.id.button_later);

        // The button text is checked before the step changes, so the Wi-Fi list opens only when
        // the press happens on step four, whose button reads ok_update_now. Example: at index 0 it
        // runs progress2 and index becomes 1. At index 3 no step branch matches, the list opens
        // and index becomes 4.
        button_next.setOnClickListener(v -> {
            if (button_next.getText().toString().equals(baseActivity.getString(R.string.ok_update_now))) {
                showWifiList();
            }
            if (index == 0) {
                progress2();
            } else if (index == 1) {
                progress3();
            } else if (index == 2){
                progress4();
            }
            index++;
        });
        // Each of the four step dots routes to onClick, which jumps straight to that step.
        view_progress_1 = view.findViewById(R.id.view_progress_1);
        view_progress_1.setOnClickListener(this);
        view_progress_2 = view.findViewById(R.id.view_progress_2);
        view_progress_2.setOnClickListener(this);
        view_progress_3 = view.findViewById(R.id.view_progress_3);
        view_progress_3.setOnClickListener(this);
        view_progress_4 = view.findViewById(R.id.view_progress_4);
        view_progress_4.setOnClickListener(this);
        lottieAnimationView = view.findViewById(R.id.imageView_icon_lottie);
        // A tap maps the adapter position back into arrayList and opens the password dialog for
        // that network. When the list is empty, the tap is ignored.
        wifiListAdapter = new FotaWifiListAdapter(baseActivity, arrayList, new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (arrayList != null && arrayList.size() > 0) {
                    showInputPasswordDialog(arrayList.get(pos));
                }
            }
        });

        // get WIFI Manager Context
        mWifiManager = (WifiManager) baseActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Starts the scan flow as soon as the view exists, so networks may already be in the
        // adapter when the Wi-Fi list dialog first opens.
        checkLocationService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment restarts the counter at step 1's index and shows step 1 again,
        // so the views match the counter.
        index = 0;
        progress1();
        // Resumes the placeholder animation only if the list dialog has been built at least once.
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.startShimmer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.stopShimmer();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Pairs with the registration made in onRequestPermissionsResult.
            baseActivity.unregisterReceiver(mWifiScanReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver was never registered.
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Sets index to the tapped step's number so the next button continues from there. For
        // example, tapping the third dot sets index 2; the next press then shows step four and
        // leaves index at 3.
        int id = v.getId();
        if (id == R.id.view_progress_1) {
            index = 0;
            progress1();
        } else if (id == R.id.view_progress_2) {
            index = 1;
            progress2();
        } else if (id == R.id.view_progress_3) {
            index = 2;
            progress3();
        } else if (id == R.id.view_progress_4) {
            index = 3;
            progress4();
        }
    }

    /**
     * A scan starts only when the GPS provider is on. Otherwise the user is sent to the system
     * location settings, and nothing scans until the check runs again from onActivityResult or
     * showWifiList.
     */
    private void checkLocationService() {
        LocationManager manager = (LocationManager) baseActivity.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showMessage("Location service is enabled");
            scanWifi();
        } else {
            baseActivity.showDialogMessageAndOkButton("Location settings must be enabled from the settings to use the application", "Okay", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseActivity.alertDialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Final step: lights only the fourth dot and switches the next button to ok_update_now, so the
     * following press opens the Wi-Fi list. It is also the only step that shows the later button.
     */
    private void progress4() {
        lottieAnimationView.setAnimation(com.obvoza.android.R.raw.s4_single_file);
        lottieAnimationView.playAnimation();
        textView_message.setText("We will notify you via push notification when installation is complete");
        view_progress_1.setBackgroundResource(R.drawable.round_edge_gray_btn);
        view_progress_2.setBackgroundResource(R.drawable.round_edge_gray_btn);
        view_progress_3.setBackgroundResource(R.drawable.round_edge_gray_btn);
        view_progress_4.setBackgroundResource(R.drawable.round_edge_red_btn);
        button_next.setText(R.string.ok_update_now);
        button_later.setVisibility(View.VISIBLE);
    }

    /**
     * Each step method sets its animation, its message, exactly one red dot, the button text and
     * the later button's visibility. That lets any step be shown after any other, from either the
     * next button or the dots.
     */
    private void progress3() {
        lottieAnimationView.setAnimation(com.obvoza.android.R.raw.s3_single_file);
        lottieAnimationView.playAnimation();
        textView_message.setText("Make sure your device\ncharges more over 30% or connect to charger");
        view_progress_1.setBackgroundResource(R.drawable.round_edge_gray_btn);
        view_progress_2.setBackgroundResource(R.drawable.round_edge_gray_btn);
        view_progress_3.setBackgroundResource(R.drawable.round_edge_red_btn);
        view_progress_4.setBackgroundResource(R.drawable.round_edge_gray_btn);
        button_next.setText("Next");
        button_later.setVisibility(View.GONE);
    }

    private void progress2() {
        lottieAnimationView.setAnimation(com.obvoza.android.R.raw.s2_single_file);
        lottieAnimationView.playAnimation();
        textView_message.setText("Do not turn off\nwhile installing update");
        view_progress_1.setBackgroundResource(R.drawable.round_edge_gray_btn);
        view_progress_2.setBackgroundResource(R.drawable.round_edge_red_btn);
        view_progress_3.setBackgroundResource(R.drawable.round_edge_gray_btn);
        view_progress_4.setBackgroundResource(R.drawable.round_edge_gray_btn);
        button_next.setText("Next");
        button_later.setVisibility(View.GONE);
    }

    private void progress1() {
        lottieAnimationView.setAnimation(com.obvoza.android.R.raw.s1_single);
        lottieAnimationView.playAnimation();
        textView_message.setText("Connection is available to Wifi network 2.4Ghz only");
        view_progress_1.setBackgroundResource(R.drawable.round_edge_red_btn);
        view_progress_2.setBackgroundResource(R.drawable.round_edge_gray_btn);
        view_progress_3.setBackgroundResource(R.drawable.round_edge_gray_btn);
        view_progress_4.setBackgroundResource(R.drawable.round_edge_gray_btn);
        button_next.setText("Next");
        button_later.setVisibility(View.GONE);
    }

    /**
     * Reveals the icon with a circle growing from its centre to the corner distance. For a 200 by
     * 100 view, cx is 100 and cy is 50, so the radius is hypot(100, 50), about 111.8. The width
     * and height are read first, so the view must already be laid out for the centre to be
     * meaningful.
     */
    private void animatePic(int image_res) {
        // get the center for the clipping circle
        int cx = (imageView_icon.getWidth()) / 2;
        int cy = (imageView_icon.getHeight()) / 2;

        // get the final radius for the clipping circle
        float finalRadius = (float) Math.hypot(cx, cy);

        imageView_icon.setImageResource(image_res);
        Animator anim =
                ViewAnimationUtils.createCircularReveal(imageView_icon, cx, cy, 0, finalRadius);

        // make the view visible and start the animation
        imageView_icon.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Every branch asks for fine and coarse location with request code 1. As a result, the scan
     * itself starts only from onRequestPermissionsResult, even when permission is already held. It
     * is called from checkLocationService and from the list dialog's refresh icon.
     */
    private void scanWifi() {
        // check the permission from the user to access WifiState in order to scan the Wifi in the area
        int permissionCheck = ContextCompat.checkSelfPermission(baseActivity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(baseActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(baseActivity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            } else {
                ActivityCompat.requestPermissions(baseActivity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            }
        } else {
            // Permission has already been granted.
            ActivityCompat.requestPermissions(baseActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        }
    }

    private void processWifis(List<ScanResult> mScanResults) {
        // Frequencies arrive in MHz. For example, 2437 becomes 2.437 GHz, is shown as "2.4" and is
        // listed, while 5180 becomes 5.18 GHz, is above the 3 GHz cut and is skipped. A null or
        // empty result only hides the placeholder.
        if (mScanResults != null && mScanResults.size() > 0) {
            for (ScanResult nearbyWiFi : mScanResults) {
                Log.d(FotaUpdateCenterFragment.class.getName(),
                        "BSSID: " + nearbyWiFi.BSSID + "\n" +
                                "SSID: " + nearbyWiFi.SSID + "\n" +
                                "capabilities: " + nearbyWiFi.capabilities + "\n" +
                                "frequency: " + nearbyWiFi.frequency + "\n" +
                                "centerFreq0: " + nearbyWiFi.centerFreq0 + "\n" +
                                "venueName: " + nearbyWiFi.venueName + "\n" +
                                "operatorFriendlyName: " + nearbyWiFi.operatorFriendlyName
                );

                double freqInGHz = nearbyWiFi.frequency / 1000.0;

                // A network counts as secured whenever its capabilities name any of the known
                // modes.
                boolean security = !getScanResultSecurity(nearbyWiFi).equals(OPEN);
                boolean is5Gz = freqInGHz > 3;

                if (!is5Gz) {
                    // Each kept network is added and the list redrawn one at a time. The recycler
                    // view becomes visible as soon as the first 2.4 GHz entry lands.
                    wifiListAdapter.addDevice(new WifiModel(nearbyWiFi.SSID, String.format(Locale.US,"%.1f", freqInGHz), security, is5Gz));
                    wifiListAdapter.notifyDataSetChanged();
                    if (recyclerView_wifiList != null) {
                        recyclerView_wifiList.setVisibility(View.VISIBLE);
                    }
                }

                // The placeholder goes away after the first scanned network, whether or not that
                // network was kept.
                if (shimmerFrameLayout != null) {
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used when startScan returns false: the results the WifiManager still holds are shown
     * instead. The current list is cleared first, so entries are not doubled.
     */
    private void scanFailure() {
        // handle failure: new scan did NOT succeed
        // consider using old scan results: these are the OLD results!
        List<ScanResult> mScanResults = mWifiManager.getScanResults();

        if (mScanResults != null) {
            arrayList.clear();
            wifiListAdapter.notifyDataSetChanged();
            processWifis(mScanResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return carrying REQUEST_APP_SETTINGS reruns the check, which may start
        // a new scan.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_APP_SETTINGS) {
            checkLocationService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // grantResults[0] is fine location, the first entry of the array that scanWifi
                // requests.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // check fine location permission has been granted
                    if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Resets the list dialog to its loading look before the scan. Any of these
                        // views may be null if the dialog has not been built yet.
                        if (shimmerFrameLayout != null) {
                            shimmerFrameLayout.setVisibility(View.VISIBLE);
                            shimmerFrameLayout.startShimmer();
                        }

                        if (textView_noRecordText != null) {
                            textView_noRecordText.setVisibility(View.GONE);
                        }

                        if (recyclerView_wifiList != null) {
                            recyclerView_wifiList.setVisibility(View.GONE);
                        }

                        IntentFilter mIntentFilter = new IntentFilter();
                        mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

                        // Registered on every granted result and before startScan, so the
                        // broadcast for this scan is caught; onDestroy removes it.
                        baseActivity.registerReceiver(mWifiScanReceiver, mIntentFilter);

                        boolean success = mWifiManager.startScan();
                        if (!success) {
                            // scan failure handling
                            scanFailure();
                        }
                    }

                } else {
                    // A denial only shows a message; the list stays as it was.
                    showMessage("ACCESS_FINE_LOCATION Permission Denied");
                }
                break;
        }
    }

    /**
     * Each scan-results broadcast replaces the list. It clears arrayList, redraws the empty list
     * and then reprocesses the full result set held by the WifiManager.
     */
    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> mScanResults = mWifiManager.getScanResults();
                arrayList.clear();
                wifiListAdapter.notifyDataSetChanged();
                processWifis(mScanResults);
            }
        }
    };

    /**
     * Builds a fresh dialog on each call and repoints the shimmerFrameLayout and
     * recyclerView_wifiList fields to its views, so later scan results update the dialog now on
     * screen. The shared adapter is reattached, so networks found earlier appear at once.
     */
    private void showWifiList() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Showing the alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_wifi_list, null);
        builder.setCancelable(true);
        builder.setView(view);

        ImageView imageView_refresh = view.findViewById(R.id.imageView_refresh);
        TextView titleTv = view.findViewById(R.id.titleTv);
        TextView textView_noRecordText = view.findViewById(R.id.textView_noRecordText);
        textView_noRecordText.setVisibility(View.INVISIBLE);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);

        if (mDevice != null) {
            // The title text from the layout is used as a format pattern and filled with the
            // device id.
            titleTv.setText(String.format(Locale.US, titleTv.getText().toString(), mDevice.getDevice_id()));
        }
        // set the recycler view dataSet adapter
        recyclerView_wifiList = view.findViewById(R.id.recyclerView_wifiList);

        // initialize the layout manager ~ Vertical
        recyclerView_wifiList.setLayoutManager(new LinearLayoutManager(baseActivity));
        recyclerView_wifiList.setItemAnimator(new DefaultItemAnimator());
        // initialize the spacing
        int spacingPixels = getResources().getDimensionPixelSize(R.dimen._8sdp); // space of 8dp in pixels
        recyclerView_wifiList.addItemDecoration(new SpacesItemDecoration(spacingPixels));

        imageView_refresh.setOnClickListener(v -> {
            // ReScan Wifi Nearby
            scanWifi();
        });

        Button button_close = view.findViewById(R.id.button_close);
        button_close.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        // set the adapter to recyclerView
        recyclerView_wifiList.setAdapter(wifiListAdapter);
        wifiListAdapter.notifyDataSetChanged();

        // When nothing has been found yet, the location check is rerun to start a scan and the
        // placeholder is shown. Otherwise, the existing entries are shown without it.
        if (wifiListAdapter.getItemCount() <= 0 && arrayList.size() <= 0) {
            checkLocationService();
            shimmerFrameLayout.setVisibility(View.VISIBLE);
        } else {
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }

        alertDialog = builder.create();

        // Showing is skipped while the activity is finishing, since there is no live window to
        // attach the dialog to.
        if (!baseActivity.isFinishing())
            alertDialog.show();
    }

    /**
     * The dialog is non-cancelable, so it closes only through its close or cancel button. The
     * title pattern takes the device id and the SSID, so mDevice has to be set by the time a
     * network is tapped.
     */
    private void showInputPasswordDialog(WifiModel wifiModel) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View view = baseActivity.getLayoutInflater().inflate(R.layout.alert_dialog_input, null);
        builder.setCancelable(false);
        builder.setView(view);

        TextView titleTv = view.findViewById(R.id.titleTv);
        titleTv.setText(String.format(Locale.US, titleTv.getText().toString(), mDevice.getDevice_id(), wifiModel.ssid));
        EditText editText_input = view.findViewById(R.id.editText_input);

        Button button_close = view.findViewById(R.id.button_close);
        // Close hides the keyboard twice: right away through KeyboardUtils, and 100 ms later
        // through the EditText's window token once the dialog is gone.
        button_close.setOnClickListener(v -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                editText_input.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) editText_input.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText_input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 100);
                alertDialog.dismiss();
                alertDialog.cancel();
                KeyboardUtils.hideSoftInput(baseActivity);
            }
            // Runs 500 ms after the close button, once the dialog has been dismissed; the typed
            // text is still read from the EditText. Single-device mode updates the one device;
            // otherwise all devices are updated.
            handler.postDelayed(() -> {
                wifiModel.password = editText_input.getText().toString();
                if (FotaDeviceListFragment.isUpdateSingleDevice) {
                    updateFOTAbyDeviceIDtoSelectedWifi(wifiModel);
                } else {
                    connectToSelectedWifi(wifiModel);
                }
            }, 500);
        });

        Button button_cancel = view.findViewById(R.id.button_cancel);
        // Cancel closes the dialog without storing the password or calling the server.
        button_cancel.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(baseActivity);
            alertDialog.cancel();
            alertDialog.dismiss();
        });

        // create alert dialog
        alertDialog = builder.create();

        if (!baseActivity.isFinishing())
            alertDialog.show();
    }

    /*
     * Shows a non-cancelable dialog while the device is being connected
     * to the selected Wifi network, tinted with the current app theme.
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
        titleTv.setText(String.format(Locale.US, titleTv.getText().toString(), mDevice.getDevice_id(), wifiModel.ssid));
        SpinKitView spinKit = view.findViewById(R.id.spin_kit);

        // Theme codes read from the store. Code 1 has no name here and is tinted with
        // R.color.Black.
        final int OBVOZA = 0;
        final int BLUE = 2;
        final int LEICA = 3;
        final int BLACK = 4;
        final int PINK = 5;
        // Unknown stored values fall to the default branch and are written back as OBVOZA (0).
        // Every branch stores the value it used.
        int APP_THEME = baseActivity.store.getInt("APP_THEME", OBVOZA);
        switch (APP_THEME) {
            case 1:
                baseActivity.store.setInt("APP_THEME", 1);
                spinKit.setColor(baseActivity.getResources().getColor(R.color.Black));
                break;
            case BLUE:
                baseActivity.store.setInt("APP_THEME", BLUE);
                spinKit.setColor(baseActivity.getResources().getColor(R.color.blueTheme));
                break;
            case LEICA:
                baseActivity.store.setInt("APP_THEME", LEICA);
                spinKit.setColor(baseActivity.getResources().getColor(R.color.leicaTheme));
                break;
            case BLACK:
                baseActivity.store.setInt("APP_THEME", BLACK);
                spinKit.setColor(baseActivity.getResources().getColor(R.color.blackTheme));
                break;
            case PINK:
                baseActivity.store.setInt("APP_THEME", PINK);
                spinKit.setColor(baseActivity.getResources().getColor(R.color.pinkTheme));
                break;
            case OBVOZA:
            default:
                baseActivity.store.setInt("APP_THEME", OBVOZA);
                spinKit.setColor(baseActivity.getResources().getColor(R.color.colorPrimaryDark));
                break;
        }

        Button button_cancel = view.findViewById(R.id.button_cancel);
        // Cancel closes the dialog 1500 ms later through hideConnectingDialog. The request already
        // sent is not cancelled, so its callback still runs.
        button_cancel.setOnClickListener(v -> {
            hideConnectingDialog();
        });

        // create alert dialog
        alertDialog = builder.create();

        if (!baseActivity.isFinishing())
            alertDialog.show();
    }

    /**
     * Closes whatever alertDialog holds when the delay ends, not a reference captured now, so a
     * dialog opened in the meantime is the one closed. Nothing is closed while the activity is
     * finishing.
     */
    private void hideConnectingDialog() {
        handler.postDelayed(() -> {
            if (!baseActivity.isFinishing()) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                    alertDialog.dismiss();
                }
            }
        }, 1500);
    }

    /*
     * Returns the security mode found in the network's capabilities, or OPEN if it has none.
     */
    public static String getScanResultSecurity(ScanResult scanResult) {
        final String cap = scanResult.capabilities;
        final String[] securityModes = {WEP, WPA, WPA2, WPA_EAP, IEEE8021X};
        // Modes are tried from last to first, so longer names win over their prefixes. For
        // "[WPA2-PSK-CCMP][ESS]", IEEE8021X and WPA-EAP miss and WPA2 matches before WPA is tried.
        // "[ESS]" matches nothing and yields OPEN.
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }

        return OPEN;
    }

    /**
     * Sends the chosen network to the account-wide endpoint, which is used when
     * FotaDeviceListFragment is not in single-device mode. The body carries wifi_name, password
     * and wifi_encrypt, and the access token and account id come from the store.
     */
    private void connectToSelectedWifi(WifiModel model) {
        // show connecting dialog
        showConnectingDialog(model);

        // Initialize the basic parameters
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("wifi_name", model.ssid);
        jsonObject.addProperty("password", model.password);
        jsonObject.addProperty("wifi_encrypt", model.hasSecurity);

        baseActivity.retrofitClient.updateAllFOTAdevicesByAccountId(
                baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"),
                jsonObject)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        hideConnectingDialog();
                        // Posted right after hideConnectingDialog with the same 1500 ms delay, so
                        // on the main looper the connecting dialog closes first. Success then
                        // opens FotaConnectedWithWifi with the device and SSID. Codes 401 and 403
                        // show the not-authorised dialog, and other codes show no message.
                        handler.postDelayed(() -> {
                            if (response.isSuccessful()) {
                                FotaConnectedWithWifi fotaConnectedWithWifi = new FotaConnectedWithWifi();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("device", mDevice);
                                bundle.putString("wifi_name", model.ssid);
                                fotaConnectedWithWifi.setArguments(bundle);
                                gotoFragmentWithStack(fotaConnectedWithWifi);
                            } else if (response.code() == 401) {
                                baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.user_is_not_authorised), baseActivity.getString(R.string.okay), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (alertDialog !=null) {
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                            } else if (response.code() == 403) {
                                baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.user_is_not_authorised), baseActivity.getString(R.string.okay), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (alertDialog !=null) {
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }, 1500);

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // A transport failure offers a retry that calls this method again, which
                        // shows a new connecting dialog and resends the same network and password.
                        baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                connectToSelectedWifi(model);
                            }
                        });
                    }
                });
    }

    /**
     * Single-device variant: it sends the same JSON body with the device id passed as a string.
     * Success only closes the dialog; unlike the account-wide path, it does not move to another
     * screen.
     */
    private void updateFOTAbyDeviceIDtoSelectedWifi(WifiModel model) {
        // show connecting dialog
        showConnectingDialog(model);

        // Initialize the basic parameters
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("wifi_name", model.ssid);
        jsonObject.addProperty("password", model.password);
        jsonObject.addProperty("wifi_encrypt", model.hasSecurity);

        baseActivity.retrofitClient.updateFOTAbyDeviceId(
                baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"),
                String.valueOf(mDevice.getDevice_id()),
                jsonObject)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        hideConnectingDialog();
                        // Success dismisses the current dialog at once, and the hide posted just
                        // before still runs after 1500 ms. For codes other than success, 401 and
                        // 403, the connecting dialog is left to that delayed hide.
                        if (response.isSuccessful()) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else if (response.code() == 401) {
                            baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.user_is_not_authorised), baseActivity.getString(R.string.okay), v -> {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                            });
                        } else if (response.code() == 403) {
                            baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.user_is_not_authorised), baseActivity.getString(R.string.okay), v -> {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // Retry resends the same network and password to the same device.
                        baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), v -> {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            updateFOTAbyDeviceIDtoSelectedWifi(model);
                        });
                    }
                });
    }

    public void FotaBeforeUpdateReminderFragment() {}
}
