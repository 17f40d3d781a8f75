/*
 * Country reference record whose fields are all strings, coordinates included; states starts as an
 * empty list rather than null.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class CountryStates {
  public String name;
  public String iso3;
  public String numeric_code;
  public String iso2;
  public String phone_code;
  public String capital;
  public String currency;
  public String currency_name;
  public String currency_symbol;
  public String tld;
  public String region;
  public String subregion;
  public String latitude;
  public String longitude;
  public String emoji;
  public String emojiU;
  public ArrayList<State> states = new ArrayList<>();
}
