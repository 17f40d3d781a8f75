/*
 * Single no-argument callback, invoked to report that a dialog closed.
 */
package com.obvoza.android.Interface;

public interface CloseDialogInterface {
    void onClose();
}
