/*
 * Click callback that carries the tapped View and its integer position.
 */
package com.obvoza.android.Interface;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
