/*
 * Success-only handler that takes a response string; no error callback exists.
 */
package com.obvoza.android.presenter;

public interface ResponseHandle {
    void onSuccess( String response );
}
