/*
 * Single-method callback that passes an int item; a lambda can implement it.
 */
package com.obvoza.android.presenter;

public interface AddPhotoInterface {
    void OnMenuItemClick(int item);
}
