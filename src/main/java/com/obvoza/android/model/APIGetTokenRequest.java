/*
 * Holds three public string fields for a token request, all null until assigned.
 */
package com.obvoza.android.model;

public class APIGetTokenRequest {
    public String client_id = null;
    public String client_secret = null;

    public String code = null;
}
