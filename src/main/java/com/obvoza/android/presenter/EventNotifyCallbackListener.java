package com.obvoza.android.presenter;

/**
 * No-argument notification callback with a single method, so a lambda can implement it.
 */
public interface EventNotifyCallbackListener {
    void onEventNotifyCallback();
}
