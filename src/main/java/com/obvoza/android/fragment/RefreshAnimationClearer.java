/*
 * Runnable that stops any running animation on the home fragment's refresh view, doing nothing
 * when that view is null.
 */
package com.obvoza.android.fragment;

class RefreshAnimationClearer implements Runnable {
    final HomeFragment2 homeFragment;

    RefreshAnimationClearer(
            HomeFragment2 fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public void run() {
        if(homeFragment.refreshV!=null)
            homeFragment.refreshV.clearAnimation();
    }
}
