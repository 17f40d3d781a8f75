/*
 * Password reset step callbacks: email entered, email plus code, new password, success, go home.
 */
package com.obvoza.android.Interface;

public interface OnResetPasswordListener {
    void emailCallback(String email);

    void sendEmailAndCodeCallback(String email, String code);

    void sendNewPasswordCallback();

    void PasswordResetSuccessfull();

    void gotoHomeFragment();
}
