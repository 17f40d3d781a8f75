package com.obvoza.android.model;

/**
 * Body of the change-password call, despite the name.
 */
public class ChangePasswordResponse {
    private String current_password;
    private String new_password;

    public void setCurrent_password(String current_password) {
        this.current_password = current_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}
