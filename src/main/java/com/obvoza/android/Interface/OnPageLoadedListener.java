/*
 * Two no-argument callbacks, one for a page starting to load and one for it finishing.
 */
package com.obvoza.android.Interface;

public interface OnPageLoadedListener {
    void onPageStarted();

    void onPageFinished();
}
