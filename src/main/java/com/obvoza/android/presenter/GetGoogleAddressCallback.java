/*
 * Success-only callback that receives an address string; it declares no failure method.
 */
package com.obvoza.android.presenter;

public interface GetGoogleAddressCallback {
    void onRetrieveAddressSuccess(String address);
}
