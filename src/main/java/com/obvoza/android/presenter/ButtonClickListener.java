/*
 * Single-method listener that receives the clicked ButtonModel; a lambda can implement it.
 */
package com.obvoza.android.presenter;

import com.obvoza.android.model.ButtonModel;

public interface ButtonClickListener {
    void onClick(ButtonModel buttonModel);
}
