/*
 * Single no-argument callback used to signal an event notification.
 */
package com.obvoza.android.Interface;

public interface EventNotifyCallbackListener {
    void onEventNotifyCallback();
}
