/*
 * Shows a per-device chase mode switch and saves its state in the app store under CHASE_MODE_
 * followed by the device id passed as DEVICE_ID. The header background follows the stored
 * APP_THEME value.
 */
package com.obvoza.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

public class ChaseModeSettingsFragment extends BaseFragment {

    private LinearLayout modeLL;
    private Switch chaseModeSW;

    private String device_ID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chase_mode_settings, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        // Without the argument device_ID stays null; the switch then reads the key
        // CHASE_MODE_null, and the listener saves no changes.
        if (getArguments() != null && getArguments().getString("DEVICE_ID",null) != null)
            device_ID = getArguments().getString("DEVICE_ID",null);
        modeLL = view.findViewById(R.id.modeLL);
        chaseModeSW = view.findViewById(R.id.chaseModeSW);
        // The saved value is set before the listener is attached, so restoring it does not write
        // it back.
        chaseModeSW.setChecked(baseActivity.store.getBoolean("CHASE_MODE_"+device_ID));
        chaseModeSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (device_ID != null)
                    baseActivity.store.setBoolean("CHASE_MODE_"+device_ID,isChecked);
            }
        });

        // Theme 0 and unknown values use the default heading colour; 1 to 5 pick theme colours.
        switch (baseActivity.store.getInt("APP_THEME",0)) {

            case 1:
                modeLL.setBackgroundColor(getResources().getColor(R.color.heading_bg_color_tele));
                break;
            case 2:
                modeLL.setBackgroundColor(getResources().getColor(R.color.heading_bg_color_blue));
                break;
            case 3:
                modeLL.setBackgroundColor(getResources().getColor(R.color.heading_bg_color_leica));
                break;
            case 4:
                // Hex ARGB string with a leading alpha byte, so this background is partly
                // transparent.
                int color = Color.parseColor("#B01f1f1f");
                modeLL.setBackgroundColor(color);
                break;
            case 5:
                modeLL.setBackgroundColor(getResources().getColor(R.color.heading_bg_color_pink));
                break;
            default:
                modeLL.setBackgroundColor(getResources().getColor(R.color.heading_bg_color));
        }
    }


    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }
}
