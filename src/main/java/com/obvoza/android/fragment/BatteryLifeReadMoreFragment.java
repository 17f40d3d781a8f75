package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;

/**
 * "Read more" page of the device settings: explains what the battery life of a tracker depends on.
 * Text only.
 */
public class BatteryLifeReadMoreFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battery_life_read_more, container, false);
    }

    @Override
    protected void initFragmentImpl() {
        if (baseActivity instanceof MainActivity)
            ((MainActivity) baseActivity).setTitleToolBar(getString(R.string.battery_life_title), false);
    }

    @Override
    protected void initDataBinding() {

    }
}
