/*
 * Generic no-argument execute hook, taken by MapFragmentInterface's camera-change setter.
 */
package com.obvoza.android.presenter;

public interface UserCallBack {
    void execute();
}
