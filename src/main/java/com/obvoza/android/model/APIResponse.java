package com.obvoza.android.model;

/**
 * Token answer of the social sign-in calls. access_token comes without the "Bearer " prefix.
 */
public class APIResponse {
    private String access_token;
    private String refresh_token;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
