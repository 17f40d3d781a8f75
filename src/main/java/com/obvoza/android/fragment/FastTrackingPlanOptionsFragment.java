package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;

/**
 * Explains the faster tracking options of one tracker ("DEVICE_ID" argument) and opens the plans
 * screen of that tracker, where a plan with shorter intervals is chosen and paid.
 */
public class FastTrackingPlanOptionsFragment extends BaseFragment {

    private String deviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fast_tracking_plan_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.viewPlansBT).setOnClickListener(this);
    }

    @Override
    protected void initFragmentImpl() {
        if (getArguments() != null)
            deviceId = getArguments().getString("DEVICE_ID", "");
        if (baseActivity instanceof MainActivity)
            ((MainActivity) baseActivity).setTitleToolBar(getString(R.string.faster_tracking_title), false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.viewPlansBT) {
            NewPlanDesignFragment fragment = new NewPlanDesignFragment();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_ID", deviceId);
            fragment.setArguments(bundle);
            gotoFragmentWithStack(fragment);
        }
    }

    @Override
    protected void initDataBinding() {

    }
}
