// Stand-in for Braintree Drop-in (not served on Maven Central): only the members this app calls.
package com.braintreepayments.api;

public interface FetchMostRecentPaymentMethodCallback {
    void onResult(DropInResult dropInResult, Exception error);
}
