/*
 * Single callback that delivers the updated ArrayList of Device2 entries.
 */
package com.obvoza.android.Interface;

import com.obvoza.android.model.Device2;

import java.util.ArrayList;

public interface UpdateDeviceListListener {
    void onUpdatedList(ArrayList<Device2> devices2ArrayList);
}
