/*
 * Shows the handset's model name and opens the device views screen when the map-and-actions area
 * is tapped. onCreateView sets the toolbar title and hides the logo by casting the activity to
 * MainActivity, so this fragment must be hosted there.
 */
package com.obvoza.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;

public class PhoneDetailsFragment extends BaseFragment{

    private TextView textView_phoneModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)baseActivity).setTitleToolBar("Phone Details", false);
        ((MainActivity) baseActivity).hideToolbarLogo(true);
        return inflater.inflate(R.layout.fragment_phone_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textView_phoneModel = view.findViewById(R.id.textView_phoneModel);
        textView_phoneModel.setText(Build.MODEL);
        // The fragment itself handles this click; onClick below dispatches by view id.
        view.findViewById(R.id.relativeLayout_mapAndActions).setOnClickListener(this);
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.relativeLayout_mapAndActions){
            DeviceDifferentViewsFragment deviceDifferentViewsFragment = new DeviceDifferentViewsFragment();
            Bundle bundle = new Bundle();
            // Passes the static HomeFragment.currentDevice as the device_data parcelable, so the
            // next screen gets whichever device HomeFragment last stored there.
            bundle.putParcelable("device_data", HomeFragment.currentDevice);
            deviceDifferentViewsFragment.setArguments(bundle);
            gotoFragmentWithStack(deviceDifferentViewsFragment);
        }
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }
}
