/*
 * Offers two zone types and sends the user to the matching setup screen: the Wi-Fi button opens
 * AddWifiZoneFragment, and the geo button opens FenceFragment with the location, theme flag and
 * zone list taken from this fragment's arguments. The arguments are read once in onViewCreated,
 * and the click handler forwards whatever was found there.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.GeoZone;

import java.util.ArrayList;

public class SelectZoneFragment extends BaseFragment implements View.OnClickListener {

    private Device2 location;
    private Button wifi_zone, geo_zone;
    private ArrayList<GeoZone> geoZones, allzones = new ArrayList<>();
    private GeoZone geoZone;
    private boolean linked, darkTheme;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Select Zone", false);
        return inflater.inflate(R.layout.fragment_select_zone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        // Without arguments the fields stay null or false, and the geo branch then forwards a null
        // location and no zone list.
        if (getArguments() != null) {
            location = getArguments().getParcelable("location");
            geoZone = getArguments().getParcelable("geoZone");
            geoZones = getArguments().getParcelableArrayList("geoZones");
            linked = getArguments().getBoolean("linked");
            darkTheme = getArguments().getBoolean("darkTheme");
        }
        wifi_zone = (Button) view.findViewById(R.id.wifi_zone);
        wifi_zone.setOnClickListener(this);
        geo_zone = (Button) view.findViewById(R.id.geo_zone);
        geo_zone.setOnClickListener(this);
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Buttons are matched by identity against the fields set in onViewCreated, so clicks from
        // any other view fall through both branches.
        if (v == wifi_zone) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Go to AddWifiZone screen");
            gotoFragmentWithStack(new AddWifiZoneFragment());
        } else if (v == geo_zone) {
            FenceFragment fragment = new FenceFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("location", location);
            bundle.putBoolean("darkTheme", darkTheme);
            if (geoZones != null) {
                // Copies into a new ArrayList sized to the source, so FenceFragment gets a
                // separate list holding the same GeoZone objects.
                ArrayList<GeoZone> temp = new ArrayList<>(geoZones.size());
                temp.addAll(geoZones);
                bundle.putParcelableArrayList("geoZones", temp);
            }
            // The Click entry goes into the same bundle that becomes the arguments, so it is both
            // logged to analytics and passed to FenceFragment.
            bundle.putString("Click", "Go to FenceFragment");
            FirebaseAnalyticsEventLogProvider.logEventBundle(baseActivity.mFirebaseAnalytics, baseActivity, bundle);
            fragment.setArguments(bundle);
            gotoFragmentWithStack(fragment);
        }
    }

    @Override
    protected void initFragmentImpl() {

    }

}
