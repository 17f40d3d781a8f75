/*
 * Wraps a list of saved payment methods; the field is package-private and reached through the
 * getter and setter.
 */
package com.obvoza.android.model;

import java.util.List;

public class ExistingPaymentMethodsResponse {

    List<ExistingPaymentMethodModel> payment_methods;

    public List<ExistingPaymentMethodModel> getPayment_methods() {
        return payment_methods;
    }

    public void setPayment_methods(List<ExistingPaymentMethodModel> payment_methods) {
        this.payment_methods = payment_methods;
    }
}
