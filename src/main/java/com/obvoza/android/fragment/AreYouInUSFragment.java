/*
 * Asks whether the user is in the US, stores the answer under USER_IS_IN_US and moves to
 * EnterZipCodeFragment on the account back stack. When the view is created it requests location
 * permissions and, if they are granted, waits for a location. The first fix is saved as strings
 * under SIGN_LNG and SIGN_LAT, and listening then stops. onPause also stops the location
 * listeners, so updates do not continue while the screen is not in front.
 */
package com.obvoza.android.fragment;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.utils.LocationUtil;

public class AreYouInUSFragment extends BaseFragment {

    private Button yesBT;
    private Button noBT;


    /**
     * Casts the host to AccountScreen, so another host activity throws ClassCastException.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((AccountScreen) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));

        return inflater.inflate(R.layout.fragment_choose_current_location, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        yesBT = (Button) view.findViewById(R.id.yesBT);
        // setOnClickListener(this) compiles because BaseFragment is a View.OnClickListener, and
        // the click is routed to the onClick below.
        yesBT.setOnClickListener(this);
        noBT = (Button) view.findViewById(R.id.noBT);
        noBT.setOnClickListener(this);

        getCurrentLocation();

    }


    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // fetchLocation runs only from onViewCreated, so a fix not received before pausing is not
        // requested again on resume.
        baseActivity.locationUtil.stopLocationListners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Clicks on any other view routed here still navigate, but leave USER_IS_IN_US unchanged.
        if (v == yesBT) {
            baseActivity.store.setBoolean("USER_IS_IN_US", true);
        } else if (v == noBT) {
            baseActivity.store.setBoolean("USER_IS_IN_US", false);
        }
        gotoFragmentAccountWithStack(new EnterZipCodeFragment());
    }

    /**
     * On denial nothing is stored, and the user can still answer the question.
     */
    private void getCurrentLocation() {
        baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BaseActivity.PermissionCallback() {
            @Override
            public void permGranted() {
                fetchLocation();
            }

            @Override
            public void permDenied() {

            }
        });

        // Runs as soon as checkSelfPermission returns, whether or not either callback has fired
        // yet.
        baseActivity.stopProgressDialog();
    }


    private void fetchLocation() {
        // Errors are shown as a snackbar prefixed with "location : ", and the listeners are not
        // stopped in that case.
        baseActivity.locationUtil.with(baseActivity, new LocationUtil.LocationUpdateListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Coordinates are stored as decimal text through String.valueOf, so a longitude of
                // -73.98 is saved as "-73.98".
                baseActivity.store.saveString("SIGN_LNG", String.valueOf(location.getLongitude()));
                baseActivity.store.saveString("SIGN_LAT", String.valueOf(location.getLatitude()));
                baseActivity.stopProgressDialog();
                baseActivity.locationUtil.stopLocationListners();

            }

            @Override
            public void onLocationError(String errorMsg) {
                baseActivity.stopProgressDialog();
                showSnackBar("location : " + errorMsg);
            }
        }).doContinuousLocation(false);
    }
}
