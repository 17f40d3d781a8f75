/*
 * Supplies four ViewPager2 pages for one device, each a DeviceViewFragment that gets the same
 * device and a different screen type. createFragment maps the page position directly to that
 * screen type, and getTabView builds a custom tab header from the matching entry in tabTitles.
 */
package com.obvoza.android.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.DeviceViewFragment;
import com.obvoza.android.model.Device2;

public class DeviceViewsTabPagerAdapter extends FragmentStateAdapter {

    /**
     * Held for the constructor only; pages are created by FragmentStateAdapter from the activity
     * passed to super.
     */
    FragmentActivity fragmentActivity;
    /**
     * The device is sent as a parcelable to every page, so all four tabs show the same device.
     */
    private Device2 device2;
    public BaseActivity baseActivity;

    public DeviceViewsTabPagerAdapter(@NonNull FragmentActivity fragmentActivity, Lifecycle lifecycle, Device2 device2) {
        super(fragmentActivity);
        this.fragmentActivity = fragmentActivity;
        this.device2 = device2;
    }

    /**
     * The order must match the screen_type values in createFragment, and its length must match
     * getItemCount.
     */
    public String[] tabTitles = new String[]{"Single View", "Heat Map", "Multi View", "Multi Screen"};

    public View getTabView(int position) {

        // Inflates through baseActivity, which this class never sets, so it must be assigned
        // before this is called.
        View tab = LayoutInflater.from(baseActivity).inflate(R.layout.item_tab, null);
        TextView textView_tabTitle = tab.findViewById(R.id.textView_tabTitle);
        textView_tabTitle.setText(tabTitles[position]);
        return tab;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // Positions 0 to 3 map one-to-one to screen types; any other position throws, since
        // getItemCount allows only four.
        switch (position) {

            case 0:
                return getSingleDeviceViewFragment(0);

            case 1:
                return getSingleDeviceViewFragment(1);

            case 2:
                return getSingleDeviceViewFragment(2);

            case 3:
                return getSingleDeviceViewFragment(3);

            default:
                throw new RuntimeException("Invalid tab position");
        }

    }

    @Override
    public int getItemCount() {
        return 4;
    }

    // screen type => 0 = Single, 1 = Heat Map, 2 = Multi View, 3 = Multi Screen
    private DeviceViewFragment getSingleDeviceViewFragment(int screen_type) {
        // The fragment reads its device under "device_data" and its mode under "screen_type".
        DeviceViewFragment deviceViewFragment = new DeviceViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("device_data", device2);
        bundle.putInt("screen_type", screen_type);
        deviceViewFragment.setArguments(bundle);
        return deviceViewFragment;
    }


}
