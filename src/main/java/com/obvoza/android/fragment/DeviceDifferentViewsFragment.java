/*
 * Hosts a tabbed pager of views for one device passed in the "device_data" argument. onViewCreated
 * reads the Device2, builds a DeviceViewsTabPagerAdapter with it, and links the pager to a
 * TabLayout whose tab labels come from the adapter's tabTitles. onCreateView sets the toolbar
 * title and a right-side title, and onDestroy hides that right-side title again.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.DeviceViewsTabPagerAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.Device2;

public class DeviceDifferentViewsFragment extends BaseFragment implements  View.OnClickListener{

    /**
     * Four fixed view codes numbered 0 to 3.
     */
    public final static int SINGLE_VIEW = 0;
    public final static int HEAT_MAP = 1;
    public final static int MULTI_VIEW = 2;
    public final static int MULTI_SCREN = 3;

    ViewPager2 viewPager;

    DeviceViewsTabPagerAdapter collectionPagerAdapter;

    private Device2 device2;

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainActivity) baseActivity).setTitleToolBar("Tracking", false);
        ((MainActivity) baseActivity).showToolbarRightTitle(true, "Select Device");
        return inflater.inflate(R.layout.fragment_device_views, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ((MainActivity) baseActivity).hideToolbarLogo(true);

        // Without arguments or without that parcelable, device2 stays null and is passed to the
        // adapter as null.
        if(getArguments()!= null) {
            if(getArguments().getParcelable("device_data")!= null)
                device2 = getArguments().getParcelable("device_data");
        }

        viewPager = view.findViewById(R.id.pager);

        // Swiping is turned off, so pages change only when a tab is chosen.
        viewPager.setUserInputEnabled(false);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        collectionPagerAdapter = new DeviceViewsTabPagerAdapter(baseActivity, getLifecycle(), device2);
        collectionPagerAdapter.baseActivity = baseActivity;

        viewPager.setAdapter(collectionPagerAdapter);
        // A limit of 4 keeps up to four pages on each side of the current one alive, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(4);

        // attach must come after setAdapter, because the mediator builds one tab per adapter item.
        new TabLayoutMediator(tabLayout, viewPager,

                new TabLayoutMediator.TabConfigurationStrategy() {

                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                        // Each tab gets a custom view from item_tab showing the adapter title at
                        // that position, so tabTitles needs an entry for every page.
                        View tabView = LayoutInflater.from(baseActivity).inflate(R.layout.item_tab, null, false);
                        TextView tabTextView = tabView.findViewById(R.id.textView_tabTitle);
                        tabTextView.setText(collectionPagerAdapter.tabTitles[position]);                         // Customize TabLayout with TextView you created
                        ViewGroup root = new FrameLayout(baseActivity);
                        root.addView(tabView);
                        tab.setCustomView(tabView);

                    }
                }).attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                super.onPageSelected(position);

            }
        });

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        ((MainActivity) baseActivity).showToolbarRightTitle(false, "");


    }


    public void onClick(View v) {

        v.getId();
    }

}
