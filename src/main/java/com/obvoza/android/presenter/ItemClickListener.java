/*
 * Reports the clicked View together with an int i; a single method, so a lambda fits.
 */
package com.obvoza.android.presenter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int i);
}
