/*
 * Callback pair: success delivers SettingData, failure carries no arguments.
 */
package com.obvoza.android.Interface;

import com.obvoza.android.model.SettingData;

public interface SettingDataListener {
    void onSuccess(SettingData data);

    void onFailed();
}
