package com.obvoza.android.model;

/**
 * An SMS bundle on offer: monthly SMS count and its price.
 */
public class SmsOption {
    public int smsLimit;
    public String price;
}
