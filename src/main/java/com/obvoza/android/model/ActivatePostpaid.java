/*
 * Public-field holder for a postpaid activation: plan id, names, email and nonce.
 */
package com.obvoza.android.model;

public class ActivatePostpaid {
    public int plan_id;
    public String first_name;
    public String last_name;
    public String email;
    public String nonce;
}
