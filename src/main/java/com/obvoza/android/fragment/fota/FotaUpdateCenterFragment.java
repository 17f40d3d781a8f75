/*
 * Scans for Wi-Fi networks when the screen opens and shows the networks found in a dialog opened
 * by the install button. scanWifi registers mWifiScanReceiver with the activity and starts a scan;
 * each scan-results broadcast refills arrayList, which FotaWifiListAdapter displays, and then
 * notifies the adapter. showWifiList builds a new dialog around that same adapter on every press
 * and dismisses any previous one. onDestroyView unregisters the receiver. getScanResultSecurity
 * turns a result's capabilities string into one of the security labels declared at the top.
 */
package com.obvoza.android.fragment.fota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.FotaWifiListAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.WifiModel;
import com.obvoza.android.presenter.ItemClickListener;
import com.obvoza.android.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FotaUpdateCenterFragment extends BaseFragment {
    /**
     * Security labels; OPEN is returned when none of the others appears in a capabilities string.
     */
    public static final String OPEN = "Open";
    public static final String WEP = "WEP";
    public static final String WPA = "WPA";
    public static final String WPA2 = "WPA2";
    public static final String WPA_EAP = "WPA-EAP";
    public static final String IEEE8021X = "IEEE8021X";
    private Button mbuttonInstall;
    private WifiManager mWifiManager;
    private FotaWifiListAdapter wifiListAdapter;
    private AlertDialog alertDialog;
    /**
     * Shared by the receiver and the adapter; it is refilled in place and never replaced.
     */
    private ArrayList<WifiModel> arrayList = new ArrayList<>();

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Update Center", false);
        return inflater.inflate(R.layout.fragment_update_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mbuttonInstall = view.findViewById(R.id.button_install);
        mbuttonInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWifiList();
            }
        });
        scanWifi();
        // Built once and reused by every dialog; its item click callback does nothing.
        wifiListAdapter = new FotaWifiListAdapter(baseActivity, arrayList, new ItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {

            }

        });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in scanWifi, which onViewCreated always makes.
        baseActivity.unregisterReceiver(mWifiScanReceiver);
        super.onDestroyView();
    }

    private void scanWifi() {
        // The field is kept because the receiver reads scan results and connection info through it
        // later.
        mWifiManager = (WifiManager) baseActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        baseActivity.registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mWifiManager.startScan();
    }

    private void showWifiList() {
        // Closes a dialog left open by an earlier press, so at most one is showing.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View view1 = baseActivity.getLayoutInflater().inflate(R.layout.alert_dialog_wifi_list, null);
        builder.setCancelable(true);

        builder.setView(view1);

        RecyclerView recyclerViewWifiList = view1.findViewById(R.id.recyclerView_wifiList);
        recyclerViewWifiList.setLayoutManager(new LinearLayoutManager(baseActivity));
        recyclerViewWifiList.setItemAnimator(new DefaultItemAnimator());

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen._8sdp);
        recyclerViewWifiList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        Button buttonCLose = view1.findViewById(R.id.button_close);
        buttonCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the field, which already holds the dialog created below by the time this
                // button can be pressed.
                alertDialog.dismiss();
            }
        });
        // The adapter shows arrayList itself, so the dialog opens with the latest results.
        recyclerViewWifiList.setAdapter(wifiListAdapter);
        alertDialog = builder.create();
        // Showing is skipped while the activity is finishing, because a dialog needs a live
        // window.
        if (!baseActivity.isFinishing()) {
            alertDialog.show();
        }
    }

    public static String getScanResultSecurity(ScanResult scanResult) {
        final String cap = scanResult.capabilities;
        final String[] securityModes = {WEP, WPA, WPA2, WPA_EAP, IEEE8021X};
        // Checks the modes from last to first, so IEEE8021X, WPA-EAP and WPA2 are tested before
        // WPA, which WPA2 strings also contain. For example, "[WPA2-PSK-CCMP][ESS]" returns WPA2,
        // and a string with none of the modes returns OPEN.
        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return securityModes[i];
            }
        }

        return OPEN;
    }

    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            WifiManager.calculateSignalLevel(mWifiManager.getConnectionInfo().getRssi(), 5);
            // Only the scan-results action is handled; other actions are ignored.
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> wifiScanResultList = mWifiManager.getScanResults();
                // A null or empty list leaves the previous results in arrayList and shows a
                // message instead.
                if (wifiScanResultList != null && wifiScanResultList.size() > 0) {
                    arrayList.clear();
                    for (ScanResult scanResult : wifiScanResultList) {
                        Log.d(FotaUpdateCenterFragment.class.getName(), "BSSID: " + scanResult.BSSID + "\n" +
                                "SSID: " + scanResult.SSID + "\n" +
                                "capabilities: " + scanResult.capabilities + "\n" +
                                "frequency: " + scanResult.frequency + "\n" +
                                "centerFreq0: " + scanResult.centerFreq0 + "\n" +
                                "venueName: " + scanResult.venueName + "\n" +
                                "operatorFriendlyName: " + scanResult.operatorFriendlyName);
                        // Converts MHz to GHz for the label: 2437 becomes 2.437 and is shown as
                        // 2.4 by %.1f, while 5180 is shown as 5.2.
                        double frequency = ((double) scanResult.frequency / 1000);
                        // Any label other than OPEN counts as secured, including WEP.
                        boolean isSecured = !getScanResultSecurity(scanResult).equals(OPEN);

                        WifiModel wifiModel = new WifiModel(scanResult.SSID, "" + String.format(Locale.US, "%.1f", frequency), isSecured);
                        // arrayList is cleared when a non-empty broadcast arrives, so it holds only
                        // the latest results.
                        arrayList.add(wifiModel);
                    }
                    // The adapter shows arrayList itself, so it is only told once the list is filled.
                    wifiListAdapter.notifyDataSetChanged();
                } else {
                    baseActivity.showMessage("No wifi available.");
                }
            }
        }
    };
}
