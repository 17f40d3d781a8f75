/*
 * Reports success or failure of a fetch across all devices, without passing data.
 */
package com.obvoza.android.presenter;

public interface GetSingleGPSListener {
    void getSingleGPSForAllDevicesSuccess();
    void getSingleGPSForAllDevicesFailed();
}
