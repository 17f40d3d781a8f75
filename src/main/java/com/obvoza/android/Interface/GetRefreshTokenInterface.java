/*
 * Success and failure callbacks for a token refresh; neither carries any data.
 */
package com.obvoza.android.Interface;

public interface GetRefreshTokenInterface {

    void onSuccess();

    void onFailed();

}
