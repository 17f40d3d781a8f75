/*
 * Brackets page loading with start and finish calls; both must be implemented.
 */
package com.obvoza.android.presenter;

public interface OnPageLoadedListener {
    void onPageStarted();
    void onPageFinished();
}
