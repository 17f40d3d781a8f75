/*
 * Feeds a ViewPager2 with battery-mode screens, one page per entry in tabTitles, and builds the
 * matching tab header views. The device, its settings and the settings id given to the constructor
 * are packed into a Bundle that only the Hibernate fragment receives as its arguments. With a
 * single title, the pager holds one page, at position 0.
 */
package com.obvoza.android.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.fragment.trackingmode.HibernateFragment;
import com.obvoza.android.fragment.trackingmode.schedule.SchedulerFragment;
import com.obvoza.android.fragment.trackingmode.timer.TimerFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.SettingData;

public class BatteryModesTabPagerAdapter extends FragmentStateAdapter
{
    FragmentActivity fa;
    private Device2 device2;
    private SettingData settingData;
    private String settings_id;
    /**
     * The constructor does not set this, so a caller must assign it before calling getTabView,
     * which inflates through it.
     */
    public BaseActivity baseActivity;
    /**
     * Its length is the page count, and getTabView indexes it by tab position, so a position past
     * its end throws.
     */
    public String[] tabTitles = new String[] {"Hibernate"};

    public BatteryModesTabPagerAdapter(FragmentActivity fragmentActivity, Lifecycle lifecycle, Device2 device2, SettingData settingData, String settings_id)
    {
        super(fragmentActivity);
        this.fa = fragmentActivity;
        this.device2 = device2;
        this.settingData = settingData;
        this.settings_id = settings_id;
    }

    public View getTabView(int position) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.textView_tabTitle);
        tv.setText(tabTitles[position]);
        return view;
    }


    @Override
    public Fragment createFragment(int position)
    {
        switch (position)
        {
            case 0:
                HibernateFragment hibernateFragment = new HibernateFragment();
                hibernateFragment.setArguments(getBundleData());
                return hibernateFragment;
            case 1:
                return new TimerFragment();
            case  2:
                return new SchedulerFragment();
            default:
                throw new RuntimeException("Invalid tab position");
        }
    }

    @Override
    public int getItemCount()
    {
        return tabTitles.length;
    }

    private Bundle getBundleData()
    {
        // The receiving fragment must read back the keys "device", "SETTINGS" and "SETTINGS_ID". A
        // new Bundle is built on each call, so each fragment gets its own.
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device2);
        bundle.putParcelable("SETTINGS", settingData);
        bundle.putString("SETTINGS_ID", settings_id);
        return bundle;
    }
}
