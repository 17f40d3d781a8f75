/*
 * Single no-argument notification callback; it carries no data at all.
 */
package com.obvoza.android.Interface;

public interface ClusterHasChanged {
    void onClusterChanged();
}
