/*
 * Article record: type, subject, body text and an internal flag.
 */
package com.obvoza.android.model;

public class ArticleModel {
    public String type;
  public String subject;
  public String body;
  public boolean internal;
}
