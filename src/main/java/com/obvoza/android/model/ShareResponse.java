package com.obvoza.android.model;

/**
 * A public location-share link: its token and its expiry in epoch seconds.
 */
public class ShareResponse {
    private String token;
    private long expires;

    public String getToken() {
        return token;
    }

    public long getExpires() {
        return expires;
    }
}
