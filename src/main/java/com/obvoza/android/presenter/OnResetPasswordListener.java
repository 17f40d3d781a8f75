/*
 * Steps of a password reset flow: email entry, code with email, new password, success, and
 * returning home.
 */
package com.obvoza.android.presenter;

public interface OnResetPasswordListener {
    void emailCallback(String email);
    void gotoHomeFragment();
    void sendEmailAndCodeCallback(String code, String email);
    void sendNewPasswordCallback();
    void PasswordResetSuccessfull();
}
