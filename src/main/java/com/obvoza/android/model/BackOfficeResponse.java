/*
 * Message and error strings from a back office reply.
 */
package com.obvoza.android.model;

public class BackOfficeResponse {
  public String message;
  public String error;
}
