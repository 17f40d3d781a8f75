/*
 * Success and failure callbacks, without arguments, for fetching GPS for all devices.
 */
package com.obvoza.android.Interface;

public interface GetSingleGPSListener {

	void getSingleGPSForAllDevicesSuccess();

	void getSingleGPSForAllDevicesFailed();

}
