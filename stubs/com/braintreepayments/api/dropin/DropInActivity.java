// Stand-in for Braintree Drop-in (not served on Maven Central): only the members this app calls.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * The payment screen. No payment can be made here: it finishes at once with RESULT_CANCELED and no
 * nonce, unless a test has called {@link #setTestResult(String)}. Without a client token it
 * finishes with RESULT_FIRST_USER and an EXTRA_ERROR exception.
 */
public class DropInActivity extends Activity {
    public static final String EXTRA_ERROR = "com.braintreepayments.api.dropin.EXTRA_ERROR";
    static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";

    private static String testNonce;

    /** For tests only: the next payment screen returns RESULT_OK with this nonce (null clears it). */
    public static synchronized void setTestResult(String nonce) {
        testNonce = nonce;
    }

    private static synchronized String takeTestResult() {
        String nonce = testNonce;
        testNonce = null;
        return nonce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nonce = takeTestResult();
        String token = getIntent().getStringExtra(EXTRA_CLIENT_TOKEN);
        if (token == null || token.isEmpty()) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra(EXTRA_ERROR, new IllegalArgumentException("A client token is required")));
        } else if (nonce != null) {
            setResult(RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT,
                    new DropInResult(new PaymentMethodNonce(nonce), PaymentMethodType.UNKNOWN)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
