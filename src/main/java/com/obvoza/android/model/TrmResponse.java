/*
 * Token response fields, with the expiry read as a float rather than text.
 */
package com.obvoza.android.model;

public class TrmResponse {

    public String access_token;
    public String refresh_token;
    public float expires_in;
    public String token_type;
}
