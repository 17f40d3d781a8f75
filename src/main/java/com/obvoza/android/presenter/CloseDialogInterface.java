/*
 * No-argument close callback; it has one abstract method, so a lambda fits.
 */
package com.obvoza.android.presenter;

public interface CloseDialogInterface {
    void onClose();
}
