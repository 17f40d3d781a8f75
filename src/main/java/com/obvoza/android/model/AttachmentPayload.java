/*
 * Holds one attachment source string in the public field src.
 */
package com.obvoza.android.model;

public class AttachmentPayload {
  public String src;
}
