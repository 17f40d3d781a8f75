/*
 * Asks the user to power up a new device, records the answer in the activity store and restarts
 * MainActivity. Continue stores IS_NEW_DEVICE_POWERING_UP as true and Cancel stores it as false.
 * Both save the device id from the arguments under DEVICE_ID_POWERING_UP.
 */
package com.obvoza.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;

public class PowerUpDeviceFragment extends BaseFragment {
    private Button mContinuebtn;
    private Button mCancel;
    private String deviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_power_up_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        mContinuebtn = view.findViewById(R.id.continuebtn);
        mCancel = view.findViewById(R.id.cancel);
        // Listeners are set before deviceId is read. A click can only arrive after onViewCreated
        // returns, and by then deviceId holds the argument or null.
        init();
        if (getArguments() != null) {
            deviceId = getArguments().getString("DEVICE_ID");
        }

    }

    private void init() {
        mContinuebtn.setOnClickListener(this);
        mCancel.setOnClickListener(this);

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent(baseActivity, MainActivity.class);
        if (view == mContinuebtn) {
            baseActivity.store.setBoolean("IS_NEW_DEVICE_POWERING_UP",true);
            baseActivity.store.saveString("DEVICE_ID_POWERING_UP",deviceId);
        }else if(view == mCancel){
            baseActivity.store.setBoolean("IS_NEW_DEVICE_POWERING_UP",false);
            baseActivity.store.saveString("DEVICE_ID_POWERING_UP",deviceId);
        }
        // NEW_TASK with CLEAR_TASK clears the existing task, so MainActivity starts as its new
        // root and Back cannot return to this screen. This runs for every click that reaches this
        // method.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
