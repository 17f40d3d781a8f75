/*
 * Hosts two tabs, linked and un-linked, over a swipeable pager for one device location passed in
 * the arguments. onViewCreated colours the tab strip from the stored theme, reads the location and
 * a dark-theme flag from the arguments, adjusts the main activity's toolbar and only then attaches
 * a ZonesTabAdapter; with no location in the arguments no adapter is set. The fragment listens to
 * its own pager and builds a new adapter each time the selected page differs from the one recorded
 * in prev_position.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.ZonesTabAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Device2;
import com.obvoza.android.utils.CustomViewPager;

public class ZonesTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private CustomViewPager viewpager;
    private TabLayout tabs;
    /**
     * Last page index seen by onPageSelected; it starts at 0, the pager's first page.
     */
    private int prev_position = 0;
    private String[] name;
    private boolean darkTheme;
    private Device2 location;
    private View scrollView;

    public ZonesTabFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zones_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        viewpager = view.findViewById(R.id.viewpager);
        tabs = view.findViewById(R.id.tabs);
        scrollView = view.findViewById(R.id.scrollView);

        // Same theme mapping as the street view screen: 1 and 4 share teleAlpha, other values get
        // greenAlpha, and the indicator is white in every case.
        switch (baseActivity.store.getInt("APP_THEME", 0)) {
            case 1:
                tabs.setBackgroundResource(R.color.teleAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            case 2:
                tabs.setBackgroundResource(R.color.blueAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            case 3:
                tabs.setBackgroundResource(R.color.leicaAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            case 4:
                tabs.setBackgroundResource(R.color.teleAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            case 5:
                tabs.setBackgroundResource(R.color.jungleGreenAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
                break;
            default:
                tabs.setBackgroundResource(R.color.greenAlpha);
                tabs.setSelectedTabIndicatorColor(baseActivity.getResources().getColor(R.color.white));
        }

        // Two titles, index 0 linked and index 1 un-linked; their count and order set the tabs the
        // adapter receives.
        name = new String[]{baseActivity.getResources().getString(R.string.linked),
                baseActivity.getResources().getString(R.string.un_linked)};
        viewpager.addOnPageChangeListener(this);
        // The adapter is set only inside this branch, when the arguments carry a non-null
        // location.
        if (getArguments() != null) {
            location = getArguments().getParcelable("location");
            darkTheme = getArguments().getBoolean("darkTheme");
            // The toolbar calls cast baseActivity to MainActivity, so this fragment needs that
            // activity as its host.
            if (location != null) {
                ((MainActivity) baseActivity).setCrossToolbarLocBack(location);
                ((MainActivity) baseActivity).hideToolbarLogo(true);
                setTabAdapter();
            }
        } else if (location != null) {
            ((MainActivity) baseActivity).hideToolbarLogo(true);
            ((MainActivity) baseActivity).setCrossToolbarLocBack(location);
        }
    }

    /**
     * Builds a new adapter on the child fragment manager and rebinds the tab strip to the pager,
     * so the tab titles come from name.
     */
    private void setTabAdapter() {
        ZonesTabAdapter adapter = new ZonesTabAdapter(getChildFragmentManager(), name, location, darkTheme);
        viewpager.setAdapter(adapter);
        tabs.setupWithViewPager(viewpager);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Moving to a page other than prev_position rebuilds the adapter, then records the new index;
     * a repeat of the same index does nothing. For example, going from 0 to 1 rebuilds once and
     * stores 1.
     */
    @Override
    public void onPageSelected(int position) {
        if (prev_position != position) {
            setTabAdapter();
            prev_position = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
