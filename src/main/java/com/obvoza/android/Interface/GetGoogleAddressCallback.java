/*
 * Single success callback that delivers an address as a plain String, with no failure path.
 */
package com.obvoza.android.Interface;

public interface GetGoogleAddressCallback {
    void onRetrieveAddressSuccess(String address);
}
