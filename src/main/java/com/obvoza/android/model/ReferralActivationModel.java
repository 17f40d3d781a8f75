/*
 * Holds one referral activation record as public string fields, including activation_count, which
 * is text rather than a number.
 */
package com.obvoza.android.model;

public class ReferralActivationModel {
    public String referral_code;
    public String order_id;
    public String device_id;
    public String email_address;
    public String createdAt;
    public String referral_purchase_id;
    public String activation_count;

}
