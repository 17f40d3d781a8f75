/*
 * Reports a token fetch: refresh and access tokens on success, nothing on failure.
 */
package com.obvoza.android.presenter;

public interface AppleGetRefreshTokenListener {
    void onAppleGetTokenSuccess(String refreshToken, String accessToken);
    void onAppleGetTokenFailed();
}
