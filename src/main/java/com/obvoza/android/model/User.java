package com.obvoza.android.model;

/**
 * The signed-in user (getUserDeails). access_token is filled only in the refreshToken answer.
 */
public class User {
    private int user_id;
    private int account_id;
    private String email;
    private String firstName;
    private String lastName;
    private Preferences preferences;
    private String access_token;

    public int getUser_id() {
        return user_id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public String getAccess_token() {
        return access_token;
    }
}
