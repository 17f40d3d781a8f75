/*
 * Request body with the names, email, organisation and phone for a new user.
 */
package com.obvoza.android.model;

public class ZammadCreateUserRequest {

    public String firstname;
    public String lastname;
    public String email;
    public String organisation;
    public String phone;
}
