/*
 * Token response fields, with the expiry kept as text rather than a number.
 */
package com.obvoza.android.model;

public class TmoResponse {

    public String access_token;
    public String refresh_token;
    public String expires_in;
    public String token_type;
}
