// Stand-in for Braintree Drop-in (not served on Maven Central): only the members this app calls.
package com.braintreepayments.api;

public class PaymentMethodNonce {
    private final String nonce;

    PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getString() {
        return nonce;
    }
}
