/*
 * Edits the sleep and wake-up timer through four switches, saved at once to the activity's store,
 * and four spinners, whose hour and minute choices are copied into the TimerFragment on Save. The
 * constructor records that TimerFragment as the target fragment, and onViewCreated reads it back
 * before initView binds the views, fills the minute spinners and calls setListeners. setListeners
 * restores each switch from the store before it attaches the listener that writes changes back.
 * Save pushes the chosen values into the TimerFragment, refreshes its gauge and then leaves this
 * screen.
 */
package com.obvoza.android.fragment.trackingmode.timer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TimerSettingsFragment extends BaseFragment {

    private Switch switch_setSleepTimerSendGPSToServer;
    private Switch switch_setSleepTimerTurnOffOrSleep;
    private Switch switch_setWakeUpTimerTurnOnWakeUp;
    private Switch switch_setWakeUpTimerSendGPSToServer;
    private Spinner spinner_hours;
    private Spinner spinner_minutes;
    private Spinner spinner_hours2;
    private Spinner spinner_minutes2;
    /**
     * Cast from the target fragment in onViewCreated; Save writes through it, so it must be set by
     * then.
     */
    private TimerFragment timerFragment = null;

    /**
     * Fragments need a public no-argument constructor for the system to recreate them; this one
     * sets no target.
     */
    public TimerSettingsFragment() {
    }

    /**
     * Keeps the TimerFragment whose public time fields Save writes, as the target fragment, so a
     * screen the system recreates writes to the recreated TimerFragment.
     */
    public TimerSettingsFragment(TimerFragment timerFragment){
        super();
        setTargetFragment(timerFragment, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        MainActivity act = (MainActivity) baseActivity;
        act.setTitleToolBar("Sleep Timer Settings", false);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_timer_settings, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Reads the target set by the one-argument constructor; with no target set, the cast of
        // null leaves timerFragment null.
        timerFragment = (TimerFragment) getTargetFragment();
        initView(rootView);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    private void initView(View rootView) {
        spinner_hours = rootView.findViewById(R.id.spinner_hours);
        spinner_minutes = rootView.findViewById(R.id.spinner_minutes);
        spinner_hours2 = rootView.findViewById(R.id.spinner_hours2);
        spinner_minutes2 = rootView.findViewById(R.id.spinner_minutes2);

        switch_setSleepTimerSendGPSToServer = rootView.findViewById(R.id.switch_setSleepTimerSendGPSToServer);
        switch_setSleepTimerTurnOffOrSleep = rootView.findViewById(R.id.switch_setSleepTimerTurnOffOrSleep);
        switch_setWakeUpTimerTurnOnWakeUp = rootView.findViewById(R.id.switch_setWakeUpTimerTurnOnWakeUp);
        switch_setWakeUpTimerSendGPSToServer = rootView.findViewById(R.id.switch_setWakeUpTimerSendGPSToServer);
        // The fragment handles Save itself, as its own click listener, in onClick.
        rootView.findViewById(R.id.button_saveSleepTimer).setOnClickListener(this);

        // Minute choices run from 0 to 59.
        List<String> minuteItems = new ArrayList<>();
        // Each item is the plain decimal string of its index, so onClick can parse the selected
        // item straight back to an int, e.g. "45" gives 45.
        for(int i=0; i<60; i++){
            minuteItems.add("" + i);
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(baseActivity, android.R.layout.simple_spinner_item, minuteItems);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_minutes.setAdapter(dataAdapter);
        // Both minute spinners share one adapter and one item list, so they always offer the same
        // choices.
        spinner_minutes2.setAdapter(dataAdapter);

        setListeners();
    }

    private void setListeners(){
        // Checked states are restored before any listener is attached, so loading the saved values
        // writes nothing back to the store, and a missing key counts as off.
        switch_setSleepTimerSendGPSToServer.setChecked(baseActivity.store.getBoolean("IS_SEND_GPS_ON_SLEEP_TIMER", false));
        switch_setSleepTimerTurnOffOrSleep.setChecked(baseActivity.store.getBoolean("IS_TURN_OFF_SLEEP_TIMER", false));
        switch_setWakeUpTimerTurnOnWakeUp.setChecked(baseActivity.store.getBoolean("IS_SEND_GPS_ON_WAKEUP_TIMER", false));
        switch_setWakeUpTimerSendGPSToServer.setChecked(baseActivity.store.getBoolean("IS_TURN_ON_WAKEUP_TIMER", false));

        switch_setSleepTimerSendGPSToServer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored as it happens, apart from the Save button, so leaving
                // without Save still keeps switch changes.
                baseActivity.store.setBoolean("IS_SEND_GPS_ON_SLEEP_TIMER", isChecked);
            }
        });

        switch_setSleepTimerTurnOffOrSleep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baseActivity.store.setBoolean("IS_TURN_OFF_SLEEP_TIMER", isChecked);
            }
        });

        switch_setWakeUpTimerTurnOnWakeUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baseActivity.store.setBoolean("IS_SEND_GPS_ON_WAKEUP_TIMER", isChecked);
            }
        });

        switch_setWakeUpTimerSendGPSToServer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baseActivity.store.setBoolean("IS_TURN_ON_WAKEUP_TIMER", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.button_saveSleepTimer){
            // All four fields are assigned before updateCircleTimeGauges, because that method
            // reads sleepHour and sleepMinute from them.
            timerFragment.sleepHour = Integer.parseInt(spinner_hours.getSelectedItem().toString());
            timerFragment.sleepMinute = Integer.parseInt(spinner_minutes.getSelectedItem().toString());
            timerFragment.wakeupHour = Integer.parseInt(spinner_hours2.getSelectedItem().toString());
            timerFragment.wakeUpMinute = Integer.parseInt(spinner_minutes2.getSelectedItem().toString());
            timerFragment.updateCircleTimeGauges();
            // Leaves the settings screen through the activity's back handling once the
            // TimerFragment has been updated.
            baseActivity.onBackPressed();
        }
    }
}
