/*
 * Mutable address holder; strings start empty, not null, and country defaults to US.
 */
package com.obvoza.android.model.AccountAddress;

public class AccountAddress {
    public String address = "";
    public String state = "";
    public String zip = "";
    public String country = "US";
    public float uploaded;
}
