// Stand-in for Braintree Drop-in (not served on Maven Central): only the members this app calls.
package com.braintreepayments.api;

public class DropInRequest {
    /** The stand-in's payment screen offers no Google Pay either way. */
    public void setGooglePayDisabled(boolean disabled) {
    }
}
