/*
 * Token response fields; expires_in is a float and the rest are strings.
 */
package com.obvoza.android.model;

public class AppleAuthTokenResponse {
  public String access_token;
  public String token_type;
  public float expires_in;
  public String refresh_token;
  public String id_token;
}
