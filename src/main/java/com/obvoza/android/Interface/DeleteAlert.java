/*
 * Single no-argument callback, invoked once a delete has been confirmed.
 */
package com.obvoza.android.Interface;

public interface DeleteAlert {
    void onDeleteYes();
}
