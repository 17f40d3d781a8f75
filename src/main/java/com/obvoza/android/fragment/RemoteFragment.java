/*
 * Shows remote-control toggles and sends each tap as a message, through the activity's
 * sendMessage, to the token stored under fcm_firebase_token. The Wi-Fi and Bluetooth toggles start
 * out checked when that radio is off on this phone, so checked means off. Taps on the brightness
 * and vibrate toggles match no case and send nothing.
 */
package com.obvoza.android.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;

import org.json.JSONArray;

public class RemoteFragment extends BaseFragment implements View.OnClickListener {

    private ToggleButton imageView_wifiRemote;
    private ToggleButton imageView_bluetoothRemote;
    private ToggleButton imageView_audioRemote;
    private ToggleButton imageView_brightnessRemote;
    private ToggleButton imageView_vibrateRemote;
    private ToggleButton imageView_enablePhoneLocator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Remote Control", false);
        return inflater.inflate(R.layout.fragment_remote, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setClickListeners(view);

    }

    private void initViews(View v) {
        imageView_wifiRemote = v.findViewById(R.id.imageView_wifiRemote);
        imageView_bluetoothRemote = v.findViewById(R.id.imageView_bluetoothRemote);
        imageView_audioRemote = v.findViewById(R.id.imageView_audioRemote);
        imageView_brightnessRemote = v.findViewById(R.id.imageView_brightnessRemote);
        imageView_vibrateRemote = v.findViewById(R.id.imageView_vibrateRemote);
        imageView_enablePhoneLocator = v.findViewById(R.id.imageView_enablePhoneLocator);

        // Checked is the inverse of the Wi-Fi state, so enabled Wi-Fi leaves the toggle unchecked.
        WifiManager wifiManager = (WifiManager) baseActivity.getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        imageView_wifiRemote.setChecked(!wifiManager.isWifiEnabled());

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A phone with no Bluetooth adapter (null) is shown the same as Bluetooth being off.
        imageView_bluetoothRemote.setChecked(bluetoothAdapter == null || !bluetoothAdapter.isEnabled());
    }

    private void setClickListeners(View v) {
        imageView_wifiRemote.setOnClickListener(this);
        imageView_bluetoothRemote.setOnClickListener(this);
        imageView_audioRemote.setOnClickListener(this);
        imageView_brightnessRemote.setOnClickListener(this);
        imageView_vibrateRemote.setOnClickListener(this);
        imageView_enablePhoneLocator.setOnClickListener(this);
    }


    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The recipients array holds one entry: the stored token, or an empty string when none is
        // saved.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(baseActivity.store.getString("fcm_firebase_token", ""));
        switch (v.getId()) {
            // A ToggleButton flips its checked state before the click listener runs, so isChecked
            // here is the new state. With Wi-Fi on, the toggle starts unchecked; a tap checks it
            // and sends off.
            case R.id.imageView_wifiRemote:
                baseActivity.sendMessage(jsonArray, "remote_wifi", imageView_wifiRemote.isChecked() ? "off" : "on", false, "", "this is a message");
                break;
            case R.id.imageView_bluetoothRemote:
                baseActivity.sendMessage(jsonArray, "remote_bluetooth", imageView_bluetoothRemote.isChecked() ? "off" : "on", false, "", "this is a message");
                break;
            case R.id.imageView_audioRemote:
                // The alarm always sends on with the fourth argument true, whatever the toggle's
                // state.
                baseActivity.sendMessage(jsonArray, "remote_alarm", "on", true, "", "this is a message");
                break;
            case R.id.imageView_enablePhoneLocator:
                // The locator sends off when checked and on otherwise, and also passes the checked
                // state itself as the fourth argument.
                baseActivity.sendMessage(jsonArray, "phone_locator", imageView_enablePhoneLocator.isChecked() ? "off" : "on", imageView_enablePhoneLocator.isChecked(), "", "this is a message");
                break;
        }
    }
}
