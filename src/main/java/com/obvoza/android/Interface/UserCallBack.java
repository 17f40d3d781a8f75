/*
 * General no-argument callback; MapFragmentInterface takes one for camera change notifications.
 */
package com.obvoza.android.Interface;

public interface UserCallBack {
    void execute();
}
