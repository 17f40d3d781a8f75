/*
 * Single-method callback that hands a ButtonModel to the click handler.
 */
package com.obvoza.android.Interface;

import com.obvoza.android.model.ButtonModel;

public interface ButtonClickListener {
    void onClick(ButtonModel btnModel);
}
