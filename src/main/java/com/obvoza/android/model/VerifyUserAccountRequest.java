/*
 * Request body carrying an email and a flag about active-user verification.
 */
package com.obvoza.android.model;

public class VerifyUserAccountRequest {

    public boolean verify_user_active;
    public String email;

}
