/*
 * Result flags from checking a user account by email; each flag stays false if it is absent.
 */
package com.obvoza.android.model;

public class VerifiyUserAccountResponse {

    public boolean verify_user_active_status;
    public boolean verify_user_exists;
    public boolean verify_user_active;
    public String email;
    public boolean verify_account_exists;

}
