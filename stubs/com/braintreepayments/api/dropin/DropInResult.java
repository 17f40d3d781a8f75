// Stand-in for Braintree Drop-in (not served on Maven Central): only the members this app calls.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInResult implements Parcelable {
    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    private final PaymentMethodNonce paymentMethodNonce;
    private final PaymentMethodType paymentMethodType;

    DropInResult(PaymentMethodNonce paymentMethodNonce, PaymentMethodType paymentMethodType) {
        this.paymentMethodNonce = paymentMethodNonce;
        this.paymentMethodType = paymentMethodType;
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    public PaymentMethodType getPaymentMethodType() {
        return paymentMethodType;
    }

    /**
     * Stored payment methods live on the Braintree service, which is not reachable here: with a
     * client token the result has no stored method (null type and nonce).
     */
    public static void fetchDropInResult(Activity activity, String clientToken, DropInResultListener listener) {
        if (clientToken == null || clientToken.isEmpty()) {
            listener.onError(new IllegalArgumentException("A client token is required"));
        } else {
            listener.onResult(new DropInResult(null, null));
        }
    }

    public interface DropInResultListener {
        void onError(Exception exception);

        void onResult(DropInResult result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentMethodNonce == null ? null : paymentMethodNonce.getNonce());
        dest.writeString(paymentMethodType == null ? null : paymentMethodType.name());
    }

    public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
        @Override
        public DropInResult createFromParcel(Parcel in) {
            String nonce = in.readString();
            String type = in.readString();
            return new DropInResult(nonce == null ? null : new PaymentMethodNonce(nonce), type == null ? null : PaymentMethodType.valueOf(type));
        }

        @Override
        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };
}
