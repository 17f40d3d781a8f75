/*
 * Passes the chosen ExistingPaymentMethodModel and a flag for a newly added method.
 */
package com.obvoza.android.Interface;

import com.obvoza.android.model.ExistingPaymentMethodModel;

public interface ExistingPaymentMethodSelectInterface {
    void onSelect(ExistingPaymentMethodModel selectedPayment, boolean isNewPaymentAdded);
}
