/*
 * Callback pair: success gives an access token and a hardware code, failure gives nothing.
 */
package com.obvoza.android.Interface;

public interface AppleGetRefreshTokenListener {

    void onAppleGetTokenSuccess(String accessToken, String hardwareCode);

    void onAppleGetTokenFailed();

}
