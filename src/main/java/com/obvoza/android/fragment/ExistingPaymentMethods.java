/*
 * Bottom sheet that lets the user either keep a saved payment method or choose a new one. Each of
 * the two radio buttons, when checked, unchecks the other, reports the choice to the callback with
 * a flag that is true for a new method, and closes the sheet. The model and callback live only in
 * fields set by the constructor, not in arguments. The sheet labels the saved method from the
 * model as either a card ending or an email.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obvoza.android.R;
import com.obvoza.android.model.ExistingPaymentMethodModel;
import com.obvoza.android.presenter.ExistingPaymentMethodSelectInterface;

import java.util.Locale;

public class ExistingPaymentMethods extends BottomSheetDialogFragment {

    /**
     * Supplied only through the constructor or newInstance, never through arguments.
     */
    private ExistingPaymentMethodModel paymentMethodModel;
    private ImageView ivPaymentMethod;

    private RadioButton rbLast4Digits, rbNewPaymentMethod;
    private ExistingPaymentMethodSelectInterface methodSelectInterface;

    /**
     * Leaves the model and callback null, which onViewCreated answers by dismissing.
     */
    public ExistingPaymentMethods() {
    }

    public ExistingPaymentMethods(ExistingPaymentMethodModel paymentMethodModel,
                                  ExistingPaymentMethodSelectInterface methodSelectInterface) {
        this.paymentMethodModel = paymentMethodModel;
        this.methodSelectInterface = methodSelectInterface;
    }

    /**
     * Same as calling the two-argument constructor. The values are not put into arguments.
     */
    public static ExistingPaymentMethods newInstance(ExistingPaymentMethodModel paymentMethodModel,
                                                     ExistingPaymentMethodSelectInterface methodSelectInterface) {
        return new ExistingPaymentMethods(paymentMethodModel, methodSelectInterface);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plan_existing_payment_methods, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A sheet the system recreates has lost the method and the callback, so it closes.
        if (methodSelectInterface == null) {
            dismiss();
            return;
        }
        ivPaymentMethod = view.findViewById(R.id.ivPaymentMethod);
        rbLast4Digits = view.findViewById(R.id.rbLast4Digits);
        rbNewPaymentMethod = view.findViewById(R.id.rbNewPaymentMethod);
        rbLast4Digits.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Acts only on becoming checked. Tapping the new-method button sets this one to
                // false, which fires this listener with b false and does nothing, so each tap
                // reports once.
                if (b){
                    rbNewPaymentMethod.setChecked(!b);
                    // false tells the callback to keep the existing method.
                    methodSelectInterface.onSelect(paymentMethodModel, false);
                    dismiss();
                }
            }
        });
        rbNewPaymentMethod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    rbLast4Digits.setChecked(!b);
                    // true tells the callback the user wants a new payment method.
                    methodSelectInterface.onSelect(paymentMethodModel, true);
                    dismiss();
                }
            }
        });

        // A method without an email is a card, shown by its ending padded to four digits, so 42
        // shows as "0042". A PayPal account shows its email instead.
        if (paymentMethodModel.getEmail() == null){
            rbLast4Digits.setText(String.format(Locale.US,
                    "Visa ending in %04d", paymentMethodModel.getLast4()));
        }else{
            rbLast4Digits.setText(String.format(Locale.US,
                    "PayPal %s", paymentMethodModel.getEmail()));
        }
    }
}
