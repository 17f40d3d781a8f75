// Stand-in for Braintree Drop-in (not served on Maven Central): only the members this app calls.
package com.braintreepayments.api;

public class UserCanceledException extends Exception {
    UserCanceledException(String message) {
        super(message);
    }
}
