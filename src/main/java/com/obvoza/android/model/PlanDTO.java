/*
 * Describes a plan as plain fields. Amount and currency are strings; counts, trial values and
 * durations are floats; key and id strings and a payment cycle complete it.
 */
package com.obvoza.android.model;

public class PlanDTO
{
    public float id;
    public String type;
    public String amount;
    public String currency;
    public String name;
    public String caption;
    public float max_sms_per_month;
    public float paypal_trial_amount;
    public float paypal_trial_cycles;
    public float months;
    public String created;
    public String comments;
    public String public_key;
    public String cse_key;
    public String private_key;
    public String stripe_id;
    public String merchant_id;
    public String payment_cycle;

}
