/*
 * Login payload with user details, tokens and nested service responses; numeric ids are floats and
 * tags starts as an empty list of untyped objects.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class BackOfficeLoginData {
  public String email;
  public float id;
  public String name;
  public float tracki_user_id;
  public String type;
  public float type_id;
  public String username;
  public ArrayList<Object> tags = new ArrayList<>();
  public BackOfficeOtherService otherService;
  public String vicidial_id;
  public String refresh_token;
  public String token;
}
