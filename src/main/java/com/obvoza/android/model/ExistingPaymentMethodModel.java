package com.obvoza.android.model;

/**
 * A stored payment method: a card (last4, no email) or a PayPal account (email).
 */
public class ExistingPaymentMethodModel {
    private String token;
    private String email;
    private int last4;

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public int getLast4() {
        return last4;
    }
}
