package com.obvoza.android.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/** Adds, replaces and pops fragments in an activity's container. */
public class FragmentUtils {
    private static final FragmentUtils INSTANCE = new FragmentUtils();

    public static FragmentUtils getInstance() {
        return INSTANCE;
    }

    public void addFragment(Context context, int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        commit(context, containerId, fragment, tag, addToBackStack, false);
    }

    public void replaceFragment(Context context, int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        commit(context, containerId, fragment, tag, addToBackStack, true);
    }

    /** Removes the fragment with the tag (and what was stacked above it) from the back stack. */
    public void popFragment(Context context, String tag) {
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void commit(Context context, int containerId, Fragment fragment, String tag, boolean addToBackStack,
                        boolean replace) {
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        if (replace) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        if (addToBackStack) transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }
}
