/*
 * Shows five scheduler preference switches and keeps each one in the activity's store under a
 * fixed key, defaulting to false. onCreateView sets the toolbar title, which requires the host
 * activity to be a MainActivity. onViewCreated binds the switches, then setListeners loads each
 * stored value before attaching a listener that writes every change back at once.
 * SchedulerFragment reads the IS_24_HOUR_FORMAT value each time it opens a time picker.
 */
package com.obvoza.android.fragment.trackingmode.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;

public class SchedulerSettingsFragment extends BaseFragment {

    private Switch switch_24hSwitch;
    private Switch switch_pushAtBeginning;
    private Switch switch_pushAtTheEnd;
    private Switch switch_vibrateAtBeginning;
    private Switch switch_vibrateAtTheEnd;

    @Override
    protected void initDataBinding() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Scheduler Settings", false);
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_scheduler_settings, container, false);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        switch_24hSwitch = view.findViewById(R.id.switch_24hSwitch);
        switch_pushAtBeginning = view.findViewById(R.id.switch_pushAtBeginning);
        switch_pushAtTheEnd = view.findViewById(R.id.switch_pushAtTheEnd);
        switch_vibrateAtBeginning = view.findViewById(R.id.switch_vibrateAtBeginning);
        switch_vibrateAtTheEnd = view.findViewById(R.id.switch_vibrateAtTheEnd);

        setListeners();
    }

    private void setListeners() {
        // Values are loaded before the listeners are attached, so restoring them writes nothing
        // back to the store.
        switch_24hSwitch.setChecked(baseActivity.store.getBoolean("IS_24_HOUR_FORMAT", false));
        switch_pushAtBeginning.setChecked(baseActivity.store.getBoolean("SCHEDULER_ENABLE_PUSH_AT_BEGINNING", false));
        switch_pushAtTheEnd.setChecked(baseActivity.store.getBoolean("SCHEDULER_ENABLE_PUSH_AT_END", false));
        switch_vibrateAtBeginning.setChecked(baseActivity.store.getBoolean("SCHEDULER_ENABLE_VIBRATION_AT_BEGINNING", false));
        switch_vibrateAtTheEnd.setChecked(baseActivity.store.getBoolean("SCHEDULER_ENABLE_VIBRATION_AT_END", false));

        // Each change is stored immediately; this screen has no save or cancel step.
        switch_24hSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Takes effect the next time a time picker opens in SchedulerFragment.
                baseActivity.store.setBoolean("IS_24_HOUR_FORMAT", b);
            }
        });

        switch_pushAtBeginning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                baseActivity.store.setBoolean("SCHEDULER_ENABLE_PUSH_AT_BEGINNING", b);
            }
        });

        switch_pushAtTheEnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                baseActivity.store.setBoolean("SCHEDULER_ENABLE_PUSH_AT_END", b);
            }
        });

        switch_vibrateAtBeginning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                baseActivity.store.setBoolean("SCHEDULER_ENABLE_VIBRATION_AT_BEGINNING", b);
            }
        });

        switch_vibrateAtTheEnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                baseActivity.store.setBoolean("SCHEDULER_ENABLE_VIBRATION_AT_END", b);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only passes the click to BaseFragment; no view on this screen is given this fragment as
        // its click listener.
        super.onClick(v);

        v.getId();
    }
}
