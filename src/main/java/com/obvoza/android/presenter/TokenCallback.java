/*
 * Token result: a string on success, or the Exception on failure.
 */
package com.obvoza.android.presenter;

public interface TokenCallback {
    void onSuccess( String gauth_token);
    void onFailure( Exception exception);
}
