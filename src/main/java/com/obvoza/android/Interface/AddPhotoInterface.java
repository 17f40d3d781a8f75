/*
 * Single-method callback that passes an integer id chosen from a menu.
 */
package com.obvoza.android.Interface;

public interface AddPhotoInterface {
    void OnMenuItemClick(int id);
}
