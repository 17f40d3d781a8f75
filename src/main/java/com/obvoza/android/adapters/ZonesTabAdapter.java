/*
 * Supplies the two pages of a zones tab pager: page 0 is a LinkedFragment and page 1 an
 * UnlinkedFragment. Each page gets the same location and darkTheme arguments, and page titles are
 * read from the name array by position.
 */
package com.obvoza.android.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvoza.android.fragment.LinkedFragment;
import com.obvoza.android.fragment.UnlinkedFragment;
import com.obvoza.android.model.Device2;

public class ZonesTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by page position, so it needs at least two entries to cover getCount.
     */
    private String[] name;
    private Device2 location;
    private boolean darkTheme;

    public ZonesTabAdapter(@NonNull FragmentManager fm, String[] name, Device2 location, boolean darkTheme) {
        super(fm);
        this.name = name;
        this.location = location;
        this.darkTheme = darkTheme;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
            // Default shares case 0, so any position other than 1 yields the linked page.
            default:
                LinkedFragment linkedFragment = new LinkedFragment();
                bundle.putParcelable("location", location);
                bundle.putBoolean("darkTheme", darkTheme);
                linkedFragment.setArguments(bundle);
                return linkedFragment;
            case 1:
                UnlinkedFragment unlinkedFragment = new UnlinkedFragment();
                bundle.putParcelable("location", location);
                bundle.putBoolean("darkTheme", darkTheme);
                unlinkedFragment.setArguments(bundle);
                return unlinkedFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return name[position];
    }

    @Override
    public int getCount() {
        // Fixed at two pages to match the two cases in getItem.
        return 2;
    }
}
