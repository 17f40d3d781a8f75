/*
 * Callback for a settings load before a beep: if the device preferences allow the beep sound it
 * asks the home fragment to add one, otherwise it shows the beep alert and closes the progress
 * dialog.
 */
package com.obvoza.android.fragment;

import com.obvoza.android.Interface.SettingDataListener;
import com.obvoza.android.model.SettingData;

class BeepSettingListener implements SettingDataListener {
    final HomeFragment2 homeFragment;

    BeepSettingListener(HomeFragment2 fragment)
    {
        this.homeFragment = fragment;
    }

    @Override
    public void onSuccess(SettingData data) {
        if (data.preferences.deviceBeepSound) {
            homeFragment.hitaddBeep();
        }else {
            homeFragment.showAlert("beep");
            homeFragment.baseActivity.stopProgressDialog();
        }
    }

    @Override
    public void onFailed() {

    }
}
