/*
 * Reports a token refresh outcome through argument-less success and failure calls.
 */
package com.obvoza.android.presenter;

public interface GetRefreshTokenInterface {
    void onSuccess();
    void onFailed();
}
