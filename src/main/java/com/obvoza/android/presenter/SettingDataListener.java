/*
 * Delivers SettingData on success, or calls a bare failed method otherwise.
 */
package com.obvoza.android.presenter;

import com.obvoza.android.model.SettingData;

public interface SettingDataListener {
    void onSuccess(SettingData settingData);

    void onFailed();
}
