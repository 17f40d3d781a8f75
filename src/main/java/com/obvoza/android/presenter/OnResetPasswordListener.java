package com.obvoza.android.presenter;

public interface OnResetPasswordListener {
    void emailCallback(String userId);
    void gotoHomeFragment();
    void sendEmailAndCodeCallback(String email, String code);
    void sendNewPasswordCallback();
    /**
     * The name is kept as spelled, and implementations must match it exactly.
     */
    void PasswordResetSuccessfull();
}
