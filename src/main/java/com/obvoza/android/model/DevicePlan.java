/*
 * Holds one subscription plan: name, price, payment cycle, length in months, payment platform,
 * trial and limit details, plus a selection flag for a list. compareTo orders plans by months,
 * shortest first.
 */
package com.obvoza.android.model;

import com.google.gson.annotations.SerializedName;

public class DevicePlan implements Comparable<DevicePlan> {

    /**
     * Only this flag and the public fields can be changed from outside; the private fields have
     * getters and just one setter each for paymentCycle and paymentChannel.
     */
    public boolean isSelectedInList = false;
    public String name;
    private String type;
    public String stripeId;
    private String paymentChannel;
    private PaymentPlatform paymentPlatform = PaymentPlatform.UNKNOWN;

    public enum PaymentPlatform {
        @SerializedName("PREPAID")
        PREPAID,
        @SerializedName("BRAINTREE")
        BRAINTREE,
        @SerializedName("PAYPAL")
        PAYPAL,
        @SerializedName("BANK_TRANSFER_COUPON")
        BANK_TRANSFER_COUPON,
        @SerializedName("COUPON")
        COUPON,
        @SerializedName("UNKNOWN")
        UNKNOWN,
        ;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(final String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    private String currency;
    public int trackingInterval;
    private String comments;
    private long created;
    private int maxSmsPerMonth;
    public String amount;
    private String paymentCycle;
    private int id;
    private int months;
    private boolean isExpired;
    public String caption;

    private int paypalTrialCycles;
    private int paypalTrialAmount;
    private int skrillAmount;
    private int brainTreeTrialCycles;


    /**
     * Sets only these four fields, so type, months, currency and the rest stay at defaults and
     * such a plan compares as 0 months.
     */
    public DevicePlan(String amount, String paymentCycle, String caption, int id) {
        this.amount = amount;
        this.paymentCycle = paymentCycle;
        this.caption = caption;
        this.id = id;
    }

    public void setPaymentCycle(String paymentCycle) {
        this.paymentCycle = paymentCycle;
    }

    public DevicePlan() {
    }
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getMonths() {
        return months;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public String getStripeId() {
        return stripeId;
    }

    public String getCaption() {
        return caption;
    }

    public String getComments() {
        return comments;
    }

    public long getCreated() {
        return created;
    }

    public int getMaxSmsPerMonth() {
        return maxSmsPerMonth;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentCycle() {
        return paymentCycle;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPaypalTrialCycles() {
        return paypalTrialCycles;
    }

    public int getPaypalTrialAmount() {
        return paypalTrialAmount;
    }

    public int getSkrillAmount() {
        return skrillAmount;
    }

    public int getBrainTreeTrialCycles() {
        return brainTreeTrialCycles;
    }

    public PaymentPlatform getPaymentPlatform() {
        return paymentPlatform;
    }

    /**
     * Orders by months ascending: a 12-month plan against a 1-month plan gives 12 - 1 = 11, so the
     * 12-month plan sorts after.
     */
    @Override
    public int compareTo(DevicePlan eg) {
        return this.months - eg.months;
    }
}
