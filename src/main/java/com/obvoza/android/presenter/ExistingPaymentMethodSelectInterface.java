package com.obvoza.android.presenter;

import com.obvoza.android.model.ExistingPaymentMethodModel;

public interface ExistingPaymentMethodSelectInterface {
    /**
     * One callback serves both states; read isNewPaymentMethod to tell them apart.
     */
    void onSelect(ExistingPaymentMethodModel model, boolean isNewPaymentMethod);
}
