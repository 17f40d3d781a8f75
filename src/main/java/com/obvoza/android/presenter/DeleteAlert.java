/*
 * Declares only a yes callback, so a declined answer needs no implementation.
 */
package com.obvoza.android.presenter;

public interface DeleteAlert {
    void onDeleteYes();
}
