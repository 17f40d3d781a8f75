/*
 * Shows the device id, battery level and a title naming a Wi-Fi network for a device passed in the
 * arguments, after hiding the main activity's toolbar.
 */
package com.obvoza.android.fragment.fota;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.Device2;

import java.util.Locale;

public class FotaConnectedWithWifi extends BaseFragment {
    private Device2 mDevice;
    private String mWifiName;

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Update Center", false);
        return inflater.inflate(R.layout.fragment_wifi_connected, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.backgroundColor));
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        ((MainActivity) baseActivity).hideToolbar();
        // mDevice is read below with no null check, so the arguments must carry a device.
        if (getArguments() != null) {
            mDevice = getArguments().getParcelable("device");
            mWifiName = getArguments().getString("wifi_name");
        }
        TextView textViewTitle = view.findViewById(R.id.textView_title);
        // The title's own layout text serves as the format pattern, and mWifiName is passed as its
        // argument.
        textViewTitle.setText(String.format(Locale.US, textViewTitle.getText().toString(), mWifiName));

        TextView textViewDeviceId = view.findViewById(R.id.textView_device_id);
        // The device id is written with %d under Locale.US, so it uses plain ASCII digits.
        textViewDeviceId.setText(String.format(Locale.US, "%d", mDevice.getDevice_id()));
        TextView textViewVersion = view.findViewById(R.id.textView_version);
        TextView textViewBattery = view.findViewById(R.id.textView_battery_level);
        // %d%% prints the battery number followed by a literal percent sign, so 85 becomes 85%.
        textViewBattery.setText(String.format(Locale.US, "%d%%", mDevice.getBattery()));
    }
}
