package com.obvoza.android.model;

/**
 * Body of the password-reset calls: the email, then the code sent to it, then the new password.
 */
public class ResetPasswordRequest {
    private String email;
    private String code;
    private String password;

    public ResetPasswordRequest() {
    }

    public ResetPasswordRequest(String email) {
        this.email = email;
    }

    public ResetPasswordRequest(String email, String code) {
        this.email = email;
        this.code = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
