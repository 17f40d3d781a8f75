/*
 * No-argument change notification with one method, so a lambda can implement it.
 */
package com.obvoza.android.presenter;

public interface ClusterHasChanged {
    void onClusterChanged();
}
