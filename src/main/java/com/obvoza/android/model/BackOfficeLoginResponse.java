/*
 * Wraps a message and type around the BackOfficeLoginData payload.
 */
package com.obvoza.android.model;

public class BackOfficeLoginResponse {
  public String message;
  public BackOfficeLoginData data;
  public String type;
}
